package es.pelvefen.ei.sing.classifiers.updateable.hmm;

import be.ac.ulg.montefiore.run.jahmm.ObservationInteger;
import be.ac.ulg.montefiore.run.jahmm.OpdfInteger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import weka.classifiers.Classifier;
import weka.core.Instance;
import weka.core.Instances;

/**
 * T-HMM for Weka
 * First calculated only the atributes that are not 0. The other are zero
 */
public class THMMClassifier extends Classifier{
	
	/**
	 * One THMM per class value, indexed by the class index; buildClassifier must run before
	 * classifyInstance.
	 */
	public List<THMM> myHMMs; 
	/**
	 * Filled during build but never read again in this class.
	 */
	public List<Integer> instancesPerHMM; // number of instances taken to train each HMM
	private int numStates = 30; // A general parameter of the HMM. Number of atributs (real) used in the sequence.
	private double factor = 0.25; // A parameter used to learn
	
	
	/**
	 * Dividimos el conjunto de aprendizaje en
	 * conjuntos mas peque–os para poder construir un HMM dependiendo de
	 * la tags.
	 * @param data conjunto de ejemplos para la construccion del clasificador.
	 * @pre data != null 
	 */
	public void buildClassifier(Instances data){
		// Every class value gets an HMM even with no training instances, so the class index always
		// maps to a list position.
		int nclasses = data.classAttribute().numValues();
		myHMMs = new ArrayList<THMM>();		
		instancesPerHMM = new ArrayList<Integer>();

		List<List<List<ObservationInteger>>> trainLists = new ArrayList<List<List<ObservationInteger>>>();
		
		List<HashMap<String, Integer>> wordsInClassList = new ArrayList<HashMap<String, Integer>>();
		List<List<String>> wordsInClassKeyList = new ArrayList<List<String>>();
		
		List<String> listaAtr = new ArrayList<String>();  // con los atributos sin repetir.
		for(int i = 0; i<data.numAttributes(); i++){
			if(!data.attribute(i).isNominal()){
				listaAtr.add(data.attribute(i).name());
			}
		}
					
		for(int i=0; i<nclasses; i++){
			myHMMs.add(new THMM(numStates, listaAtr)); //inicializo los HMMs
			trainLists.add(new ArrayList<List<ObservationInteger>>());
			wordsInClassList.add(new HashMap<String, Integer>());
			wordsInClassKeyList.add(new ArrayList<String>());
		}
	
		for(int i=0; i<data.numInstances(); i++){	// dividimos el conjunto de examplos para cada HMM.										
			double classValue = data.instance(i).classValue();
			// Assumes a nominal class, whose value is an integer index; a missing class value
			// would not give a valid index.
			int classIndex = (int)Math.floor(classValue);
			
			List<Double> weightList = new ArrayList<Double>();
			List<ObservationInteger> trainList = myHMMs.get(classIndex).transformarInstance(data.instance(i), weightList);
			trainLists.get(classIndex).add(trainList);
			
			List<String> wordsInInstance = myHMMs.get(classIndex).instanceToString(data.instance(i));
			for(int j=0; j<wordsInInstance.size(); j++){
				// The key list keeps the first-seen order; the map holds, for this class, the
				// number of instances where the word is positive.
				if(wordsInClassKeyList.get(classIndex).contains(wordsInInstance.get(j))){ // si ya la palabra esta en la lista sumamos 1
					int actual = wordsInClassList.get(classIndex).get(wordsInInstance.get(j));
					actual++;
					wordsInClassList.get(classIndex).put(wordsInInstance.get(j), actual);
				}else{ // si noesta en la lista la a–adimos y le damos valor 1
					wordsInClassKeyList.get(classIndex).add(wordsInInstance.get(j));
					wordsInClassList.get(classIndex).put(wordsInInstance.get(j), 1);
				}				
			}			
		}			
		
		// 90% of each state's emission mass goes to the symbols observed at that position and 10%
		// is spread evenly over all symbols.
		double normalizeFactor = 0.9;
		
		
		for(int i=0; i<trainLists.size(); i++){ // por cada HMM
		
			instancesPerHMM.add(new Integer(trainLists.get(i).size()));
			for(int j=0; j<myHMMs.get(i).getHmm().nbStates(); j++){ // por cada estado del HMM
				List<List<ObservationInteger>> trainList = trainLists.get(i); // todos los ejemplos asociados a esa clase						
				List<ObservationInteger> listAllAttributes = new ArrayList<ObservationInteger>(); // local atributs
				List<ObservationInteger> attributesAtActualState = new ArrayList<ObservationInteger>();
				for(int k=0; k<data.numAttributes(); k++){
					if(!data.attribute(k).isNominal()){
						listAllAttributes.add(new ObservationInteger(myHMMs.get(i).attributeToInt(data.attribute(k).name())));
					}
				}
			
				
				for(int m=0; m<trainList.size(); m++){
					if(j < trainList.get(m).size()){
						attributesAtActualState.add(trainList.get(m).get(j)); 
					}
				}
				
				int attributesAtActualStateSize = attributesAtActualState.size();
				int listAllAttributesSize = listAllAttributes.size();
				// With 4 symbols observed and 20 attributes, each observed entry weighs 0.225 and
				// each global one 0.005.
				double weights[] = new double[attributesAtActualStateSize+listAllAttributesSize]; 
				for(int n=0; n<attributesAtActualState.size(); n++){
					weights[n] = normalizeFactor/attributesAtActualStateSize; 
				}
				// Must follow the first weight loop, which covers only the positions observed
				// before the append.
				attributesAtActualState.addAll(listAllAttributes);
				for(int n=attributesAtActualStateSize; n<attributesAtActualState.size(); n++){
					weights[n] = (1-normalizeFactor)/listAllAttributesSize;
				}				
				// Without the global share, a state with no observations would get a fit on empty
				// data.
				myHMMs.get(i).getHmm().getOpdf(j).fit(attributesAtActualState, weights); // average the weighted frequencies
				int numWordsTotal = 0;
				for(int w=0; w<wordsInClassKeyList.get(i).size(); w++){
					numWordsTotal = numWordsTotal + wordsInClassList.get(i).get(wordsInClassKeyList.get(i).get(w));
				}
			
				OpdfInteger miOpdf = (OpdfInteger)myHMMs.get(i).getHmm().getOpdf(j);
				int size = miOpdf.nbEntries();
				double newProbDistribut[] = new double[size];
				
				for(int p=0; p<size; p++){				
					double actualProb = miOpdf.probability(new ObservationInteger(p));
					String attribute = myHMMs.get(i).intToAttribute(p);
					Integer count = wordsInClassList.get(i).get(attribute);
					if(count != null){
						// With factor 0.25: 0.25*stateProb + 0.75*count/total; total is zero if
						// the class has no positive attributes.
						newProbDistribut[p] = actualProb*factor+(1-factor)*count/numWordsTotal;
					}else{
						newProbDistribut[p] = actualProb;
					}				
				}			
								
				myHMMs.get(i).getHmm().setOpdf(j, new OpdfInteger(newProbDistribut));
			}
		}
	} 
	
	
	/**
	 * 
	 * Clasifica una nueva muestra dependiendo en que clase salga un mayor valor 
	 * de la probabilidad de todas las probabilidades de todos los HMMs
	 * @param ins Instancia nueva a clasificar.
	 * @return Devuelve en qué clase se clasifica.
	 * @pre ins != null
	 */
	public double classifyInstance(Instance ins) {
				
		double maximumValueClass = 0;		
		// Every HMM uses the same symbol map, so one encoding serves all classes.
		List<ObservationInteger> observations = myHMMs.get(0).transformarInstance(ins, numStates, null);
		double maximumProb = 0;
		// Ties keep the lower class index; if every probability is 0, class 0 is returned.
		for(int i=0; i<myHMMs.size(); i++){
			double prob = myHMMs.get(i).getProbabilidad(observations);
			if(prob>maximumProb){
				maximumProb = prob;
				maximumValueClass = i;
			}
		}
		return maximumValueClass;
	}


	private boolean hasWord(List<ObservationInteger> l, int n) {
		for(int i=0; i<l.size(); i++){
			if(l.get(i).value == n){
				return true;
			}
		}
		return false;
	}


	/**
	 * Takes effect only on the next buildClassifier, and in the sequence length used by
	 * classifyInstance.
	 */
	public void setNumStates(int val){
		numStates = val;
	}
	
	public void setFactor(double val){
		factor = val;
	}

	public int getNumStates(){
		return numStates;
	}
	
	public double getFactor(){
		return factor;
	}
	
	
	 public String toString() {
		 return "T-HMM with " + numStates + " states and f = " + factor; 
	 }
}
