/*
 * Stand-in for the classifier weka.classifiers.misc.VFI
 * of the Weka package "votingFeatureIntervals", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.misc;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;

public class VFI extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.misc.VFI (Weka package votingFeatureIntervals) is not in this build";

	private double bias;
	private boolean weightByConfidence;

	public void setBias(double value) {
		this.bias = value;
	}

	public void setWeightByConfidence(boolean value) {
		this.weightByConfidence = value;
	}

	/**
	 * Always throws, where Weka's VFI trains on data.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
