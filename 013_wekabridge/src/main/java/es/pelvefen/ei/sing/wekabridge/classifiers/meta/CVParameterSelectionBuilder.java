/*
 * Configures a meta-classifier that tunes a base classifier's parameters by cross-validation,
 * taking parameter specifications, the base learner, folds and seed as ports. buildClassifier
 * moves the stored fields onto the one CVParameterSelection template in _classifier and returns a
 * deep copy wrapped in a ClassifierAdapter. The specification array and the base classifier are
 * applied only when non-null, so on later builds the template may still hold values from earlier
 * ones.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.CVParameterSelection;

@Operation
public class CVParameterSelectionBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	
	protected final CVParameterSelection _classifier = new CVParameterSelection();
	
	/**
	 * Parameter specifications passed through as received, each in the form the port describes: "P
	 * 1 10 10" searches option P from 1 to 10 in 10 steps, giving candidates 1, 2 and so on up to
	 * 10.
	 */
	protected Object[] CVParameters;
	protected Classifier classifier;
	protected boolean debug;
	/**
	 * Number of cross-validation folds; the port advertises 10.
	 */
	protected int numFolds;
	protected int seed;
	
	@Port(
		direction = Direction.INPUT,
		name = "CVParameters", 
		description = "Sets the scheme parameters which are to be set by " +
			"cross-validation. The format for each string should be: " +
			"param_char lower_bound upper_bound number_of_steps " +
			"eg to search a parameter -P from 1 to 10 by increments of 1: \"P 1 10 10\"", 
		allowNull = true,
		order = 0
	)
	public void setCVParameters(Object[] CVParameters) {
		// The array is stored by reference, so changes the caller makes before building are what
		// the template receives.
		this.CVParameters = CVParameters;
	}
	
	public Object[] getCVParameters() {
		return CVParameters;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "classifier", 
		description = "The base classifier to be used.", 
		allowNull = true,
		order = 1
	)
	public void setClassifier(Classifier classifier) {
		this.classifier = classifier;
	}
	
	public Classifier getClassifier() {
		return classifier;
	}

	@Port(
		direction = Direction.INPUT,
		name = "debug", 
		description = "If set to true, classifier may output additional info to the console.", 
		defaultValue = "false", 
		order = 2
	)
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	public boolean getDebug() {
		return debug;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "numFolds", 
		description = "Get the number of folds used for cross-validation.", 
		defaultValue = "10", 
		order = 3
	)
	public void setNumFolds(int numFolds) {
		this.numFolds = numFolds;
	}
	
	public int getNumFolds() {
		return numFolds;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "seed", 
		description = "The random number seed to be used.", 
		defaultValue = "1", 
		order = 4
	)
	public void setSeed(int seed) {
		this.seed = seed;
	}
	
	public int getSeed() {
		return seed;
	}
	
	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.wekabridge.ClassifierBuilder#buildClassifier()
	 */
	@Override
	@Port(
		direction = Direction.OUTPUT,
		order = 1005
	)
	public ClassifierAdapter buildClassifier() throws Exception {
		// A null array skips the call and keeps earlier specifications, and any exception from the
		// library call propagates out of buildClassifier.
		if (this.CVParameters != null) {
			this._classifier.setCVParameters(this.CVParameters);
		}
		// Only a non-null base classifier replaces the template's current one.
		if (this.classifier != null) {
			this._classifier.setClassifier(this.classifier);
		}
		this._classifier.setDebug(this.debug);
		// Folds and seed are set unconditionally, so an unset numFolds passes 0.
		this._classifier.setNumFolds(this.numFolds);
		this._classifier.setSeed(this.seed);
		// The deep copy separates the returned model from the template reused on the next build.
		return new ClassifierAdapter(
			(CVParameterSelection) AbstractClassifier.makeCopy(this._classifier)
		);
	}
	
}
