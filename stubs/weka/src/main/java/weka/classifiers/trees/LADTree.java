/*
 * Stand-in for the classifier weka.classifiers.trees.LADTree
 * of the Weka package "alternatingDecisionTrees", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.trees;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;

public class LADTree extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.trees.LADTree (Weka package alternatingDecisionTrees) is not in this build";

	private int numOfBoostingIterations;

	public void setNumOfBoostingIterations(int value) {
		this.numOfBoostingIterations = value;
	}

	/**
	 * Always throws; Weka's LADTree trains here.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
