/*
 * Stand-in for the classifier weka.classifiers.meta.StackingC
 * of the Weka package "stackingC", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.meta;

import weka.classifiers.Classifier;
import weka.classifiers.RandomizableParallelMultipleClassifiersCombiner;
import weka.core.Instances;

public class StackingC extends RandomizableParallelMultipleClassifiersCombiner {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.meta.StackingC (Weka package stackingC) is not in this build";

	private Classifier metaClassifier;
	private int numFolds;

	public void setMetaClassifier(Classifier value) {
		this.metaClassifier = value;
	}

	public void setNumFolds(int value) {
		this.numFolds = value;
	}

	/**
	 * Always throws, where Weka's StackingC trains on the data.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
