/*
 * Stand-in for the classifier weka.classifiers.meta.OrdinalClassClassifier
 * of the Weka package "ordinalClassClassifier", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.meta;

import weka.classifiers.SingleClassifierEnhancer;
import weka.core.Instances;

public class OrdinalClassClassifier extends SingleClassifierEnhancer {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.meta.OrdinalClassClassifier (Weka package ordinalClassClassifier) is not in this build";

	private boolean useSmoothing;

	public void setUseSmoothing(boolean value) {
		this.useSmoothing = value;
	}

	/**
	 * Always throws, where Weka's class trains on the data.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
