/*
 * Wraps a TCBRHMMClassifier and mirrors its number of states and its factor in fields. Every
 * constructor and setter writes a value to the field and the classifier together, so the two stay
 * equal. cloneModel builds a new, untrained wrapper from the fields and copies the name.
 */
package es.pelvefen.ei.sing.datatypes.classifiers;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.sing.classifiers.updateable.hmm.TCBRHMMClassifier;

/**
 * The {@link TCBRHMMDecorator} represents the tcbr classifier.
 * 
 * 
 */
@Datatype(namingMethod = "getName", setNameMethod = "setName")
public class TCBRHMMDecorator extends LearningClassifierModel {

	private int numStates;
	private double factor;
	
	/**
	 * Does not set the name; cloneModel or the caller sets it afterwards.
	 */
	public TCBRHMMDecorator(int n, double f) {
		TCBRHMMClassifier classifier = new TCBRHMMClassifier();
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
		((TCBRHMMClassifier)classifierModel).setFactor(n);
	}

	/**
	 * Sets a new value for numStates
	 * @param n numStates
	 */
	public void setNumStates(int n) {
		this.numStates = n;
		((TCBRHMMClassifier)classifierModel).setNumStates(n);
	}
	
	/**
	 * Creates a new TCBRHMMDecorator with the default values of the classifier
	 */
	public TCBRHMMDecorator() {
		classifierModel = new TCBRHMMClassifier();
		// Reads the classifier's own defaults back, so the fields agree with it from the start.
		this.numStates = ((TCBRHMMClassifier)classifierModel).getNumStates();
		this.factor = ((TCBRHMMClassifier)classifierModel).getFactor();
	}
	
	@Override
	public ClassifierModel cloneModel() {
		TCBRHMMDecorator tmp = new TCBRHMMDecorator( this.getNumStates(), this.getFactor());
		tmp.setName(this.getName());		
		return tmp;
	}
}
