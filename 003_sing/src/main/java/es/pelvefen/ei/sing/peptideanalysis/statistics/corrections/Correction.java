package es.pelvefen.ei.sing.peptideanalysis.statistics.corrections;

/**
 * Implementations must return an array of the same length and index order as the input, and must
 * throw InterruptedException if the thread is interrupted.
 */
public interface Correction {
	/**
	 * Corrects an array of p-values. The resultant array maintains same positions.
	 * <br>For example, given an array of p-values [0.05, 0.0002, 0.028] the 
	 * result is in the same position, so the result may be [0.05, 0.0006, 0.042]
	 * for a FDR correction.
	 * @param pValues An array of p-values.
	 * @return The corrected values, in the same order as the p-values.
	 * @throws InterruptedException If the thread is interrupted.
	 */
	public double[] correct(final double[] pValues) throws InterruptedException;
}
