/*
 * Stand-in for the classifier weka.classifiers.meta.nestedDichotomies.ND
 * of the Weka package "ensemblesOfNestedDichotomies", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.meta.nestedDichotomies;

import weka.classifiers.RandomizableSingleClassifierEnhancer;
import weka.core.Instances;

public class ND extends RandomizableSingleClassifierEnhancer {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.meta.nestedDichotomies.ND (Weka package ensemblesOfNestedDichotomies) is not in this build";

	/**
	 * Always throws, where Weka's ND trains.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
