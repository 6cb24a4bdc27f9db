package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.MultiClassClassifier;
import weka.core.SelectedTag;

/**
 * <!-- globalinfo-start --> A simple meta-classifier that handles
 * multi-class datasets with 2-class classifiers by building a
 * 1-against-all random or exhaustive code, or a 1-against-1.
 * <p>
 * <!-- globalinfo-end -->
 */

@Operation
public class MultiClassClassifierBuilder implements ClassifierBuilder {
	/**
	 * Builders are serialized, so this version id ties saved builders to this class layout.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant's display name also selects the Weka tag in value(), so the names here and the
	 * tag texts below must stay identical.
	 */
	public static enum ENUM_METHOD implements Serializable {
		VALUE_0("1-against-all"),
		VALUE_1("Random correction code"),
		VALUE_2("Exhaustive correction code"),
		VALUE_3("1-against-1");
		
		
		
		private ENUM_METHOD(String name) {
			this.name = name;
		}

		private String name;
		
		/**
		 * Selects the entry of MultiClassClassifier's own tag table by this constant's display
		 * name. The tag ids 0 to 3 follow the constant order.
		 */
		public SelectedTag value(){
			return new SelectedTag(this.toString(), MultiClassClassifier.TAGS_METHOD);
		}

		/**
		 * Returns the display text rather than the constant name. value() depends on this, so
		 * changing it changes which tag gets selected.
		 */
		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * One Weka instance is kept for the builder's whole life and reconfigured on every build. A
	 * setting skipped by a null check keeps whatever an earlier build or the Weka default left
	 * there.
	 */
	protected final MultiClassClassifier _classifier = new MultiClassClassifier();

	/** The base classifier to be used. */
	protected Classifier classifier;

	/** If set to true, classifier may output additional info to the console. */
	protected boolean debug;

	/** The method to use. */
	protected ENUM_METHOD method;

	/** Sets the multiplier when using random codes. */
	protected double randomWidthFactor;

	/** The random number seed to be used. */
	protected int seed;

	/** Use pairwise coupling (only has an effect for 1-against-1) */
	protected boolean usePairwiseCoupling;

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
	 * Gets the method to use for transforming the multi-class problem into
	 * several 2-class ones.
	 * 
	 * @return the method: 1-against-all, random codes, exhaustive code,
	 *         or 1-against-1
	 */
	public ENUM_METHOD getMethod() {
		return method;
	}

	/**
	 * Sets the method to use for transforming the multi-class problem into
	 * several 2-class ones.
	 * 
	 * @param value
	 *            the method: 1-against-all, random codes, exhaustive code,
	 *            or 1-against-1
	 */
	@Port(direction = Direction.INPUT, name = "method",
			description = "Sets the method to use for transforming the multi-class problem into several 2-class ones.",
			defaultValue = "VALUE_0", order = 2)
	public void setMethod(ENUM_METHOD value) {
		this.method = value;
	}

	/**
	 * Gets the width multiplier for when random codes are used. This determines the
	 * number of codes generated. The actual number is
	 * randomWidthFactor * <number of classes>.
	 * 
	 * @return the width multiplier
	 */
	public double getRandomWidthFactor() {
		return randomWidthFactor;
	}

	/**
	 * Sets the width multiplier for when random codes are used. This determines the
	 * number of codes generated. The actual number is
	 * randomWidthFactor * <number of classes>.
	 * 
	 * @param value
	 *            the width multiplier
	 */
	@Port(direction = Direction.INPUT, name = "randomWidthFactor",
			description = "Sets the width multiplier when using random codes. The number of codes generated will be thus number multiplied by the number of classes.",
			defaultValue = "2.0", order = 3)
	public void setRandomWidthFactor(double value) {
		randomWidthFactor = value;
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
			defaultValue = "1", order = 4)
	public void setSeed(int value) {
		seed = value;
	}

	/**
	 * Gets whether pairwise coupling is used.
	 * 
	 * @return true if pairwise coupling used
	 */
	public boolean getUsePairwiseCoupling() {
		return usePairwiseCoupling;
	}

	/**
	 * Sets whether pairwise coupling is to be used.
	 * 
	 * @param value
	 *            true if pairwise coupling is to be used
	 */
	@Port(direction = Direction.INPUT, name = "usePairwiseCoupling",
			description = "Use pairwise coupling (only has an effect for 1-against-1).",
			defaultValue = "false", order = 5)
	public void setUsePairwiseCoupling(boolean value) {
		usePairwiseCoupling = value;
	}

	/**
	 * Copies every input onto the shared classifier and returns a copy of it. Later builds
	 * therefore never alter an adapter that was already handed out.
	 */
	@Port(direction = Direction.OUTPUT, order = 1006)
	@Override
	public ClassifierAdapter buildClassifier() throws Exception {
		// A null base classifier is allowed by the port, so the one already set on the shared
		// instance stays in place.
		if (this.classifier != null)
			this._classifier.setClassifier(this.classifier);
		this._classifier.setDebug(this.debug);
		// A null method leaves the previously applied method unchanged, rather than resetting it
		// to 1-against-all.
		if (this.method != null)
			this._classifier.setMethod(method.value());
		// Weka only uses this factor for random codes. For example, 2.0 with 5 classes gives 10
		// codes.
		this._classifier.setRandomWidthFactor(this.randomWidthFactor);
		this._classifier.setSeed(this.seed);
		// Weka only applies this for 1-against-1, but it is passed every time so that the shared
		// instance matches this builder.
		this._classifier.setUsePairwiseCoupling(this.usePairwiseCoupling);

		// makeCopy works through serialization, so the base classifier and every other setting
		// must be serializable, or this throws.
		return new ClassifierAdapter(
				(MultiClassClassifier) AbstractClassifier
						.makeCopy(this._classifier));
	}

}
