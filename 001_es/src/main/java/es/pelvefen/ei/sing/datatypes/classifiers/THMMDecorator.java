/*
 * Wraps a THMMClassifier and keeps copies of its number of states and its factor in fields. Both
 * constructors and both setters write the value to the field and the classifier at once, so
 * getters never need to ask the classifier. cloneModel rebuilds an untrained wrapper from those
 * fields and the name.
 */
package es.pelvefen.ei.sing.datatypes.classifiers;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.sing.classifiers.updateable.hmm.THMMClassifier;

/**
 * The {@link THMMDecorator} represents the thmm classifier.
 * 
 * 
 */
@Datatype(namingMethod = "getName", setNameMethod = "setName")
public class THMMDecorator extends LearningClassifierModel {

	private int numStates;
	private double factor;
	
	/**
	 * Sets no name; cloneModel sets it after construction.
	 */
	public THMMDecorator(int n, double f) {
		THMMClassifier classifier = new THMMClassifier();
		classifier.setNumStates(n);
		classifier.setFactor(f);
		this.numStates=n;
		this.factor = f;				
		classifierModel = classifier;		
	}
	
	public int getNumStates() {		
		return numStates;
	}
	
	public double getFactor() {
		return factor;
	}

	public void setFactor(double n) {
		this.factor = n;
		((THMMClassifier)classifierModel).setFactor(n);
	}

	/**
	 * Sets a new value for numStates
	 * @param n numStates
	 */
	public void setNumStates(int n) {
		this.numStates = n;
		((THMMClassifier)classifierModel).setNumStates(n);
	}
	
	/**
	 * Creates a new THMMDecorator with the default values of the classifier
	 */
	public THMMDecorator() {
		classifierModel = new THMMClassifier();
		// Copies the classifier's default values into the fields, so the getters report them.
		this.numStates = ((THMMClassifier)classifierModel).getNumStates();
		this.factor = ((THMMClassifier)classifierModel).getFactor();
	}
	
	@Override
	public ClassifierModel cloneModel() {
		THMMDecorator tmp = new THMMDecorator( this.getNumStates(), this.getFactor());
		tmp.setName(this.getName());		
		return tmp;
	}
}
