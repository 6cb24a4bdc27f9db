package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.MultiScheme;

/**
 * <!-- globalinfo-start --> Class for selecting a classifier from among several
 * using cross validation on the training data or the performance on the
 * training data.
 * <p>
 * <!-- globalinfo-end -->
 */

@Operation
public class MultiSchemeBuilder implements ClassifierBuilder {

	/**
	 * Builders are serialized, so this version id ties saved builders to this class layout.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * One Weka instance is reused across builds. Inputs skipped because they are null keep their
	 * earlier value.
	 */
	protected final MultiScheme _classifier = new MultiScheme();

	/** The classifiers to choose from. */
	protected Classifier[] classifiers;

	/** Whether debug info is output to console. */
	protected boolean debug;

	/** The number of folds for cross-validation. */
	protected int numFolds;

	/** The seed for randomizing the data. */
	protected int seed;

	/**
	 * Sets the classifiers to choose from an array of classifiers.
	 * 
	 * @param value
	 *            an array of classifiers
	 */
	@Port(direction = Direction.INPUT, name = "classifiers",
			description = "The classifiers to be chosen from.", allowNull = true,
			order = 0)
	public void setClassifiers(Classifier[] value) {
		classifiers = value;
	}

	/**
	 * Gets the classifiers to choose from.
	 * 
	 * @return an array of classifiers
	 */
	public Classifier[] getClassifiers() {
		return classifiers;
	}

	/**
	 * Set debugging mode.
	 * 
	 * @param value
	 *            true if debug output should be printed
	 */
	@Port(direction = Direction.INPUT, name = "debug",
			description = "Whether debug information is output to console.",
			defaultValue = "false", order = 1)
	public void setDebug(boolean value) {
		this.debug = value;
	}

	/**
	 * Get whether debug is set to true.
	 * 
	 * @return true if debug is set to true
	 */
	public boolean getDebug() {
		return this.debug;
	}

	/**
	 * Get the number of folds used for cross-validation.
	 * 
	 * @return the number of folds used for cross-validation
	 */
	public int getNumFolds() {
		return numFolds;
	}

	/**
	 * Set the number of folds used for cross-validation.
	 * 
	 * @param newNumFolds
	 *            the number of folds used for cross-validation
	 */
	@Port(direction = Direction.INPUT, name = "numFolds",
			description = "The number of folds used for cross-validation (if 0, performance on training data will be used).",
			defaultValue = "0", order = 2)
	public void setNumFolds(int newNumFolds) {
		numFolds = newNumFolds;
	}

	/**
	 * Get the seed used to randomize the data.
	 * 
	 * @return the seed used to randomize the data.
	 */
	public int getSeed() {
		return seed;
	}

	/**
	 * Set the seed used to randomize the data.
	 * 
	 * @param newSeed
	 *            the seed used to randomize the data
	 */
	@Port(direction = Direction.INPUT, name = "seed",
			description = "The seed used for randomizing the data for cross-validation.",
			defaultValue = "1", order = 3)
	public void setSeed(int newSeed) {
		seed = newSeed;
	}

	/**
	 * Applies every input to the shared scheme and returns an independent copy. Building again
	 * later does not affect earlier results.
	 */
	@Port(direction = Direction.OUTPUT, order= 1004)
	@Override
	public ClassifierAdapter buildClassifier() throws Exception {
		// A null array keeps the classifiers already set. An empty array is passed through as it
		// is.
		if (this.classifiers != null)
			this._classifier.setClassifiers(this.classifiers);
		this._classifier.setDebug(this.debug);
		// A value of 0 makes the choice rely on training-set performance instead of
		// cross-validation, and in that case the seed has no effect.
		this._classifier.setNumFolds(this.numFolds);
		this._classifier.setSeed(this.seed);

		// The copy is made by serialization, so each candidate classifier must be serializable.
		return new ClassifierAdapter(
				(MultiScheme) AbstractClassifier.makeCopy(this._classifier));
	}

}
