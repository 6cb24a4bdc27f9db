package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.StackingC;

/**
 * The Class StackingCBuilder.
 * 
 * Builds a `weka.classifiers.meta.StackingC` classifier.
 */
@Operation
public class StackingCBuilder implements ClassifierBuilder {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	/** The _classifier. */
	protected final StackingC _classifier;

	/**
	 * The classifiers to be used
	 */
	protected Classifier[] classifiers;

	/**
	 * If set to true, classifier may output additional info to the console
	 */
	protected boolean debug;

	/**
	 * The meta classifiers to be used
	 */
	protected Classifier metaClassifier;

	/**
	 * The number of execution slots (threads) to use for constructing the
	 * ensemble
	 */
	protected int numExecutionSlots;

	/**
	 * The number of folds used for cross-validation
	 */
	protected int numFolds;

	/**
	 * The random number seed to be used
	 */
	protected int seed;

	/**
	 * Instantiates a new stacking c builder.
	 */
	public StackingCBuilder() {
		// One StackingC instance is reused by every build. Each build writes its settings into it
		// and then returns a copy.
		this._classifier = new StackingC();
	}
	
	/**
	 * Sets the classifiers.
	 *
	 * @param classifiers the new classifiers
	 */
	@Port(direction = Direction.INPUT, name = "classifiers", description = "The base classifiers to be used.", allowNull = true, order = 0)
	public void setClassifiers(Classifier[] classifiers) {
		this.classifiers = classifiers;
	}
	
	/**
	 * Gets the classifiers.
	 *
	 * @return the classifiers
	 */
	public Classifier[] getClassifiers() {
		return this.classifiers;
	}

	/**
	 * Sets the debug.
	 *
	 * @param debug the new debug
	 */
	@Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 1)
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	/**
	 * Gets the debug.
	 *
	 * @return the debug
	 */
	public boolean getDebug() {
		return this.debug;
	}

	/**
	 * Sets the meta classifier.
	 *
	 * @param metaClassifier the new meta classifier
	 */
	@Port(direction = Direction.INPUT, name = "metaClassifier", description = "The meta classifiers to be used.", allowNull = true, order = 2)
	public void setMetaClassifier(Classifier metaClassifier) {
		this.metaClassifier = metaClassifier;
	}
	
	/**
	 * Gets the meta classifier.
	 *
	 * @return the meta classifier
	 */
	public Classifier getMetaClassifier() {
		return this.metaClassifier;
	}

	/**
	 * Sets the number of execution slots.
	 *
	 * @param numExecutionSlots the new number of execution slots
	 */
	@Port(direction = Direction.INPUT, name = "numExecutionSlots", description = "The number of execution slots (threads) to use for constructing the ensemble.", defaultValue = "1", order = 3)
	public void setNumExecutionSlots(int numExecutionSlots) {
		this.numExecutionSlots = numExecutionSlots;
	}
	
	/**
	 * Gets the number of execution slots.
	 *
	 * @return the number of execution slots
	 */
	public int getNumExecutionSlots() {
		return this.numExecutionSlots;
	}

	/**
	 * Sets the number of folds.
	 *
	 * @param numFolds the new number of folds
	 */
	@Port(direction = Direction.INPUT, name = "numFolds", description = "The number of folds used for cross-validation.", defaultValue = "10", order = 4)
	public void setNumFolds(int numFolds) {
		this.numFolds = numFolds;
	}
	
	/**
	 * Gets the number of folds.
	 *
	 * @return the number of folds
	 */
	public int getNumFolds() {
		return this.numFolds;
	}

	/**
	 * Sets the seed.
	 *
	 * @param seed the new seed
	 */
	@Port(direction = Direction.INPUT, name = "seed", description = "The random number seed to be used.", defaultValue = "1", order = 5)
	public void setSeed(int seed) {
		this.seed = seed;
	}
	
	/**
	 * Gets the seed.
	 *
	 * @return the seed
	 */
	public int getSeed() {
		return this.seed;
	}

	/**
	 * Builds the StackingC classifier.
	 * @return the built StackingC classifier
	 */
	@Override
	@Port(direction = Direction.OUTPUT, order = 1006)
	public ClassifierAdapter buildClassifier() throws Exception {
		// A null classifiers array leaves the instance's current base classifiers in place, either
		// its own defaults or those from an earlier build.
		if (this.classifiers != null) {
			this._classifier.setClassifiers(this.classifiers);
		}
		// Primitive settings are always applied. Any that were never set carry Java defaults
		// (false, 0) rather than the port defaults, so numFolds and numExecutionSlots reach
		// StackingC as 0 unless they are set.
		this._classifier.setDebug(this.debug);
		// As with the base classifiers, null keeps whatever meta classifier the reused instance
		// already holds.
		if (this.metaClassifier != null) {
			this._classifier.setMetaClassifier(this.metaClassifier);
		}
		this._classifier.setNumExecutionSlots(this.numExecutionSlots);
		this._classifier.setNumFolds(this.numFolds);
		this._classifier.setSeed(this.seed);
		// makeCopy copies by serialization, so every configured classifier must be serializable.
		// The copy gives each returned adapter its own instance, and later builds that reconfigure
		// _classifier do not change it.
		return new ClassifierAdapter((StackingC) AbstractClassifier.makeCopy(this._classifier));
	}
}
