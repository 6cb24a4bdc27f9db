/*
 * Stand-in for the classifier weka.classifiers.rules.Ridor
 * of the Weka package "ridor", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.rules;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;

public class Ridor extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.rules.Ridor (Weka package ridor) is not in this build";

	private int folds;
	private boolean majorityClass;
	private double minNo;
	private int seed;
	private int shuffle;
	private boolean wholeDataErr;

	public void setFolds(int value) {
		this.folds = value;
	}

	public void setMajorityClass(boolean value) {
		this.majorityClass = value;
	}

	public void setMinNo(double value) {
		this.minNo = value;
	}

	public void setSeed(int value) {
		this.seed = value;
	}

	public void setShuffle(int value) {
		this.shuffle = value;
	}

	public void setWholeDataErr(boolean value) {
		this.wholeDataErr = value;
	}

	/**
	 * Weka's Ridor learns its rules here; this stub always throws.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
