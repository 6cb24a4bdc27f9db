package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.OneClassClassifier;
import weka.classifiers.meta.generators.NominalAttributeGenerator;
import weka.classifiers.meta.generators.NumericAttributeGenerator;

/**
 * <!-- globalinfo-start --> One-class classifier that uses two user-selected
 * classifiers, one of which is trained to be an outlier detector, the other
 * which is trained on the target class.
 * <p>
 * <!-- globalinfo-end -->
 */

@Operation
public class OneClassClassifierBuilder implements ClassifierBuilder {
	/**
	 * Builders are serialized, so this version id ties saved builders to this class layout.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * One Weka instance is reused across builds. Any input that is skipped when null keeps the
	 * value from an earlier build or the Weka default.
	 */
	protected final OneClassClassifier _classifier = new OneClassClassifier();

	/** The base classifier to be used. */
	protected Classifier classifier;

	/** If set to true, classifier may output additional info to the console. */
	protected boolean debug;

	/** Whether to use density or threshold estimate. */
	protected boolean densityOnly;

	/** The Nominal data generator to use */
	protected NominalAttributeGenerator nominalGenerator;

	/**
	 * number of repeats for internal cross-validation to build density
	 * estimator
	 */
	protected int numRepeats;

	/** The numeric data generator to use */
	protected NumericAttributeGenerator numericGenerator;

	/**
	 * the percentage of data that will be kept for internal cross-validation
	 */
	protected double percentageHeldout;

	/**
	 * The proportion of data generated compared with the number for the
	 * target class.
	 */
	protected double proportionGenerated;

	/** the seed used for randomization */
	protected int seed;

	/** the class label to do one-class classification on */
	protected String targetClassLabel;

	/**
	 * The target rejection rate - the proportion of target class samples that
	 * we reject in order to build a threshold
	 */
	protected double targetRejectionRate;

	/**
	 * Whether the weighting on instances is based on their prevalence in the
	 * data or just kept equal for all instances
	 */
	protected boolean useInstanceWeights;

	/**
	 * Whether Laplace correction will be used (based on the number of class
	 * labels) - useful for classifiers that use the number of class labels to
	 * make use of a laplace value based on the unseen class
	 */
	protected boolean useLaplaceCorrection;

	/**
	 * Sets the actual base classifier.
	 * 
	 * @param value
	 *            the base classifier
	 */
	@Port(direction = Direction.INPUT, name = "classifier",
			description = "The base classifier to be used.", allowNull = true,
			order = 0
	)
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
			defaultValue = "false", order = 1
	)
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
	 * Return true if the density estimate is to be used
	 * 
	 * @return true if the density estimate is to be used
	 */
	public boolean getDensityOnly() {
		return this.densityOnly;
	}

	/**
	 * Sets whether the density estimate is to be used without a threshold
	 * 
	 * @param value
	 *            true if the density estimate is to be used without a threshold
	 */
	@Port(direction = Direction.INPUT, name = "densityOnly",
			description = "If true, the density estimate will be used by itself.",
			defaultValue = "false", order = 2
	)
	public void setDensityOnly(boolean value) {
		this.densityOnly = value;
	}

	/**
	 * Get the setting for the Nominal data generator to use
	 * 
	 * @return the nominal data generator
	 */
	public NominalAttributeGenerator getNominalGenerator() {
		return this.nominalGenerator;
	}

	/**
	 * Sets the Nominal data generator to use.
	 * 
	 * @param value
	 *            the nominal data generator
	 */
	@Port(direction = Direction.INPUT, name = "nominalGenerator",
			description = "The nominal data generator to use.", allowNull = true,
			order = 3
	)
	public void setNominalGenerator(NominalAttributeGenerator value) {
		this.nominalGenerator = value;
	}

	/**
	 * Get the number of repeats for internal CV
	 * 
	 * @return the number of repeats for internal CV
	 */
	public int getNumRepeats() {
		return this.numRepeats;
	}

	/**
	 * Sets the number of repeats for internal CV
	 * 
	 * @param value
	 *            the number of repeats
	 */
	@Port(direction = Direction.INPUT, name = "numRepeats",
			description = "The number of repeats for (internal) cross-validation.",
			defaultValue = "10", order = 4
	)
	public void setNumRepeats(int value) {
		this.numRepeats = value;
	}

	/**
	 * Gets the numeric data generator to use.
	 * 
	 * @return numeric data generator to use
	 */
	public NumericAttributeGenerator getNumericGenerator() {
		return this.numericGenerator;
	}

	/**
	 * Set the numeric data generator to use.
	 * 
	 * @param value
	 *            the numeric data generator
	 */
	@Port(direction = Direction.INPUT, name = "numericGenerator",
			description = "The numeric data generator to use.", allowNull = true,
			order = 5
	)
	public void setNumericGenerator(NumericAttributeGenerator value) {
		this.numericGenerator = value;
	}

	/**
	 * Gets the percentage of data that will be held out from each iteration of
	 * internal cross-validation.
	 * 
	 * @return the percentage of data that will be held out from each iteration
	 */
	public double getPercentageHeldout() {
		return percentageHeldout;
	}

	/**
	 * Sets the percentage of data that will be held out from each iteration of
	 * internal cross-validation
	 * 
	 * @param value
	 *            the percentage
	 */
	@Port(direction = Direction.INPUT, name = "percentageHeldout",
			description = "The percentage of data that will be heldout in each iteration of (internal) cross-validation.",
			defaultValue = "10.0", order = 6
	)
	public void setPercentageHeldout(double value) {
		this.percentageHeldout = value;
	}

	/**
	 * Gets the proportion of data that will be generated compared to the target
	 * class label.
	 * 
	 * @return the proportion to generate
	 */
	public double getProportionGenerated() {
		return proportionGenerated;
	}

	/**
	 * Sets the proportion of data that will be generated compared to the target
	 * class label.
	 * 
	 * @param value
	 *            the proportion to generate
	 */
	@Port(direction = Direction.INPUT, name = "proportionGenerated",
			description = "The proportion of data that will be generated compared to the target class label.",
			defaultValue = "0.5", order = 7
	)
	public void setProportionGenerated(double value) {
		this.proportionGenerated = value;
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
			defaultValue = "1", order = 8
	)
	public void setSeed(int value) {
		this.seed = value;
	}

	/**
	 * return the class label that the one-class classification will be done on.
	 * 
	 * @return the class label that the one-class classification will be done on
	 */
	public String getTargetClassLabel() {
		return this.targetClassLabel;
	}

	/**
	 * Set the class label to do one-class classification on. A null label
	 * leaves the classifier's current label unchanged.
	 * 
	 * @param label
	 *            the target class label
	 */
	@Port(direction = Direction.INPUT, name = "targetClassLabel",
			description = "The class label to perform one-class classification on.",
			defaultValue = "target", allowNull = true, order = 9
	)
	public void setTargetClassLabel(String label) {
		this.targetClassLabel = label;
	}

	/**
	 * Gets the target rejection rate, ie, the proportion of target class
	 * samples that we will reject in order to build a threshold
	 * 
	 * @return the target rejection rate
	 */
	public double getTargetRejectionRate() {
		return targetRejectionRate;
	}

	/**
	 * Sets the target rejection rate, ie, the proportion of target class
	 * samples that we will reject in order to build a threshold
	 * 
	 * @param value
	 *            the target rejection rate
	 */
	@Port(direction = Direction.INPUT, name = "targetRejectionRate",
			description = "The target rejection rate, ie, the proportion of target class samples that will be rejected in order to build a threshold.",
			defaultValue = "0.1", order = 10
	)
	public void setTargetRejectionRate(double value) {
		this.targetRejectionRate = value;
	}

	/**
	 * Gets whether the weighting on instances is based on their prevalence in
	 * the data or just kept equal for all instances
	 * 
	 * @return true if the weighting on instances is based on their prevalence
	 */
	public boolean getUseInstanceWeights() {
		return useInstanceWeights;
	}

	/**
	 * Sets whether the weighting on instances is based on their prevalence in
	 * the data or just kept equal for all instances
	 * 
	 * @param value
	 *            true if instance weights are to be based on prevalence
	 */
	@Port(direction = Direction.INPUT, name = "useInstanceWeights",
			description = "If true, the weighting on instances is based on their prevalence in the data.",
			defaultValue = "false", order = 11
	)
	public void setUseInstanceWeights(boolean value) {
		this.useInstanceWeights = value;
	}

	/**
	 * Gets whether Laplace correction will be used (based on the number of
	 * class labels) - useful for classifiers that use the number of class
	 * labels to make use of a laplace value based on the unseen class
	 * 
	 * @return true if Laplace correction is to be used, false otherwise
	 */
	public boolean getUseLaplaceCorrection() {
		return this.useLaplaceCorrection;
	}

	/**
	 * Sets whether Laplace correction will be used (based on the number of
	 * class labels) - useful for classifiers that use the number of class
	 * labels to make use of a laplace value based on the unseen class
	 * 
	 * @param value
	 *            given true if Laplace correction is to be used, false
	 *            otherwise
	 */
	@Port(direction = Direction.INPUT, name = "useLaplaceCorrection",
			description = "If true, then Laplace correction will be used (reduces the number of class labels to two, target and outlier class, regardless of how many class labels actually exist) - useful for classifiers that use the number of class labels to make use of a Laplace value based on the unseen class.",
			defaultValue = "false", order = 12
	)
	public void setUseLaplaceCorrection(boolean value) {
		this.useLaplaceCorrection = value;
	}

	/**
	 * Pushes every setting onto the shared classifier and returns a serialized copy. Each adapter
	 * is therefore fixed at the settings it was built with.
	 */
	@Port(direction = Direction.OUTPUT, order = 1013)
	@Override
	public ClassifierAdapter buildClassifier() throws Exception {
		// The classifier, the two generators and the target label are only applied when they are
		// non-null. Clearing one of these inputs therefore does not reset it.
		if (this.classifier != null)
			this._classifier.setClassifier(this.classifier);
		this._classifier.setDebug(this.debug);
		this._classifier.setDensityOnly(this.densityOnly);
		// The generators are handed over as objects rather than copied here. Only the copy made
		// below is separated from later changes to them.
		if (this.nominalGenerator != null)
			this._classifier.setNominalGenerator(this.nominalGenerator);
		this._classifier.setNumRepeats(this.numRepeats);
		if (this.numericGenerator != null)
			this._classifier.setNumericGenerator(this.numericGenerator);
		// This is a percentage, so the default of 10.0 means ten percent of the data, not ten
		// instances.
		this._classifier.setPercentageHeldout(this.percentageHeldout);
		// This is a proportion of the target-class count. For example, 0.5 with 200 target
		// instances generates about 100 instances.
		this._classifier.setProportionGenerated(this.proportionGenerated);
		this._classifier.setSeed(this.seed);
		// A null label keeps the current one. The port's default of "target" only applies when the
		// framework supplies it.
		if (this.targetClassLabel != null)
			this._classifier.setTargetClassLabel(this.targetClassLabel);
		// This is a fraction. For example, 0.1 rejects about one target sample in ten when the
		// threshold is set.
		this._classifier.setTargetRejectionRate(this.targetRejectionRate);
		this._classifier.setUseInstanceWeights(this.useInstanceWeights);
		this._classifier.setUseLaplaceCorrection(this.useLaplaceCorrection);

		// makeCopy serializes everything, so the base classifier and both generators must be
		// serializable.
		return new ClassifierAdapter(
				(OneClassClassifier) AbstractClassifier.makeCopy(this._classifier));
	}

}
