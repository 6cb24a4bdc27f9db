package es.pelvefen.ei.sing.classifiers.updateable.hmm;

import be.ac.ulg.montefiore.run.jahmm.ObservationInteger;
import be.ac.ulg.montefiore.run.jahmm.OpdfInteger;

import es.pelvefen.ei.sing.classifiers.updateable.UpdateableClassifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import weka.classifiers.Classifier;
import weka.core.Instance;
import weka.core.Instances;

/**
 * TCBR-HMM-update classifier for Weka
 */
public class TCBRHMMClassifier extends Classifier implements UpdateableClassifier{
	
	/**
	 * One THMM per class value, indexed by the class index; buildClassifier must run before
	 * classifyInstance or updateInstances.
	 */
	public List<THMM> myHMMs; 
	/**
	 * Parallel to myHMMs; addInstance uses the count to shrink the weight of each new instance, so
	 * it must grow by one per added instance.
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
		
		// Only non-nominal attributes become symbols; the nominal class attribute is excluded
		// here.
		List<String> listaAtr = new ArrayList<String>();
		for(int i = 0; i<data.numAttributes(); i++){
			if(!data.attribute(i).isNominal()){
				listaAtr.add(data.attribute(i).name());
			}
		}
					
		for(int i=0; i<nclasses; i++){ // creo tantos HMMs como clases
			myHMMs.add(new THMM(numStates, listaAtr));
			trainLists.add(new ArrayList<List<ObservationInteger>>()); //correspondientes con cada clase
			wordsInClassList.add(new HashMap<String, Integer>());
			wordsInClassKeyList.add(new ArrayList<String>());
		}
		
		
		for(int i=0; i<data.numInstances(); i++){ // for each instance, we separate the real values of the attributes as 
																//an observation to train its correspondent HMM.
			double classValue = data.instance(i).classValue();
			// Assumes a nominal class, whose value is an integer index; a missing class value
			// would not give a valid index.
			int classIndex = (int)Math.floor(classValue);

			
			List<Double> weightList = new ArrayList<Double>();
			// The sequence holds at most numStates positive attributes, highest value first, so
			// position j means the j-th strongest attribute.
			List<ObservationInteger> trainList = myHMMs.get(classIndex).transformarInstance(data.instance(i), weightList); // this method transform
																																										// an instance to a list of ObservationInteger
																																										// retrieving the attributes with their corresponding values
			trainLists.get(classIndex).add(trainList);
			
			List<String> wordsInInstance = myHMMs.get(classIndex).instanceToString(data.instance(i)); // this method translate an instance to a list of strings
																																															// retrieving the words from the atributs but not their values
			for(int j=0; j<wordsInInstance.size(); j++){
				// The key list only records first-seen order; the map holds the count of instances
				// of this class where the word is positive.
				if(wordsInClassKeyList.get(classIndex).contains(wordsInInstance.get(j))){ // si ya la palabra esta en la lista sumamos 1
					int actual = wordsInClassList.get(classIndex).get(wordsInInstance.get(j));
					actual++;
					wordsInClassList.get(classIndex).put(wordsInInstance.get(j), actual);
				}else{ // si noesta en la lista añadimos la palabra y ponemos valor 1
					wordsInClassKeyList.get(classIndex).add(wordsInInstance.get(j));
					wordsInClassList.get(classIndex).put(wordsInInstance.get(j), 1);
				}				
			}			
		}			
		
		double normalizeFactor = 0.9; // A parameter that indicates how to normalize the prob in state j
		
		
		for(int i=0; i<trainLists.size(); i++){ // por cada HMM
			instancesPerHMM.add(new Integer(trainLists.get(i).size()));
			for(int j=0; j<myHMMs.get(i).getHmm().nbStates(); j++){ // por cada estado del HMM
				List<List<ObservationInteger>> trainList = trainLists.get(i); // todos los ejemplos asociados a esa clase						
				List<ObservationInteger> listAllAttributes = new ArrayList<ObservationInteger>(); // local atributs			
				List<ObservationInteger> attributesAtActualState = new ArrayList<ObservationInteger>();			
				for(int k=0; k<data.numAttributes(); k++){ // for each attribute, we create an ObservationIntegerthat will contain all the attributes (even if the value is 0) 
					if(!data.attribute(k).isNominal()){
						listAllAttributes.add(new ObservationInteger(myHMMs.get(i).attributeToInt(data.attribute(k).name())));
					}
				}
				for(int m=0; m<trainList.size(); m++){ // for each training example, we take its observation at this state
					if(j < trainList.get(m).size()){
						attributesAtActualState.add(trainList.get(m).get(j)); 
					}
				}
				
				
				int attributesAtActualStateSize = attributesAtActualState.size();
				int listAllAttributesSize = listAllAttributes.size();
				// Each state emission mixes two weighted parts: 0.9 spread over the symbols seen
				// at this position, 0.1 spread over every symbol. With 3 symbols seen and 10
				// attributes, each seen one gets 0.3 and each attribute 0.01.
				double weights[] = new double[attributesAtActualStateSize+listAllAttributesSize]; // Array of weights (adapted normalization to distribute better the values into states)
				for(int n=0; n<attributesAtActualState.size(); n++){ // with normalizeFactor we gave greater weight to the atributs in this state 
					weights[n] = normalizeFactor/attributesAtActualStateSize; 
				}
				// Appended after the observed symbols, so the second weight loop starts at the old
				// size; the order of these lines matters.
				attributesAtActualState.addAll(listAllAttributes); 
				for(int n=attributesAtActualStateSize; n<attributesAtActualState.size(); n++){ // y le damos peso tambien a los atributos globales que no se dan en
																									//en el estado
					weights[n] = (1-normalizeFactor)/listAllAttributesSize;
				}				
				// The uniform 0.1 share keeps every symbol above zero even when no training
				// sequence reaches this state, since then the weights sum to only 0.1 before
				// fitting.
				myHMMs.get(i).getHmm().getOpdf(j).fit(attributesAtActualState, weights); // average the weighted frequencies
				// Class-wide word total; it is the same for every state and could be zero if no
				// instance of the class has a positive attribute.
				int numWordsTotal = 0;
				for(int w=0; w<wordsInClassKeyList.get(i).size(); w++){
					numWordsTotal = numWordsTotal + wordsInClassList.get(i).get(wordsInClassKeyList.get(i).get(w));
				}
			
				OpdfInteger miOpdf = (OpdfInteger)myHMMs.get(i).getHmm().getOpdf(j);
				int size = miOpdf.nbEntries();
				double newProbDistribut[] = new double[size];
				
				for(int p=0; p<size; p++){				
					double actualProb = miOpdf.probability(new ObservationInteger(p)); 	// obtain the probability of the word in this state
					String attribute = myHMMs.get(i).intToAttribute(p); 																														// obtain the attribute in a word format
					Integer count = wordsInClassList.get(i).get(attribute);																				// obtain the frequency of this word in learning sample
					if(count != null){																																							// if the value exists in the frequency list (not null),								
						// Blends the state emission with the word's class frequency. With factor
						// 0.25, state prob 0.2, count 5 and total 50: 0.05 + 0.075 = 0.125.
						newProbDistribut[p] = actualProb*factor+(1-factor)*count/numWordsTotal;															// it is drawn the probability with the frequencies
					}else{ 																																												// if the value does not exist in the list
						// Words never seen in this class keep only the fitted probability, so the
						// row need not sum to 1 until OpdfInteger handles it.
						newProbDistribut[p] = actualProb; 																																// the probability is not drawn
					}				
				}			
								
				myHMMs.get(i).getHmm().setOpdf(j, new OpdfInteger(newProbDistribut)); 							// we established the probabilities in opdf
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
		// All HMMs share the same attribute-to-symbol map, so the first one can encode the
		// observations for every class.
		List<ObservationInteger> observations = myHMMs.get(0).transformarInstance(ins, numStates, null); //transformation of an instance in an observation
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
		 return "TCBR-HMM with " + numStates + " states and f = " + factor; 
	 }

	
	
	/**
	 * Incremental update of one class HMM: every state's row is shrunk by (1 - peso) and the freed
	 * mass goes to the instance's symbols.
	 */
	private void addInstance(Instance ins, double weight) {
		int clase = (int)Math.floor(ins.classValue());		
		THMM hmm = myHMMs.get(clase);
		List<Double> weightList = new ArrayList<Double>();
		List<ObservationInteger> trainList = hmm.transformarInstance(ins, weightList);
		
		double peso = 0;	
			
		// The new instance counts as one among n+1. With weight 1 and 9 prior instances, peso is
		// 0.1.
		peso = weight / (instancesPerHMM.get(clase)+1); 
	
		
		for(int j=0; j< hmm.getHmm().nbStates(); j++){	
			OpdfInteger miOpdf = (OpdfInteger)hmm.getHmm().getOpdf(j);
			int size = miOpdf.nbEntries();
			double newProbDistribut[] = new double[size];
			for(int p=0; p<size; p++){
				double actualProb = miOpdf.probability(new ObservationInteger(p));
				newProbDistribut[p] = (actualProb)*(1-peso);
				// Any symbol in the instance gets a share (1 - factor)/length, whatever state it
				// appeared at.
				if(hasWord(trainList, p)){	                       
					newProbDistribut[p] =  (actualProb)*(1-peso) + peso*((1-factor)*1/trainList.size());
				}
				// The symbol at this exact position also gets factor, so an exact positional match
				// adds peso*(factor + (1-factor)/length).
				if(j<trainList.size()){
					if(trainList.get(j).value == p){
						newProbDistribut[p] = (actualProb)*(1-peso) + peso*(factor  + (1-factor)*1/trainList.size());
					}
				}
			}
			myHMMs.get(clase).getHmm().setOpdf(j, new OpdfInteger(newProbDistribut));
		}
		// Raising the count after the update makes each later instance weigh less.
		instancesPerHMM.set(clase, instancesPerHMM.get(clase)+1);
	}


	/**
	 * Actualiza el clasificador con un conjunto de ejemplos de test
	 * @param dataset - ejemplos de actualizacion
	 * @param weight - peso de los ejemplos
	 * @param learnOnlyErrors - (true) Aprende solo ejemplos que se clasifican mal
	 * (false) aprende todos los ejemplos
	 */
	public void updateInstances(Instances dataset, double weight, boolean learnOnlyErrors){
		
		// All misclassified instances are picked first with the model unchanged, so earlier
		// updates in this call do not affect which instances are selected.
		if(learnOnlyErrors){
			List<Integer> instancesToAdd = new ArrayList<Integer>();
			for(int i = dataset.numInstances()-1; i>=0; i--){
				if(classifyInstance(dataset.instance(i))!=dataset.instance(i).classValue()){
					instancesToAdd.add(i);
				}
			}
			for(int j=0; j<instancesToAdd.size(); j++){
				addInstance(dataset.instance(instancesToAdd.get(j)), weight);
			}
		}else{
			// Walks backwards only so the order matches the error branch; each add changes the
			// model for the next one.
			for(int i = dataset.numInstances()-1; i>=0; i--){
				addInstance(dataset.instance(i), weight);
			}
		}
	}
	
}
