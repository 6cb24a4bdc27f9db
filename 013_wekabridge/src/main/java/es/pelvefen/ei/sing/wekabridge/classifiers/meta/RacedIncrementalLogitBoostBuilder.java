package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.RacedIncrementalLogitBoost;
import weka.core.SelectedTag;

/**
 * <!-- globalinfo-start --> Builds a committee of Incremental LogitBoost models
 * where each committee is constructed using Race search.
 * <p>
 * <!-- globalinfo-end -->
 */

@Operation
public class RacedIncrementalLogitBoostBuilder implements ClassifierBuilder {

	/**
	 * Builders are serialized, so this version id ties saved builders to this class layout.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each constant's display name selects the Weka tag in value(), so the names and the tag texts
	 * must stay identical. The tag ids 0 and 1 follow the constant order.
	 */
	public static enum ENUM_PRUNINGTYPE implements Serializable {
		VALUE_0("No pruning"),VALUE_1("Log likelihood pruning");
		
		private String name;
		
		private ENUM_PRUNINGTYPE(String name){
			this.name=name;
		}
		
		/**
		 * Selects an entry of the classifier's own pruning tags, which it alone takes, by this
		 * constant's display text.
		 */
		public SelectedTag value(){
			return new SelectedTag(this.toString(), RacedIncrementalLogitBoost.TAGS_PRUNETYPE);
		}

		/**
		 * value() depends on this display text, so changing it changes which pruning tag is
		 * picked.
		 */
		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * One Weka instance is reused across builds. The classifier and pruning type keep their old
	 * values when the input is null.
	 */
	protected final RacedIncrementalLogitBoost _classifier = new RacedIncrementalLogitBoost();

	/** The base classifier to be used. */
	protected Classifier classifier;

	/** If set to true, classifier may output additional info to the console. */
	protected boolean debug;

	/**
	 * The maximum number of instances to train each model with. Initially, for
	 * each model minChunkSize instances are used, but this doubles as the
	 * iterations proceed until the max size is reached.
	 */
	protected int maxChunkSize;

	/**
	 * The minimum number of instances that each model will be built with. If
	 * equal to maxChunkSize all models will be built with maxChunkSize
	 * instances.
	 */
	protected int minChunkSize;

	/**
	 * The pruning method to use: none, or prune when log-likelihood stops
	 * increasing
	 */
	protected ENUM_PRUNINGTYPE pruningType;

	/** The random number seed. */
	protected int seed;

	/**
	 * Whether to use resampling when building the models at each iteration (or
	 * just reweight if possible).
	 */
	protected boolean useResampling;

	/**
	 * The number of instances that will be held out of the data stream for
	 * validation. Instances will be taken from the beginning of the stream.
	 */
	protected int validationChunkSize;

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
	 * Gets the max chunk size
	 * 
	 * @return the maximum chunk size
	 */
	public int getMaxChunkSize() {
		return maxChunkSize;
	}

	/**
	 * Set the maximum chunk size
	 * 
	 * @param value
	 *            the maximum chunk size
	 */
	@Port(direction = Direction.INPUT, name = "maxChunkSize",
			description = "The maximum number of instances to train the base learner with. The chunk sizes used will start at minChunkSize and grow twice as large for as many times as they are less than or equal to the maximum size.",
			defaultValue = "2000", order = 2)
	public void setMaxChunkSize(int value) {
		this.maxChunkSize = value;
	}

	/**
	 * Gets the min chunk size
	 * 
	 * @return the minimum chunk size
	 */
	public int getMinChunkSize() {
		return minChunkSize;
	}

	/**
	 * Set the minimum chunk size
	 * 
	 * @param value
	 *            the minimum chunk size
	 */
	@Port(direction = Direction.INPUT, name = "minChunkSize",
			description = "The minimum number of instances to train the base learner with.",
			defaultValue = "500", order = 3)
	public void setMinChunkSize(int value) {
		this.minChunkSize = value;
	}

	/**
	 * Gets the pruning method to use.
	 * 
	 * @return the pruning type: no pruning or log likelihood pruning
	 */
	public ENUM_PRUNINGTYPE getPruningType() {
		return pruningType;
	}

	/**
	 * Sets the pruning method to use.
	 * 
	 * @param value
	 *            the pruning type: no pruning or log likelihood pruning
	 */
	@Port(direction = Direction.INPUT, name = "pruningType",
			description = "The pruning method to use within each committee. Log likelihood pruning will discard new models if they have a negative effect on the log likelihood of the validation data.",
			defaultValue = "VALUE_1", order = 4)
	public void setPruningType(ENUM_PRUNINGTYPE value) {
		this.pruningType = value;
	}

	/**
	 * Gets the seed used for creating training/validation sets
	 * 
	 * @return the seed
	 */
	public int getSeed() {
		return seed;
	}

	/**
	 * Sets the seed for creating training/validation sets
	 * 
	 * @param value
	 *            the seed
	 */
	@Port(direction = Direction.INPUT, name = "seed",
			description = "The random number seed to be used.",
			defaultValue = "1", order = 5)
	public void setSeed(int value) {
		this.seed = value;
	}

	/**
	 * Determines if resampling is performed rather than using weight-handling
	 * capabilities of base classifier
	 * 
	 * @return true if resampling is performed
	 */
	public boolean getUseResampling() {
		return useResampling;
	}

	/**
	 * Determines if resampling is performed rather than using weight-handling
	 * capabilities of base classifier
	 * 
	 * @param value
	 *            true if resampling is performed
	 */
	@Port(direction = Direction.INPUT, name = "useResampling",
			description = "Force the use of resampling data rather than using the weight-handling capabilities of the base classifier. Resampling is always used if the base classifier cannot handle weighted instances.",
			defaultValue = "false", order = 6)
	public void setUseResampling(boolean value) {
		this.useResampling = value;
	}

	/**
	 * Gets the validation chunk size - the number of instances used for
	 * validation
	 * 
	 * @return the validation chunk size
	 */
	public int getValidationChunkSize() {
		return validationChunkSize;
	}

	/**
	 * Set the validation chunk size - the number of instances used for
	 * validation
	 * 
	 * @param value
	 *            the validation chunk size
	 */
	@Port(direction = Direction.INPUT, name = "validationChunkSize",
			description = "The number of instances to hold out for validation. These instances will be taken from the beginning of the stream, so learning will not start until these instances have been consumed first.",
			defaultValue = "1000", order = 7)
	public void setValidationChunkSize(int value) {
		this.validationChunkSize = value;
	}

	/**
	 * Applies all inputs to the shared booster and returns a serialized copy. Adapters made
	 * earlier are not affected by later builds.
	 */
	@Port(direction = Direction.OUTPUT, order = 1008)
	@Override
	public ClassifierAdapter buildClassifier() throws Exception {
		// A null input keeps the previously set base classifier.
		if (this.classifier != null)
			this._classifier.setClassifier(this.classifier);
		this._classifier.setDebug(this.debug);
		// The chunk sizes are passed through unchecked. Starting at min, a chunk doubles while it
		// stays within max. For example, 500 and 2000 give chunks of 500, 1000 and 2000.
		this._classifier.setMaxChunkSize(this.maxChunkSize);
		this._classifier.setMinChunkSize(this.minChunkSize);
		// A null pruning type keeps the one set before, rather than falling back to the port
		// default of log likelihood pruning.
		if (this.pruningType != null)
			this._classifier.setPruningType(this.pruningType.value());
		this._classifier.setSeed(this.seed);
		this._classifier.setUseResampling(this.useResampling);
		// These instances are taken from the start of the stream before any training, so with the
		// default of 1000, learning starts only after 1000 instances.
		this._classifier.setValidationChunkSize(this.validationChunkSize);

		// The copy is made by serialization, so the base classifier must be serializable.
		return new ClassifierAdapter(
				(RacedIncrementalLogitBoost) AbstractClassifier
						.makeCopy(this._classifier));
	}

}
