/*
 * Stand-in for the classifier weka.classifiers.meta.MultiBoostAB
 * of the Weka package "multiBoostAB", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.meta;

import weka.classifiers.RandomizableIteratedSingleClassifierEnhancer;
import weka.core.Instances;

public class MultiBoostAB extends RandomizableIteratedSingleClassifierEnhancer {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.meta.MultiBoostAB (Weka package multiBoostAB) is not in this build";

	private int numSubCmtys;
	private boolean useResampling;
	private int weightThreshold;

	public void setNumSubCmtys(int value) {
		this.numSubCmtys = value;
	}

	public void setUseResampling(boolean value) {
		this.useResampling = value;
	}

	public void setWeightThreshold(int value) {
		this.weightThreshold = value;
	}

	/**
	 * Always throws, where Weka's MultiBoostAB trains on the data.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
