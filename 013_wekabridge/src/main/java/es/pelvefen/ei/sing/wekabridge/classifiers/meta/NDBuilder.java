package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.nestedDichotomies.ND;

/**
 * <!-- globalinfo-start --> Class for building a nested dichotomy classifier in
 * which all(!) full nested dichotomies of a data set are considered.
 * <p>
 * <!-- globalinfo-end -->
 */

@Operation
public class NDBuilder implements ClassifierBuilder {
	/**
	 * Builders are serialized, so this version id ties saved builders to this class layout.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * One Weka instance is reused across builds, so a null base classifier keeps the previously
	 * set one.
	 */
	protected final ND _classifier = new ND();

	/** The base classifier to be used. */
	protected Classifier classifier;

	/** If set to true, classifier may output additional info to the console. */
	protected boolean debug;

	/** The seed for the random number generator. */
	protected int seed;

	/**
	 * Sets the actual base classifier.
	 * 
	 * @param value
	 *            the base classifier
	 */
	@Port(direction = Direction.INPUT, name = "classifier",
			description = "The base classifier to be used.", allowNull = true,
			order = 0)
	public void setClassifier(Classifier value) {
		this.classifier = value;
	}

	/**
	 * Gets the actual base classifier.
	 * 
	 * @return the base classifier
	 */
	public Classifier getClassifier() {
		return classifier;
	}

	/**
	 * Set debugging mode; debug output should be printed to console.
	 * 
	 * @param value
	 *            true if debug ouput should be printed
	 */
	@Port(direction = Direction.INPUT, name = "debug",
			description = "If set to true, classifier may output additional info to the console.",
			defaultValue = "false", order = 1)
	public void setDebug(boolean value) {
		this.debug = value;
	}

	/**
	 * Returns debugging mode; debugging mode = debug output will be printed to
	 * console.
	 * 
	 * @return true if debug ouput will be printed
	 */
	public boolean getDebug() {
		return debug;
	}

	/**
	 * Gets the seed for random number generation
	 * 
	 * @return the seed for random number generation
	 */
	public int getSeed() {
		return seed;
	}

	/**
	 * Sets the seed for random number generation.
	 * 
	 * @param value
	 *            the random number seed
	 */
	@Port(direction = Direction.INPUT, name = "seed",
			description = "The random number seed to be used.",
			defaultValue = "1", order = 2)
	public void setSeed(int value) {
		seed = value;
	}

	/**
	 * Configures the shared instance and returns a copy of it. Later changes to this builder do
	 * not reach earlier adapters.
	 */
	@Port(direction = Direction.OUTPUT, order = 1003)
	@Override
	public ClassifierAdapter buildClassifier() throws Exception {
		// A null input keeps the base classifier already on the shared instance.
		if (this.classifier != null)
			this._classifier.setClassifier(this.classifier);
		this._classifier.setDebug(this.debug);
		this._classifier.setSeed(this.seed);

		// makeCopy serializes the classifier, so the base classifier must be serializable.
		return new ClassifierAdapter(
				(ND) AbstractClassifier.makeCopy(this._classifier));
	}

}
