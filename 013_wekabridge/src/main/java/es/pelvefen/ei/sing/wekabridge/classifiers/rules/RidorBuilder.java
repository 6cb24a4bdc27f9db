/*
 * Configures Weka's Ridor rule learner through seven input ports. They cover debug output, pruning
 * folds, default-class choice, minimum rule weight, randomization seed, shuffle count and how rule
 * worth is measured. The setters store values, which are moved to a shared template only inside
 * buildClassifier; it then returns a copy wrapped in a ClassifierAdapter.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.rules;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.rules.Ridor;

@Operation
public class RidorBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	/**
	 * Template overwritten by each build; it is never handed out directly, only copies of it.
	 */
	protected final Ridor 	_classifier = new Ridor();
	
	protected boolean debug;
	/**
	 * With 3 folds, one third of the data is used for pruning and two thirds to grow the rules,
	 * per the port description.
	 */
	protected int folds;
	protected boolean majorityClass;
	/**
	 * A double because it is a total instance weight rather than a count; the port default is 2.0.
	 */
	protected double minNo;
	protected int seed;
	/**
	 * Per its port description, a value above 1 learns each rule that many times and keeps the
	 * most accurate, so 5 learns each rule five times.
	 */
	protected int shuffle;
	protected boolean wholeDataErr;
	
	@Port(
		direction = Direction.INPUT,
		name = "debug",
		description = "If set to true, classifier may output additional info to the console.",
		defaultValue = "false",
		order = 0
	)
	public void setDebug(boolean value) {
		this.debug = value;
	}
	
	public boolean getDebug() {
		return debug;
	}
		
	@Port(
		direction = Direction.INPUT,
		name = "folds",
		description = "Determines the amount of data used for pruning. One fold is used for pruning, the rest for growing the rules.",
		defaultValue = "3",
		order = 1
	)
	public void setFolds(int value) {
		this.folds = value;
	}
	
	public int getFolds() {
		return folds;
	}
		
	@Port(
		direction = Direction.INPUT,
		name = "majorityClass",
		description = "Whether the majority class is used as default.",
		defaultValue = "false",
		order = 2
	)
	public void setMajorityClass(boolean value) {
		this.majorityClass = value;
	}
	
	public boolean getMajorityClass() {
		return majorityClass;
	}
		
	@Port(
		direction = Direction.INPUT,
		name = "minNo",
		description = "The minimum total weight of the instances in a rule.",
		defaultValue = "2.0",
		order = 3
	)
	public void setMinNo(double value) {
		this.minNo = value;
	}
	
	public double getMinNo() {
		return minNo;
	}
		
	@Port(
		direction = Direction.INPUT,
		name = "seed",
		description = "The seed used for randomizing the data.",
		defaultValue = "1",
		order = 4
	)
	public void setSeed(int value) {
		this.seed = value;
	}
	
	public int getSeed() {
		return seed;
	}
		
	@Port(
		direction = Direction.INPUT,
		name = "shuffle",
		description = "Determines how often the data is shuffled before a rule is chosen. If > 1, a rule is learned multiple times and the most accurate rule is chosen.",
		defaultValue = "1",
		order = 5
	)
	public void setShuffle(int value) {
		this.shuffle = value;
	}
	
	public int getShuffle() {
		return shuffle;
	}
		
	@Port(
		direction = Direction.INPUT,
		name = "wholeDataErr",
		description = "Whether worth of rule is computed based on all the data or just based on data covered by rule.",
		defaultValue = "false",
		order = 6
	)
	public void setWholeDataErr(boolean value) {
		this.wholeDataErr = value;
	}
	
	public boolean getWholeDataErr() {
		return wholeDataErr;
	}

	/**
	 * Order 1007 follows the seven inputs ordered 0 to 6.
	 */
	@Override
	@Port(
		direction = Direction.OUTPUT,
		order = 1007
	)

	public ClassifierAdapter buildClassifier() throws Exception {
		// Set the properties of the classifier
		this._classifier.setDebug(this.debug);
		this._classifier.setFolds(this.folds);
		this._classifier.setMajorityClass(this.majorityClass);
		this._classifier.setMinNo(this.minNo);
		this._classifier.setSeed(this.seed);
		this._classifier.setShuffle(this.shuffle);
		this._classifier.setWholeDataErr(this.wholeDataErr);
		
		// Return the new classifier
		return new ClassifierAdapter((Ridor) AbstractClassifier.makeCopy(_classifier));
	}
}
