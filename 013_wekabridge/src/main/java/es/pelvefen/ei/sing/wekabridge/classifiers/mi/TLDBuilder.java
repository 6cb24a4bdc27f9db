/*
 * Configures Weka's TLD multi-instance classifier from four input ports and returns a configured
 * copy of it. All four settings are primitives, so buildClassifier writes every one of them into
 * the reused TLD on each call, with no null-skipping. It then wraps a serialized deep copy in a
 * ClassifierAdapter.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.mi;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.mi.TLD;

/**
 * Adapter for a weka classifier (to be used by the graphical interface)
 */
@Operation
public class TLDBuilder implements ClassifierBuilder {

	
	/*
	 * CONSTANTS
	 */
	private static final long serialVersionUID = 1L;
	
	
	/*
	 * CLASSIFIER
	 */
	protected final TLD _classifier = new TLD();
	
	
	/*
	 * FIELDS
	 */
	protected boolean debug;
	/**
	 * numRuns and seed start at 0, not the ports' default of 1, until their setters are called.
	 */
	protected int numRuns;
	protected int seed;
	protected boolean usingCutOff;


	/*
	 * METHODS
	 */
	
	@Port(direction=Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue="false", order=0)
	public void setDebug(boolean debug){
		this.debug=debug;
	}
	public boolean getDebug(){
		return this.debug;
	}

	@Port(direction=Direction.INPUT, name = "numRuns", description = "The number of runs to perform.", defaultValue="1", order=1)
	public void setNumRuns(int numRuns){
		this.numRuns=numRuns;
	}
	public int getNumRuns(){
		return this.numRuns;
	}

	@Port(direction=Direction.INPUT, name = "seed", description = "The random number seed to be used.", defaultValue="1", order=2)
	public void setSeed(int seed){
		this.seed=seed;
	}
	public int getSeed(){
		return this.seed;
	}

	@Port(direction=Direction.INPUT, name = "usingCutOff", description = "Whether to use an empirical cutoff.", defaultValue="false", order=3)
	public void setUsingCutOff(boolean usingCutOff){
		this.usingCutOff=usingCutOff;
	}
	public boolean getUsingCutOff(){
		return this.usingCutOff;
	}


	// calculate
	@Override
	@Port(direction=Direction.OUTPUT, order=1004)
	public ClassifierAdapter buildClassifier() throws Exception {
		
		/*
		 * Setting weka classifier properties
		 */
		_classifier.setDebug(debug);
		// Because every field is written here, the copy depends only on this builder's current
		// state and not on earlier builds.
		_classifier.setNumRuns(numRuns);
		_classifier.setSeed(seed);
		// makeCopy below serializes the configured TLD, so each returned adapter holds its own
		// classifier, and a serialization failure leaves through the declared Exception.
		_classifier.setUsingCutOff(usingCutOff);
		
		/*
		 * Classifier instantiation & calculations
		 */
		return new ClassifierAdapter( (TLD) AbstractClassifier.makeCopy(_classifier) );
	}
}
