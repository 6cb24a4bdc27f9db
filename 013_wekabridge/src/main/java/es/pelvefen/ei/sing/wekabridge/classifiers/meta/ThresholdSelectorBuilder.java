package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.ThresholdSelector;
import weka.core.SelectedTag;

/**
 * The Class ThresholdSelectorBuilder.
 * 
 * Builds a `weka.classifiers.meta.ThresholdSelector` classifier.
 */
@Operation
public class ThresholdSelectorBuilder implements ClassifierBuilder {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	/** The _classifier. */
	protected final ThresholdSelector _classifier;

	/**
	 * Which class value do we want to find the optimal threshold for.
	 */
	public static enum ENUM_DESIGNATEDCLASS implements Serializable {
		/**
		 * Each label must match the readable text of the tag with the same index in value(). The
		 * label is how the SelectedTag is looked up, and a mismatch leaves no tag to select.
		 */
		VALUE_0("First class value"), VALUE_1("Second class value"), VALUE_2("Least frequent class value"),
		VALUE_3("Most frequent class value"), VALUE_4("Class value named: \"yes\", \"pos(itive)\",\"1\"");

		private String name;

		ENUM_DESIGNATEDCLASS(String name) {
			this.name = name;
		}

		/**
		 * Selects the tag of ThresholdSelector's own table whose text equals this constant's
		 * label. The suffix of VALUE_n is the tag ID, so VALUE_3 selects the tag with
		 * ID 3.
		 */
		public SelectedTag value() {
			return new SelectedTag(this.toString(), ThresholdSelector.TAGS_OPTIMIZE);
		}

		public String toString() {
			return this.name;
		}
	}

	/**
	 * The method used to determine the best threshold.
	 */
	public static enum ENUM_EVALUATIONMODE implements Serializable {
		/**
		 * Constants are declared in descending ID order, but lookup uses the label, not the
		 * position. VALUE_0 still maps to the tag with ID 0, "N-Fold cross validation".
		 */
		VALUE_2("Entire training set"), VALUE_1("Single tuned fold"), VALUE_0("N-Fold cross validation");

		private String name;

		ENUM_EVALUATIONMODE(String name) {
			this.name = name;
		}

		/**
		 * Selection matches on the label text in ThresholdSelector's own table, so the constant
		 * order does not affect which ID is chosen.
		 */
		public SelectedTag value() {
			return new SelectedTag(this.toString(), ThresholdSelector.TAGS_EVAL);
		}

		public String toString() {
			return this.name;
		}
	}

	/**
	 * The measure used to determine the best threshold.
	 */
	public static enum ENUM_MEASURE implements Serializable {
		/**
		 * IDs start at 1, so VALUE_1 ("FMEASURE") corresponds to the tag with ID 1. Each label
		 * must stay identical to its tag text for the lookup in value() to succeed.
		 */
		VALUE_1("FMEASURE"), VALUE_2("ACCURACY"), VALUE_3("TRUE_POS"), VALUE_4("TRUE_NEG"), VALUE_5("TP_RATE"),
		VALUE_6("PRECISION"), VALUE_7("RECALL");

		private String name;

		ENUM_MEASURE(String name) {
			this.name = name;
		}

		/**
		 * ThresholdSelector's table has seven tags with IDs 1 to 7, one for each constant's
		 * label.
		 */
		public SelectedTag value() {
			return new SelectedTag(this.toString(), ThresholdSelector.TAGS_MEASURE);
		}

		public String toString() {
			return this.name;
		}
	}

	/**
	 * The type of prediction range correction performed.
	 */
	public static enum ENUM_RANGECORRECTION implements Serializable {
		/**
		 * Only two modes exist: ID 0 for no correction and ID 1 for min/max correction. Each label
		 * must match its tag text.
		 */
		VALUE_0("No range correction"), VALUE_1("Correct based on min/max observed");

		private String name;

		ENUM_RANGECORRECTION(String name) {
			this.name = name;
		}

		public SelectedTag value() {
			return new SelectedTag(this.toString(), ThresholdSelector.TAGS_RANGE);
		}

		public String toString() {
			return this.name;
		}
	}

	/**
	 * The base classifier to be used
	 */
	protected Classifier classifier;

	/**
	 * If set to true, classifier may output additional info to the console
	 */
	protected boolean debug;

	/**
	 * Class value for which you would like to perform optimisation. Pick the
	 * first class value. Pick the second class value. Pick whichever class is
	 * least frequent. Pick whichever class value is most frequent. Pick the
	 * first class named any of "yes","pos(itive)", "1", or the least frequent
	 * if no matches).
	 */
	protected ENUM_DESIGNATEDCLASS designatedClass;

	/**
	 * The method used to determine the best threshold. Perform optimization
	 * based on the entire training set (may result in overfitting). Perform an
	 * n-fold cross-validation (may be time consuming). Perform one fold of an
	 * n-fold cross-validation (faster but likely less accurate).
	 */
	protected ENUM_EVALUATIONMODE evaluationMode;

	/**
	 * Manual threshold value to use. If set (non-negative value between 0 and
	 * 1), all options pertaining to automatic threshold selection are ignored.
	 */
	protected double manualThresholdValue = -1.0;

	/**
	 * The measure used to determine the best threshold.
	 */
	protected ENUM_MEASURE measure;

	/**
	 * The number of folds used during full cross-validation and tuned fold
	 * evaluation. Automatically reduced if there are insufficient positive
	 * examples.
	 */
	protected int numXValFolds = 3;

	/**
	 * The type of prediction range correction performed. Do not do any range
	 * correction, or expand predicted probabilities so that the min probability
	 * observed during optimising maps to 0, and the max maps to 1 (values
	 * outside this range are clipped to 0 and 1).
	 */
	protected ENUM_RANGECORRECTION rangeCorrection;

	/**
	 * The random number seed to be used
	 */
	protected int seed;

	/**
	 * Instantiates a new threshold selector builder.
	 */
	public ThresholdSelectorBuilder() {
		// One ThresholdSelector is reused across builds. Settings skipped in a build keep the
		// values left by the previous one.
		this._classifier = new ThresholdSelector();
	}

	/**
	 * Sets the classifier.
	 *
	 * @param classifier the new classifier
	 */
	@Port(direction = Direction.INPUT, name = "classifier", description = "The base classifier to be used.", allowNull = true, order = 0)
	public void setClassifier(Classifier classifier) {
		this.classifier = classifier;
	}

	/**
	 * Gets the classifier.
	 *
	 * @return the classifier
	 */
	public Classifier getClassifier() {
		return this.classifier;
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
	 * Sets the designated class.
	 *
	 * @param designatedClass the new designated class
	 */
	@Port(direction = Direction.INPUT, name = "designatedClass", description = "Sets the class value for which the optimization is performed. The options are: "
			+ "pick the first class value; "
			+ "pick the second class value; "
			+ "pick whichever class is least frequent; "
			+ "pick whichever class value is most frequent; "
			+ "pick the first class named any of \"yes\",\"pos(itive)\", \"1\", or the least frequent if no matches).", defaultValue = "VALUE_4", order = 2)
	public void setDesignatedClass(ENUM_DESIGNATEDCLASS designatedClass) {
		this.designatedClass = designatedClass;
	}

	/**
	 * Gets the designated class.
	 *
	 * @return the designated class
	 */
	public ENUM_DESIGNATEDCLASS getDesignatedClass() {
		return this.designatedClass;
	}

	/**
	 * Sets the evaluation mode.
	 *
	 * @param evaluationMode the new evaluation mode
	 */
	@Port(direction = Direction.INPUT, name = "evaluationMode", description = "Sets the method used to determine the threshold/performance curve. The options are: "
			+ "perform optimization based on the entire training set (may result in overfitting); "
			+ "perform an n-fold cross-validation (may be time consuming); "
			+ "perform one fold of an n-fold cross-validation (faster but likely less accurate).", defaultValue = "VALUE_1", order = 3)
	public void setEvaluationMode(ENUM_EVALUATIONMODE evaluationMode) {
		this.evaluationMode = evaluationMode;
	}

	/**
	 * Gets the evaluation mode.
	 *
	 * @return the evaluation mode
	 */
	public ENUM_EVALUATIONMODE getEvaluationMode() {
		return this.evaluationMode;
	}

	/**
	 * Sets the manual threshold value.
	 *
	 * @param manualThresholdValue the new manual threshold value
	 */
	@Port(direction = Direction.INPUT, name = "manualThresholdValue", description = "Sets a manual threshold value to use. If this is set (non-negative value between 0 and 1), then all options pertaining to automatic threshold selection are ignored.", defaultValue = "-1.0", order = 4)
	public void setManualThresholdValue(double manualThresholdValue) {
		this.manualThresholdValue = manualThresholdValue;
	}

	/**
	 * Gets the manual threshold value.
	 *
	 * @return the manual threshold value
	 */
	public double getManualThresholdValue() {
		return this.manualThresholdValue;
	}

	/**
	 * Sets the measure.
	 *
	 * @param measure the new measure
	 */
	@Port(direction = Direction.INPUT, name = "measure", description = "Sets the measure for determining the threshold.", defaultValue = "VALUE_1", order = 5)
	public void setMeasure(ENUM_MEASURE measure) {
		this.measure = measure;
	}

	/**
	 * Gets the measure.
	 *
	 * @return the measure
	 */
	public ENUM_MEASURE getMeasure() {
		return this.measure;
	}

	/**
	 * Sets the number x val folds.
	 *
	 * @param numXValFolds the new number x val folds
	 */
	@Port(direction = Direction.INPUT, name = "numXValFolds", description = "Sets the number of folds used during full cross-validation and tuned fold evaluation. This number will be automatically reduced if there are insufficient positive examples.", defaultValue = "3", order = 6)
	public void setNumXValFolds(int numXValFolds) {
		this.numXValFolds = numXValFolds;
	}

	/**
	 * Gets the number x val folds.
	 *
	 * @return the number x val folds
	 */
	public int getNumXValFolds() {
		return this.numXValFolds;
	}

	/**
	 * Sets the range correction.
	 *
	 * @param rangeCorrection the new range correction
	 */
	@Port(direction = Direction.INPUT, name = "rangeCorrection", description = "Sets the type of prediction range correction performed. The options are: "
			+ "do not do any range correction; "
			+ "expand predicted probabilities so that the minimum probability observed during the optimization maps to 0, and the maximum maps to 1 (values outside this range are clipped to 0 and 1).", defaultValue = "VALUE_0", order = 7)
	public void setRangeCorrection(ENUM_RANGECORRECTION rangeCorrection) {
		this.rangeCorrection = rangeCorrection;
	}

	/**
	 * Gets the range correction.
	 *
	 * @return the range correction
	 */
	public ENUM_RANGECORRECTION getRangeCorrection() {
		return this.rangeCorrection;
	}

	/**
	 * Sets the seed.
	 *
	 * @param seed the new seed
	 */
	@Port(direction = Direction.INPUT, name = "seed", description = "The random number seed to be used.", defaultValue = "1", order = 8)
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
	 * Builds the threshold selector classifier.
	 *
	 * @return the built ThresholdSelector classifier
	 * @throws Exception the exception
	 */
	@Override
	@Port(direction = Direction.OUTPUT, order = 1009)
	public ClassifierAdapter buildClassifier() throws Exception {
		// A null base classifier keeps the reused instance's current classifier, not an empty one.
		if (this.classifier != null) {
			this._classifier.setClassifier(this.classifier);
		}
		this._classifier.setDebug(this.debug);
		// Enum settings are applied only when non-null. A null leaves the instance's existing
		// selection, either the ThresholdSelector default or the value from an earlier build.
		if (this.designatedClass != null) {
			this._classifier.setDesignatedClass(this.designatedClass.value());
		}
		if (this.evaluationMode != null) {
			this._classifier.setEvaluationMode(this.evaluationMode.value());
		}
		// Always applied. If the setter is never called, the field keeps the port default of -1.0,
		// which leaves automatic threshold selection in effect.
		this._classifier.setManualThresholdValue(this.manualThresholdValue);
		if (this.measure != null) {
			this._classifier.setMeasure(this.measure.value());
		}
		// Always applied. If never set, the field keeps the port default of 3.
		this._classifier.setNumXValFolds(this.numXValFolds);
		if (this.rangeCorrection != null) {
			this._classifier.setRangeCorrection(this.rangeCorrection.value());
		}
		// The seed is applied on every build. An unset seed is 0, not the port default of 1.
		this._classifier.setSeed(this.seed);
		// The serialization-based copy detaches the returned classifier from _classifier, so
		// reconfiguring this builder afterwards does not alter classifiers already handed out.
		return new ClassifierAdapter(
				(ThresholdSelector) AbstractClassifier.makeCopy(this._classifier));
	}
}
