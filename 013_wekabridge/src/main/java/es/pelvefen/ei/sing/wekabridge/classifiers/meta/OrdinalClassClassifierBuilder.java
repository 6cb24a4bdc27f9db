package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.OrdinalClassClassifier;

/**
 * <!-- globalinfo-start --> Meta classifier that allows standard
 * classification algorithms to be applied to ordinal class problems.
 * <p>
 * <!-- globalinfo-end -->
 */

@Operation
public class OrdinalClassClassifierBuilder implements ClassifierBuilder {

	/**
	 * Builders are serialized, so this version id ties saved builders to this class layout.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * One Weka instance is reused across builds, so a null base classifier leaves the previously
	 * set one in place.
	 */
	protected final OrdinalClassClassifier _classifier = new OrdinalClassClassifier();

	/** The base classifier to be used. */
	protected Classifier classifier;

	/** If set to true, classifier may output additional info to the console. */
	protected boolean debug;

	/** Whether the smoothing heuristic is used. */
	protected boolean useSmoothing;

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
	 * Gets whether the smoothing heuristic is used.
	 * 
	 * @return true if the smoothing heuristic is used
	 */
	public boolean getUseSmoothing() {
		return useSmoothing;
	}

	/**
	 * Sets whether the smoothing heuristic is to be used.
	 * 
	 * @param value
	 *            true if the smoothing heuristic is to be used
	 */
	@Port(direction = Direction.INPUT, name = "useSmoothing",
			description = "If true, use Schapire et al.'s heuristic (ICML02, pp. 550).",
			defaultValue = "true", order = 2)
	public void setUseSmoothing(boolean value) {
		this.useSmoothing = value;
	}

	/**
	 * Applies the inputs to the shared classifier and returns a serialized copy that is
	 * independent of later builds.
	 */
	@Port(direction = Direction.OUTPUT, order = 1003)
	@Override
	public ClassifierAdapter buildClassifier() throws Exception {
		// A null input keeps whichever base classifier is already set.
		if (this.classifier != null)
			this._classifier.setClassifier(this.classifier);
		this._classifier.setDebug(this.debug);
		this._classifier.setUseSmoothing(this.useSmoothing);

		return new ClassifierAdapter(
				(OrdinalClassClassifier) AbstractClassifier
						.makeCopy(this._classifier));
	}

}
