/*
 * Stand-in for the classifier weka.classifiers.meta.Dagging
 * of the Weka package "dagging", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.meta;

import weka.classifiers.RandomizableSingleClassifierEnhancer;
import weka.core.Instances;

public class Dagging extends RandomizableSingleClassifierEnhancer {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.meta.Dagging (Weka package dagging) is not in this build";

	private int numFolds;
	private boolean verbose;

	public void setNumFolds(int value) {
		this.numFolds = value;
	}

	public void setVerbose(boolean value) {
		this.verbose = value;
	}

	/**
	 * Always throws, where Weka's Dagging trains on the data.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
