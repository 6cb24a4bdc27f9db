/*
 * Configures an M5Rules learner through five input ports: four booleans and a minimum leaf size.
 * buildClassifier pushes the stored values onto one held M5Rules and returns a serialized copy
 * wrapped in a ClassifierAdapter. Values take effect only at that call, so the setters must come
 * first. The builder never changes a classifier it has already returned.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.rules;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.rules.M5Rules;

/**
* Class for building the same Weka classifier with the same options
*/
@Operation
public class M5RulesBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	/**
	 * Configured afresh on every build and then copied, so its settings persist between calls but
	 * never leak into returned copies.
	 */
	protected final M5Rules _classifier = new M5Rules();
	protected boolean buildRegressionTree;
	protected boolean debug;
	/**
	 * A double, unlike the other fields. The port default is 4.0, while an unset field holds 0.0.
	 */
	protected double minNumInstances;
	protected boolean unpruned;
	protected boolean useUnsmoothed;

	@Port(direction = Direction.INPUT, name="buildRegressionTree", description="Whether to generate a regression tree/rule instead of a model tree/rule.", defaultValue="false", order=0)
	public void setBuildRegressionTree(boolean value) {
	this.buildRegressionTree = value;
	}

	public boolean getBuildRegressionTree() {
		return this.buildRegressionTree;
	}

	@Port(direction = Direction.INPUT, name="debug", description="If set to true, classifier may output additional info to the console.", defaultValue="false", order=1)
	public void setDebug(boolean value) {
	this.debug = value;
	}

	public boolean getDebug() {
		return this.debug;
	}

	@Port(direction = Direction.INPUT, name="minNumInstances", description="The minimum number of instances to allow at a leaf node.", defaultValue="4.0", order=2)
	public void setMinNumInstances(double value) {
	this.minNumInstances = value;
	}

	public double getMinNumInstances() {
		return this.minNumInstances;
	}

	@Port(direction = Direction.INPUT, name="unpruned", description="Whether unpruned tree/rules are to be generated.", defaultValue="false", order=3)
	public void setUnpruned(boolean value) {
	this.unpruned = value;
	}

	public boolean getUnpruned() {
		return this.unpruned;
	}

	@Port(direction = Direction.INPUT, name="useUnsmoothed", description="Whether to use unsmoothed predictions.", defaultValue="false", order=4)
	public void setUseUnsmoothed(boolean value) {
	this.useUnsmoothed = value;
	}

	public boolean getUseUnsmoothed() {
		return this.useUnsmoothed;
	}

	/**
	 * Applies the five fields to the template in field order and then returns a copy made through
	 * serialization by AbstractClassifier.makeCopy. Unset fields send false and 0.0 rather than
	 * the port defaults. The output order 1005 is 1000 plus the five inputs.
	 */
	@Override
	@Port(direction = Direction.OUTPUT, order=1005)
	public ClassifierAdapter buildClassifier() throws Exception {
		// Configure classifier
		this._classifier.setBuildRegressionTree(this.buildRegressionTree);
		this._classifier.setDebug(this.debug);
		this._classifier.setMinNumInstances(this.minNumInstances);
		this._classifier.setUnpruned(this.unpruned);
		this._classifier.setUseUnsmoothed(this.useUnsmoothed);
		// Make a copy of the classifier
		return new ClassifierAdapter((M5Rules) AbstractClassifier.makeCopy(this._classifier));
	}
}
