package es.pelvefen.ei.sing.datatypes.maths;

/**
 * The Class NegativePositiveConfusionMatrix.
 */
public class NegativePositiveConfusionMatrix extends ArrayConfusionMatrix {

	/** The Constant POSITIVE. */
	private final static String POSITIVE = "Positive";
	
	/** The Constant NEGATIVE. */
	private final static String NEGATIVE = "Negative";
	
	/** The negative name. */
	private final String negativeName;
	
	/** The positive name. */
	private final String positiveName;
	
	/**
	 * Instantiates a new negative positive confusion matrix.
	 *
	 * @param matrix the matrix
	 */
	public NegativePositiveConfusionMatrix(double[][] matrix) {
		// Uses the fixed labels "Negative" and "Positive".
		this(NEGATIVE, POSITIVE, matrix);
	}

	/**
	 * Instantiates a new negative positive confusion matrix.
	 *
	 * @param negativeName the negative name
	 * @param positiveName the positive name
	 * @param matrix the matrix
	 */
	public NegativePositiveConfusionMatrix(
		String negativeName, 
		String positiveName, 
		double[][] matrix
	) {
		// Index 0 is negative and index 1 is positive, with real classes as rows: [0][0] TN,
		// [0][1] FP, [1][0] FN, [1][1] TP. The two names must differ for the lookups below to
		// reach distinct cells.
		super(
			new String[]{negativeName, positiveName},
			matrix
		);
		this.negativeName = negativeName;
		this.positiveName = positiveName;
	}

	/**
	 * True Negative.
	 *
	 * @return the double
	 */
	public double trueNegative() {
		return this.counts(negativeName, negativeName);
	}

	/**
	 * True Positive.
	 *
	 * @return the double
	 */
	public double truePositive() {
		return this.counts(positiveName, positiveName);
	}

	/**
	 * False Negative.
	 *
	 * @return the double
	 */
	public double falseNegative() {
		// Real positive predicted as negative.
		return this.counts(positiveName, negativeName);
	}

	/**
	 * False Positive.
	 *
	 * @return the double
	 */
	public double falsePositive() {
		// Real negative predicted as positive.
		return this.counts(negativeName, positiveName);
	}
	
	/**
	 * Precision.
	 *
	 * @return the double
	 */
	public double precision(){
		return this.positivePredictiveValue();
	}
	
	/**
	 * Recall.
	 *
	 * @return the double
	 */
	public double recall(){
		return this.truePositiveRate();
	}
	
	/**
	 * Sensitivity.
	 *
	 * @return the double
	 */
	public double sensitivity(){
		return this.truePositiveRate();
	}
	
	/**
	 * Specificity.
	 *
	 * @return the double
	 */
	public double specificity(){
		return this.trueNegativeRate();
	}

	/**
	 * True positive rate.
	 *
	 * @return the double
	 */
	public double truePositiveRate() {
		// All these rates are plain double divisions. An empty denominator gives NaN rather than
		// an exception.
		return truePositive() / (falseNegative() + truePositive());
	}

	/**
	 * False positive rate.
	 *
	 * @return the double
	 */
	public double falsePositiveRate() {
		return falsePositive() / (trueNegative() + falsePositive());
	}

	/**
	 * True negative rate.
	 *
	 * @return the double
	 */
	public double trueNegativeRate() {
		return trueNegative() / (trueNegative() + falsePositive());
	}

	/**
	 * False negative rate.
	 *
	 * @return the double
	 */
	public double falseNegativeRate() {
		return falseNegative() / (falseNegative() + truePositive());
	}

	/**
	 * Positive pred. value.
	 *
	 * @return the double
	 */
	public double positivePredictiveValue() {
		return truePositive() / (truePositive() + falsePositive());
	}

	/**
	 * Negative pred. value.
	 *
	 * @return the double
	 */
	public double negativePredictiveValue() {
		return trueNegative() / (falseNegative() + trueNegative());
	}

	/**
	 * F measure.
	 *
	 * @return the double
	 */
	public double fMeasure() {
		return fMeasure(1.0d);
	}

	/**
	 * F beta measure.
	 *
	 * @param beta the beta
	 * @return the double
	 */
	public double fMeasure(double beta) {
		final double precision = this.precision();
		final double recall = this.recall();

		final double beta2 = beta * beta;
		// F-beta = (1+b^2)PR / (b^2 P + R). With P=0.5, R=1, b=1 this is 1/1.5 ≈ 0.667. b > 1
		// weights recall more.
		return (1. + beta2) * (precision * recall) / (beta2 * precision + recall);
	}

}
