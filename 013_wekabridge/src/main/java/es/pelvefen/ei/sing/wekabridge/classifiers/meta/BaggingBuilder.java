/*
 * Builds a configured bagging ensemble from seven input ports and returns it when the output port
 * is read. The bag size, out-of-bag flag, base classifier, debug flag, thread count, iteration
 * count and seed are stored by their setters and applied together in buildClassifier. They are
 * applied to a single Bagging template in _classifier, which is then deep-copied into a
 * ClassifierAdapter. Because the template persists, only the base classifier can carry over from
 * an earlier build, and only when the new input is null.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.Bagging;

@Operation
public class BaggingBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Template configured on every build, while callers only ever see copies of it.
	 */
	protected final Bagging _classifier = new Bagging();
	
	/**
	 * Each bag's size as a percentage of the training set, so with 200 training instances a value
	 * of 50 gives bags of 100 instances and the advertised 100 gives bags of 200.
	 */
	protected int bagSizePercent;
	/**
	 * When true, the out-of-bag error is calculated.
	 */
	protected boolean calcOutOfBag;
	protected Classifier classifier;
	protected boolean debug;
	/**
	 * Threads used to construct ensemble members; the port advertises 1.
	 */
	protected int numExecutionSlots;
	protected int numIterations;
	/**
	 * The seed fixes the random sampling, so equal seeds and data give equal bags.
	 */
	protected int seed;
	
	@Port(
		direction = Direction.INPUT,
		name = "bagSizePercent", 
		description = "Size of each bag, as a percentage of the training set size.", 
		defaultValue = "100", 
		order = 0
	)
	public void setBagSizePercent(int bagSizePercent) {
		this.bagSizePercent = bagSizePercent;
	}
	
	public int getBagSizePercent() {
		return bagSizePercent;
	}

	@Port(
		direction = Direction.INPUT,
		name = "calcOutOfBag", 
		description = "Whether the out-of-bag error is calculated.", 
		defaultValue = "false", 
		order = 1
	)
	public void setCalcOutOfBag(boolean calcOutOfBag) {
		this.calcOutOfBag = calcOutOfBag;
	}
	
	public boolean getCalcOutOfBag() {
		return calcOutOfBag;
	}
	
	/**
	 * Null is accepted and later skipped, so the template's current base classifier is kept.
	 */
	@Port(
		direction = Direction.INPUT,
		name = "classifier", 
		description = "The base classifier to be used.", 
		allowNull = true,
		order = 2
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
		order = 3
	)
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	public boolean getDebug() {
		return debug;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "numExecutionSlots", 
		description = "The number of execution slots (threads) to use for "
			+ "constructing the ensemble.", 
		defaultValue = "1", 
		order = 4
	)
	public void setNumExecutionSlots(int numExecutionSlots) {
		this.numExecutionSlots = numExecutionSlots;
	}
	
	public int getNumExecutionSlots() {
		return numExecutionSlots;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "numIterations", 
		description = "The number of iterations to be performed.", 
		defaultValue = "10", 
		order = 5
	)
	public void setNumIterations(int numIterations) {
		this.numIterations = numIterations;
	}
	
	public int getNumIterations() {
		return numIterations;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "seed", 
		description = "The random number seed to be used.", 
		defaultValue = "1", 
		order = 6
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
		order = 1007
	)
	public ClassifierAdapter buildClassifier() throws Exception {
		// Settings follow the ports' order, and only the base classifier is guarded by a null
		// check. Numeric fields whose setters never ran therefore pass 0.
		this._classifier.setBagSizePercent(this.bagSizePercent);
		this._classifier.setCalcOutOfBag(this.calcOutOfBag);
		if (this.classifier != null) {
			this._classifier.setClassifier(this.classifier);
		}
		this._classifier.setDebug(this.debug);
		this._classifier.setNumExecutionSlots(this.numExecutionSlots);
		this._classifier.setNumIterations(this.numIterations);
		this._classifier.setSeed(this.seed);
		// The adapter wraps a deep copy, so its ensemble is unaffected when this builder is
		// reconfigured and built again.
		return new ClassifierAdapter(
			(Bagging) AbstractClassifier.makeCopy(this._classifier)
		);
	}

}
