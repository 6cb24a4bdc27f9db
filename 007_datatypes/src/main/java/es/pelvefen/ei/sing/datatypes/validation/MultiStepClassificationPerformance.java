package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix;

public interface MultiStepClassificationPerformance extends ClassificationPerformance{
	public int numSteps();
	public ClassificationPerformance[] getStepPerformances();
	public ClassificationPerformance getStepPerformance(int step);
	public ConfusionMatrix[] getStepConfusionMatrices();
	public ConfusionMatrix getStepConfusionMatrix(int step);
	/**
	 * The confusion matrix of each step, in step order.
	 */
	public ConfusionMatrix[] getStepMatrices();
	/**
	 * Mean and standard deviation of the steps' kappa.
	 */
	public double[] getMakroKappa();
	/**
	 * Mean and standard deviation of the steps' accuracy.
	 */
	public double[] getMakroAccuracy();
	/**
	 * Callers keep the returned object, so implementations may return a new instance instead of
	 * changing this one.
	 */
	public MultiStepClassificationPerformance merge(ClassificationPerformance partial);
}
