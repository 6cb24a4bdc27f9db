/*
 * Stand-in for the classifier weka.classifiers.lazy.LBR
 * of the Weka package "lazyBayesianRules", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.lazy;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;

public class LBR extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.lazy.LBR (Weka package lazyBayesianRules) is not in this build";

	/**
	 * Always throws, where Weka's LBR builds.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
