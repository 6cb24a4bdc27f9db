package es.pelvefen.ei.sing.datatypes.maths;

/**
 * The Interface ConfusionMatrix.
 */
public interface ConfusionMatrix {
	
	/**
	 * Gets the classes.
	 *
	 * @return the classes
	 */
	public String[] getClasses();
	
	/**
	 * Gets the matrix.
	 *
	 * @return the matrix
	 */
	public double[][] getMatrix();
	
	/**
	 * Gets the counts.
	 *
	 * @return the counts
	 */
	public double getCounts();
	
	/**
	 * Counts.
	 *
	 * @param realClass the real class
	 * @param predictedClass the predicted class
	 * @return the double
	 */
	public double counts(String realClass, String predictedClass);
	
	/**
	 * Count.
	 *
	 * @param className the class name
	 * @return the double
	 */
	public double classCounts(String className);
	
	/**
	 * Real counts.
	 *
	 * @param realClass the real class
	 * @return the double
	 */
	public double realCounts(String realClass);
	
	/**
	 * Predicted counts.
	 *
	 * @param predictedClass the predicted class
	 * @return the double
	 */
	public double predictedCounts(String predictedClass);
	
	/**
	 * Correct counts.
	 *
	 * @return the double
	 */
	public double correctCounts();
	
	/**
	 * Wrong counts.
	 *
	 * @return the double
	 */
	public double wrongCounts();
	
	/**
	 * Merge.
	 *
	 * @param matrix the matrix
	 * @return the confusion matrix
	 */
	public ConfusionMatrix merge(ConfusionMatrix matrix);
}
