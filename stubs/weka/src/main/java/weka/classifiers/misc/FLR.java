/*
 * Stand-in for the classifier weka.classifiers.misc.FLR
 * of the Weka package "fuzzyLaticeReasoning", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.misc;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;

public class FLR extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.misc.FLR (Weka package fuzzyLaticeReasoning) is not in this build";

	private String boundsFile;
	private double rhoa;
	private boolean showRules;

	public void setBoundsFile(String value) {
		this.boundsFile = value;
	}

	public void setRhoa(double value) {
		this.rhoa = value;
	}

	public void setShowRules(boolean value) {
		this.showRules = value;
	}

	/**
	 * Always throws, where Weka's FLR trains on the data.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
