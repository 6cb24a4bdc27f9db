/*
 * Gathers settings for an additive regression meta-learner through input ports and turns them into
 * a new classifier when the output port is read. Setters only store values. buildClassifier pushes
 * them onto the one AdditiveRegression template in _classifier and returns a deep copy wrapped in
 * a ClassifierAdapter. Each result is therefore independent of the builder and of later builds.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.AdditiveRegression;

@Operation
public class AdditiveRegressionBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Reused by every build, so a base classifier applied once stays in place while later builds
	 * receive null.
	 */
	protected final AdditiveRegression _classifier = new AdditiveRegression();
	
	protected Classifier classifier;
	protected boolean debug;
	protected int numIterations;
	/**
	 * The port advertises 1.0, which its description calls no shrinkage, and smaller rates are
	 * described as smoothing the model at the cost of learning time.
	 */
	protected double shrinkage;
	
	@Port(
		direction = Direction.INPUT,
		name = "classifier", 
		description = "The base classifier to be used.", 
		allowNull = true,
		order = 0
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
		order = 1
	)
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	public boolean getDebug() {
		return debug;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "numIterations", 
		description = "The number of iterations to be performed.", 
		defaultValue = "10", 
		order = 2
	)
	public void setNumIterations(int numIterations) {
		this.numIterations = numIterations;
	}
	
	public int getNumIterations() {
		return numIterations;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "shrinkage", 
		description = "Shrinkage rate. Smaller values help prevent overfitting and " +
			"have a smoothing effect (but increase learning time). Default = 1.0, " +
			"ie. no shrinkage.", 
		defaultValue = "1.0", 
		order = 3
	)
	public void setShrinkage(double shrinkage) {
		this.shrinkage = shrinkage;
	}
	
	public double getShrinkage() {
		return shrinkage;
	}
	
	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.wekabridge.ClassifierBuilder#buildClassifier()
	 */
	@Override
	@Port(
		direction = Direction.OUTPUT,
		order = 1004
	)
	public ClassifierAdapter buildClassifier() throws Exception {
		// Only a non-null base classifier replaces the template's current one; otherwise the
		// library default or an earlier build's base remains.
		if (this.classifier != null) {
			this._classifier.setClassifier(this.classifier);
		}
		// Debug, iteration count and shrinkage are applied unconditionally, even when their fields
		// still hold Java's 0 or false.
		this._classifier.setDebug(this.debug);
		this._classifier.setNumIterations(this.numIterations);
		this._classifier.setShrinkage(this.shrinkage);
		// The deep copy keeps the returned model apart from the template, which the next build
		// reconfigures.
		return new ClassifierAdapter(
			(AdditiveRegression) AbstractClassifier.makeCopy(this._classifier)
		);
	}

}
