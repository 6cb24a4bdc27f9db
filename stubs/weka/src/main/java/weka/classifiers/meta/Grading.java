/*
 * Stand-in for the classifier weka.classifiers.meta.Grading
 * of the Weka package "grading", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.meta;

import weka.classifiers.Classifier;
import weka.classifiers.RandomizableParallelMultipleClassifiersCombiner;
import weka.core.Instances;

public class Grading extends RandomizableParallelMultipleClassifiersCombiner {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.meta.Grading (Weka package grading) is not in this build";

	private Classifier metaClassifier;
	private int numFolds;

	public void setMetaClassifier(Classifier value) {
		this.metaClassifier = value;
	}

	public void setNumFolds(int value) {
		this.numFolds = value;
	}

	/**
	 * Always throws, where Weka's Grading trains on the data.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
