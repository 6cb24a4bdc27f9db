package es.pelvefen.ei.sing.classifiers.updateable.hmm;

import be.ac.ulg.montefiore.run.jahmm.Hmm;
import be.ac.ulg.montefiore.run.jahmm.ObservationInteger;
import be.ac.ulg.montefiore.run.jahmm.OpdfInteger;
import be.ac.ulg.montefiore.run.jahmm.OpdfIntegerFactory;
import be.ac.ulg.montefiore.run.jahmm.learn.BaumWelchLearner;
import be.ac.ulg.montefiore.run.jahmm.learn.BaumWelchScaledLearner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import weka.core.Instance;

/**
 * T-HMM for Weka
 */
public class THMM implements Serializable{
	
	/**
	 * Part of the serialized form; changing it stops older serialized objects from loading.
	 */
	static final long serialVersionUID = 1865478L;
	
	private  Hmm<ObservationInteger> miHMM; // HHM of Jahmm Library
	/**
	 * Two-way map between attribute names and emission symbols; symbol i is the i-th name in the
	 * list passed to the constructor.
	 */
	private HashMap<String, Integer> attributesToInt = new HashMap<String, Integer>();
	private HashMap<Integer, String> intToAttributes = new HashMap<Integer, String>();
	
	private void initAttributes(List<String> list){
		for(int i=0; i<list.size(); i++){
			attributesToInt.put(list.get(i), i);
			intToAttributes.put(i, list.get(i));
		}
	}
	
	public String intToAttribute(int i){
		return intToAttributes.get(i);
	}
	
	public int attributeToInt(String s){
		// Throws if the name was not in the constructor list.
		return attributesToInt.get(s).intValue();
	}
	
	public String toString(){
		return miHMM.toString();
	}
	
	public Hmm getHmm(){
		return miHMM;
	}
	

	public THMM(){
	}
	
	/**
	 * 
	 * Initialization of the HMM using a left to right model
	 * @param numEstados number of states that (in principle) we can use to build the classifier.
	 *  (it is not still training it)
	 */
	
	public THMM (int numEstados, List<String> list){
		initAttributes(list);
		// One emission symbol per distinct name; duplicate names would make the map smaller than
		// the list.
		OpdfIntegerFactory fact = new OpdfIntegerFactory(attributesToInt.size());
		miHMM = new Hmm(numEstados, fact);
			
		//Rellenamos los valores de las probabilidades
		for(int i=0; i<miHMM.nbStates(); i++){			
			// Every sequence starts in state 0.
			if(i ==0){
				miHMM.setPi(i, 1);
			}else{
				miHMM.setPi(i, 0);
			}
			for(int j=0;j<miHMM.nbStates(); j++){
				// Strict left-to-right chain: state i always moves to i+1.
				if(j == i+1){
					miHMM.setAij(i, j, 1);
				}else{
					miHMM.setAij(i, j, 0);
				}
			}			
		}
		// The last state wraps back to state 0 so its transition row is not all zeros.
		miHMM.setAij(miHMM.nbStates()-1, 0, 1); 
	}	
	
	
	/**
	 * Learn all probabilities of the Hidden Markov Model for a given set
	 * of examples (each example is a List of ObservationInteger).
	 * @param  list the list of list of ObservationInteger which acts as observations of the HMM
	 * @param num the number of iterations used in the Baum Welch algorithm
	 * @pre num>0
	 */
	
	public void BaumWelchLearn(List<List<ObservationInteger>> list, int num){
		BaumWelchLearner bwl = new BaumWelchLearner();
		bwl.setNbIterations(num);
		// Replaces the model with the one learned; the attribute maps are unchanged.
		miHMM = (Hmm) bwl.learn(miHMM, list); 
	}
	
	
	/**
	 * Learn all probabilities of the Hidden Markov Model for a given set
	 * of examples (each example is a List of ObservationInteger).
	 * @param  list the list of list of ObservationInteger which acts as observations of the HMM
	 * @param num the number of iterations used in the Baum Welch algorithm
	 * @pre num>0
	 */
	public void BaumWelchScaledLearn(List<List<ObservationInteger>> list, int num){
		// The scaled learner works with rescaled probabilities, so longer sequences do not
		// underflow.
		BaumWelchLearner bwl = new BaumWelchScaledLearner();
		bwl.setNbIterations(num);
		miHMM = (Hmm) bwl.learn(miHMM, list); 
	}
	
	
	/**
	 * 
	 * Accessor of the probability of a certain observations under the HMM.
	 * @param observacion Secuencia que queremos clasificar y asignar una probabilidad.
	 * @return Probabilidad de que la secuencia sea clasificada por este HMM.
	 */
	public double getProbabilidad(List<ObservationInteger> observacion){
		return miHMM.probability(observacion);
	}
	
	public List<ObservationInteger> transformarInstance(Instance ins){
		return transformarInstance(ins, miHMM.nbStates(), null);
	}
	
	public List<ObservationInteger> transformarInstance(Instance ins, List<Double> weights){
		return transformarInstance(ins, miHMM.nbStates(), weights);
	}
	
	/**
	 *  Transforms an instance in a List of ObservationInteger
	 * @param ins Instance to transform
	 * @param numObs maximum number of observations allowed
	 * @param weights optional, list that stores the weights
	 * @return the sequence of ObservationInteger
	 */
	public List<ObservationInteger> transformarInstance(Instance ins, int numObs, List<Double> weights){
		int inicioAttr = 0;
		List<ObservationInteger> sequence = new ArrayList<ObservationInteger>();
		
		class Observable{
			public Observable(String n, double v){
				attName = n;
				value = v;
			}
			public String getName(){
				return attName;
			}
			public double getValue(){
				return value;
			}
			String attName;
			double value;
		}
		
		List<Observable> listAttr = new ArrayList<Observable>();;
		
		// Skips the last attribute, so the class is assumed to be last; instanceToString makes the
		// same assumption.
		for (int j = inicioAttr; j < (ins.numAttributes()-1); j++){
			if(!ins.attribute(j).isNominal()){
				listAttr.add(new Observable(ins.attribute(j).name(), ins.value(j)));
			}
		}
		
		// Sorted ascending by value then reversed, giving a descending order; equal values then
		// end up in reverse of their sorted order.
		Collections.sort(listAttr, new java.util.Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				Observable p1 = (Observable) o1;
				Observable p2 = (Observable) o2;
			    return Double.compare(p1.getValue(), p2.getValue());
			}
		});
		java.util.Collections.reverse(listAttr);
				
		// Zero and negative values are dropped, so the sequence can be shorter than numObs, or
		// empty when no attribute is positive.
		for(int j=0; j<numObs && j<listAttr.size(); j++){
			if(listAttr.get(j).getValue()>0){
				// Throws if the attribute name is not one this THMM was built with.
				sequence.add(new ObservationInteger(attributesToInt.get(listAttr.get(j).getName())));
				if(weights != null){
					weights.add(listAttr.get(j).getValue());
				}
			}
		}			
		return sequence;
	}
	
	/**
	 * 
	 * Transforms an instance to a list of strings. One string for
	 * each attribute with a real value.
	 * @param ins Instancia que se quiere pasar a lista de strings.
	 * @return lista de strings correspondientes a los atributos reales, uno por atributo.
	 */
	public List<String> instanceToString(Instance ins){
		int inicioAttr = 0;
		List<String> sequence = new ArrayList<String>();
		
		for (int j = inicioAttr; j < (ins.numAttributes()-1); j++){
			// Matches the positivity filter in transformarInstance, but is not capped at
			// numStates.
			if(!ins.attribute(j).isNominal() && ins.value(j)>0){
					sequence.add(ins.attribute(j).name());				
			}
		}			
		return sequence;
	}
	
	/**
	 * Gives zero-probability symbols a share of the smallest non-zero probability, so no symbol
	 * stays impossible.
	 */
	public void normalizeProbabilites(double factor){
		for(int i=0; i< miHMM.nbStates(); i++){
			// Starts at 1, so a row whose probabilities are all 1 or 0 uses 1 as the smallest
			// value.
			double lowestProb = 1;
			int countProb0 = 0;
			OpdfInteger miOpdf = (OpdfInteger)miHMM.getOpdf(i);
			int size = miOpdf.nbEntries();
			for(int j=0; j<size; j++){
				double actualProb = miOpdf.probability(new ObservationInteger(j));
				if(actualProb <lowestProb && actualProb>0){
					lowestProb = actualProb;
				}
				if(actualProb == 0){
					countProb0++;		
				}
			}
			if(countProb0>0){
				// With lowest 0.02, factor 0.5, 8 non-zero and 2 zero entries, each non-zero loses
				// 0.00125 and each zero gets 0.005, so the sum is unchanged.
				double minusProb = lowestProb*factor/(size - countProb0);
				double plusProb = lowestProb*factor/countProb0;
				double newProbDistribut[] = new double[size];
				for(int j=0; j<size; j++){
					double actualProb = miOpdf.probability(new ObservationInteger(j));
					if(actualProb == 0){
						newProbDistribut[j] = plusProb;
					}else{
						newProbDistribut[j] = actualProb-minusProb;
					}
				}
				miHMM.setOpdf(i, new OpdfInteger(newProbDistribut));
			}
		}
		
	}
}
