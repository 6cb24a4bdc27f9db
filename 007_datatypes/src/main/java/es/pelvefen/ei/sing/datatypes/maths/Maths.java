package es.pelvefen.ei.sing.datatypes.maths;

import es.pelvefen.ei.sing.datatypes.validation.ClassificationPerformance;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The Class Maths.
 */
public class Maths {

	/**
	 * Compares with equals on each element, so a null element throws. Returns -1 if the value is
	 * absent.
	 */
	public static <T> int indexOf(T[] matrix, T value){
		for(int i = 0; i < matrix.length; i++)
			if (matrix[i].equals(value))
				return i;
		return -1;
	}

	/**
	 * Accuracy.
	 *
	 * @param matrix the matrix
	 * @return the double
	 */
	public static double accuracy(ConfusionMatrix matrix) {
		// The diagonal sum divided by the total. With zero total the result is NaN (0/0).
		return matrix.correctCounts() / matrix.getCounts();
	}
	
	/**
	 * Kappa per class.
	 *
	 * @param matrix the matrix
	 * @return the map
	 */
	public static Map<String, Double> kappaPerClass(ConfusionMatrix matrix) {
		// TreeMap keeps the result sorted by class name.
		final Map<String, Double> kappas = new TreeMap<String, Double>();
		
		for (String className : matrix.getClasses()) {
			final NegativePositiveConfusionMatrix classMatrix = confusionMatrixForClass(
				className,
				matrix
			);
			kappas.put(
				className,
				kappa(classMatrix)
			);
		}
		
		return kappas;
	}
	
	/**
	 * Accuracy per class.
	 *
	 * @param matrix the matrix
	 * @return the map
	 */
	public static Map<String, Double> accuracyPerClass(ConfusionMatrix matrix) {
		final Map<String, Double> accuracies = new TreeMap<String, Double>();
		
		for (String className : matrix.getClasses()) {
			final NegativePositiveConfusionMatrix classMatrix = confusionMatrixForClass(
				className,
				matrix
			);
			accuracies.put(
				className,
				accuracy(classMatrix)
			);
		}
		
		return accuracies;
	}
	
	/**
	 * Confusion matrix for class.
	 *
	 * @param className the class name
	 * @param matrix the matrix
	 * @return the negative positive confusion matrix
	 */
	public static NegativePositiveConfusionMatrix confusionMatrixForClass(
		String className,
		ConfusionMatrix matrix
	) {
		final String othersClassName;
		// The negative label must differ from className. If both names were equal, indexOfClass
		// would return the first index for both and the 2x2 lookups would collapse. The
		// case-insensitive test renames for any casing of OTHERS.
		if (className.equalsIgnoreCase("OTHERS"))
			othersClassName = "OTHERS_II";
		else
			othersClassName = "OTHERS";
		
		// Builds a one-versus-rest 2x2 with real classes as rows: [0][0] TN = total - classCounts,
		// [0][1] FP = predicted - diagonal, [1][0] FN = real - diagonal, [1][1] TP = diagonal. For
		// [[1,1],[0,1]] and class a this gives [[1,0],[1,1]].
		final double classCounts = matrix.classCounts(className);
		final double classReal = matrix.realCounts(className);
		final double classPredicted = matrix.predictedCounts(className);
		
		return new NegativePositiveConfusionMatrix(
			othersClassName,
			className,
			new double[][]{
				{
					matrix.getCounts() - classCounts, 
					classCounts - classReal
				}, 
				{
					classCounts - classPredicted, 
					classReal + classPredicted - classCounts
				}
			}
		);
	}
	
	/**
	 * Precision.
	 *
	 * @param className the class name
	 * @param matrix the matrix
	 * @return the double
	 */
	public static double precision(String className, ConfusionMatrix matrix){
		return confusionMatrixForClass(className, matrix).precision();
	}
	
	/**
	 * Recall.
	 *
	 * @param className the class name
	 * @param matrix the matrix
	 * @return the double
	 */
	public static double recall(String className, ConfusionMatrix matrix){
		return confusionMatrixForClass(className, matrix).recall();
	}
	
	/**
	 * Sensitivity.
	 *
	 * @param className the class name
	 * @param matrix the matrix
	 * @return the double
	 */
	public static double sensitivity(String className, ConfusionMatrix matrix){
		return confusionMatrixForClass(className, matrix).sensitivity();
	}
	
	/**
	 * Specificity.
	 *
	 * @param className the class name
	 * @param matrix the matrix
	 * @return the double
	 */
	public static double specificity(String className, ConfusionMatrix matrix){
		return confusionMatrixForClass(className, matrix).specificity();
	}
	
	/**
	 * True positive rate.
	 *
	 * @param className the class name
	 * @param matrix the matrix
	 * @return the double
	 */
	public static double truePositiveRate(String className, ConfusionMatrix matrix){
		return confusionMatrixForClass(className, matrix).truePositiveRate();
	}
	
	/**
	 * False positive rate.
	 *
	 * @param className the class name
	 * @param matrix the matrix
	 * @return the double
	 */
	public static double falsePositiveRate(String className, ConfusionMatrix matrix){
		return confusionMatrixForClass(className, matrix).falsePositiveRate();
	}
	
	/**
	 * True negative rate.
	 *
	 * @param className the class name
	 * @param matrix the matrix
	 * @return the double
	 */
	public static double trueNegativeRate(String className, ConfusionMatrix matrix){
		return confusionMatrixForClass(className, matrix).trueNegativeRate();
	}
	
	/**
	 * False negative rate.
	 *
	 * @param className the class name
	 * @param matrix the matrix
	 * @return the double
	 */
	public static double falseNegativeRate(String className, ConfusionMatrix matrix){
		return confusionMatrixForClass(className, matrix).falseNegativeRate();
	}
	
	/**
	 * Positive predictive value.
	 *
	 * @param className the class name
	 * @param matrix the matrix
	 * @return the double
	 */
	public double positivePredictiveValue(String className, ConfusionMatrix matrix){
		return confusionMatrixForClass(className, matrix).positivePredictiveValue();
	}
	
	/**
	 * Negative predictive value.
	 *
	 * @param className the class name
	 * @param matrix the matrix
	 * @return the double
	 */
	public double negativePredictiveValue(String className, ConfusionMatrix matrix){
		return confusionMatrixForClass(className, matrix).negativePredictiveValue();
	}
	
	/**
	 * F measure.
	 *
	 * @param className the class name
	 * @param matrix the matrix
	 * @return the double
	 */
	public static double fMeasure(String className, ConfusionMatrix matrix) {
		return confusionMatrixForClass(className, matrix).fMeasure();
	}
	
	/**
	 * F measure.
	 *
	 * @param className the class name
	 * @param matrix the matrix
	 * @param beta the beta
	 * @return the double
	 */
	public static double fMeasure(String className, ConfusionMatrix matrix, double beta) {
		return confusionMatrixForClass(className, matrix).fMeasure(beta);
	}
	
	/**
	 * Kappa.
	 *
	 * @param matrix the matrix
	 * @return the double
	 */
	public static double kappa(ConfusionMatrix matrix) {
		// Cohen's kappa is (N*correct - sum of real_k*pred_k) / (N^2 - that sum). For
		// [[1,1],[0,1]]: N=3, correct=2, chance=2*1+1*2=4, so (6-4)/(9-4) = 0.4. When chance
		// equals N^2 the result is 0/0 = NaN.
		final double total = matrix.getCounts();
		final double correct = matrix.correctCounts();
		
		double chance = 0;
		for (String className : matrix.getClasses())
			chance += (matrix.realCounts(className) * matrix.predictedCounts(className));
		
		return (total * correct - chance) / (total * total - chance);
	}
	
	/**
	 * Calculate series accuracy.
	 *
	 * @param confusionMatrices the confusion matrices
	 * @return the double[]
	 */
	public static double[] calculateSeriesAccuracy(ConfusionMatrix[] confusionMatrices){
		// Returns {mean, sample standard deviation} of the per-matrix values. An empty array gives
		// a NaN mean.
		final double[] accuracies = new double[confusionMatrices.length];
		for (int i=0; i<confusionMatrices.length; i++)
			accuracies[i] = accuracy(confusionMatrices[i]);
		
		final double mean = mean(accuracies);
		return new double[]{mean, stdDev(accuracies, mean)};	
	}
	
	/**
	 * Calculate series kappa.
	 *
	 * @param confusionMatrices the confusion matrices
	 * @return the double[]
	 */
	public static double[] calculateSeriesKappa(ConfusionMatrix[] confusionMatrices){
		final double[] kappas = new double[confusionMatrices.length];
		for (int i=0; i<confusionMatrices.length; i++)
			kappas[i] = kappa(confusionMatrices[i]);
		
		final double mean = mean(kappas);
		return new double[]{mean, stdDev(kappas, mean)};
	}
	
	/**
	 * Mean.
	 *
	 * @param values the values
	 * @return the double
	 */
	public static double mean(double[] values) {
		double total = 0.0;
		for(double value : values)
			total += value;
		// An empty array gives 0/0 = NaN.
		return total / values.length;
	}
	
	/**
	 * Standard deviation.
	 *
	 * @param values the values
	 * @return the double
	 */
	public static double stdDev(double[] values) {
		// Zero or one value returns 0 instead of dividing by zero in the n-1 divisor.
		if (values.length <= 1) return 0.0;
		return stdDev(values, mean(values));
	}
	
	/**
	 * Standard deviation.
	 *
	 * @param values the values
	 * @param mean the mean
	 * @return the double
	 */
	public static double stdDev(double[] values, double mean) {
		if (values.length <= 1) return 0.0;
		
		double diffs = 0.0;
		for (double value : values)
			diffs += Math.pow(value - mean, 2.0);
		
		// Uses the sample divisor n-1. For {1,3}: mean 2, squared diffs 2, so sqrt(2/1) ≈ 1.414.
		// stdDevP divides by n and gives 1.
		return Math.sqrt(diffs / (values.length - 1));
	}
	
	/**
	 * Standard deviation Population.
	 *
	 * @param values the values
	 * @return the double
	 */
	public static double stdDevP(double[] values) {
		if (values.length <= 1) return 0.0;
		return stdDevP(values, mean(values));
	}
	
	/**
	 * Standard deviation Population.
	 *
	 * @param values the values
	 * @param mean the mean
	 * @return the double
	 */
	public static double stdDevP(double[] values, double mean) {
		if (values.length <= 1) return 0.0;
		
		double diffs = 0.0;
		for (double value : values)
			diffs += Math.pow(value - mean, 2.0);
		
		return Math.sqrt(diffs / (values.length));
	}

	/**
	 * Q statistic.
	 *
	 * @param performanceA the performance a
	 * @param performanceB the performance b
	 * @return the final map
	 */
	public final static Map<String, Double> qStatisticByClass(
		ClassificationPerformance performanceA, 
		ClassificationPerformance performanceB
	){
		// Both performances must map exactly the same samples to the same real classes.
		final Map<?, ?> realA = performanceA.getRealClasses();
		final Map<?, ?> realB = performanceB.getRealClasses();
		if (realA.equals(realB)){
			final Map<?, ?> predictedA = performanceA.getPredictedClasses();
			final Map<?, ?> predictedB = performanceB.getPredictedClasses();
			
			//Iterate over all classes
			final Set<Object> classes = new HashSet<Object>(realA.values());
			final Map<String, Double> stats = new HashMap<String, Double>();
			// Null classes are skipped. The result key is the class's toString, and HashMap gives
			// no key order.
			for (Object c: classes){
				if (c != null){
					//Get data for the actual class.
					String className = c.toString();
					final Map<Object, Object> classReal = new HashMap<Object, Object>();
					final Map<Object, Object> classPredictedA = new HashMap<Object, Object>();
					final Map<Object, Object> classPredictedB = new HashMap<Object, Object>();
					// Only samples whose real class is c are kept. A sample missing from a
					// prediction map is stored with a null value, so the key sets still match in
					// qStatistic.
					for (Map.Entry<?, ?> entry: realA.entrySet())
						if (c.equals(entry.getValue())) {
							Object sampleID = entry.getKey();
							classReal.put(sampleID, entry.getValue());
							classPredictedA.put(sampleID, predictedA.get(sampleID));
							classPredictedB.put(sampleID, predictedB.get(sampleID));
						}
					
					stats.put(className, qStatistic(classReal, classPredictedA, classPredictedB));
				}
			}
			
			return stats;
		}
		else
			throw new IllegalArgumentException("Incompatible performances");
	}
	
	/**
	 * Q statistic.
	 *
	 * @param performanceA the performance a
	 * @param performanceB the performance b
	 * @return the double
	 */
	public final static double qStatistic(
		ClassificationPerformance performanceA, 
		ClassificationPerformance performanceB
	){
		final Map<?, ?> realA = performanceA.getRealClasses();
		final Map<?, ?> realB = performanceB.getRealClasses();
		
		final Map<?, ?> predictedA = performanceA.getPredictedClasses();
		final Map<?, ?> predictedB = performanceB.getPredictedClasses();
		if (realA.equals(realB))
			return qStatistic(realA, predictedA, predictedB);
		else
			throw new IllegalArgumentException("Incompatible performances");
	}
	
	/**
	 * Q statistic.
	 *
	 * @param real the real
	 * @param predictedA the predicted a
	 * @param predictedB the predicted b
	 * @return the double
	 */
	public final static double qStatistic(Map<?, ?> real, Map<?, ?> predictedA, Map<?, ?> predictedB){
		double n11 = 0.0; //Both are correct
		double n10 = 0.0; //A is correct
		double n01 = 0.0; //B is correct
		double n00 = 0.0; //Both are incorrect
		// All three maps must have exactly the same sample ids.
		if (real.keySet().equals(predictedA.keySet()) && real.keySet().equals(predictedB.keySet())){
			for (Object instanceID: real.keySet())
			{
				Object realValue = real.get(instanceID);
				Object predictedValueA = predictedA.get(instanceID);
				Object predictedValueB = predictedB.get(instanceID);
				// Predictions must be non-null, since equals is called on them. If A and B agree,
				// both are right or both are wrong. If they disagree, at most one is right, and
				// the remaining case counts as both wrong.
				if (predictedValueA.equals(predictedValueB)){
					if (predictedValueA.equals(realValue))
						n11++;//Correct predictions
					else
						n00++;//Wrong predictions
				}
				else
					if (predictedValueA.equals(realValue)){
						n10++;//A is correct
					}
					else
						if (predictedValueB.equals(realValue)){
							n01++;//B is correct
						}
						else
							n00++;
			}
			
			// Yule's Q lies in [-1, 1]. Example: n11=3, n00=1, n10=1, n01=1 gives (3-1)/(3+1) =
			// 0.5. A zero denominator yields NaN or an infinity, not an exception.
			return (n11 * n00 - n01 * n10) / (n11 * n00 + n01 * n10);
		}
		else
			throw new IllegalArgumentException("Incompatible performances");
	}
	
}
