/*
 * Stand-in for the classifier weka.classifiers.functions.Winnow
 * of the Weka package "winnow", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.functions;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;

public class Winnow extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.functions.Winnow (Weka package winnow) is not in this build";

	private double alpha;
	private boolean balanced;
	private double beta;
	private double defaultWeight;
	private int numIterations;
	private int seed;
	private double threshold;

	public void setAlpha(double value) {
		this.alpha = value;
	}

	public void setBalanced(boolean value) {
		this.balanced = value;
	}

	public void setBeta(double value) {
		this.beta = value;
	}

	public void setDefaultWeight(double value) {
		this.defaultWeight = value;
	}

	public void setNumIterations(int value) {
		this.numIterations = value;
	}

	public void setSeed(int value) {
		this.seed = value;
	}

	public void setThreshold(double value) {
		this.threshold = value;
	}

	/**
	 * Always throws here, where Weka's Winnow trains on the data. The options are never read.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
