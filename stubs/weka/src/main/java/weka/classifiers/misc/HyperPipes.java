/*
 * Stand-in for the classifier weka.classifiers.misc.HyperPipes
 * of the Weka package "hyperPipes", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.misc;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;

public class HyperPipes extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.misc.HyperPipes (Weka package hyperPipes) is not in this build";

	/**
	 * Always throws, where Weka's HyperPipes builds.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
