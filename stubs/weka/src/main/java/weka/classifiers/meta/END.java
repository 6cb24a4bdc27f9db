/*
 * Stand-in for the classifier weka.classifiers.meta.END
 * of the Weka package "ensemblesOfNestedDichotomies", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.meta;

import weka.classifiers.RandomizableIteratedSingleClassifierEnhancer;
import weka.core.Instances;

public class END extends RandomizableIteratedSingleClassifierEnhancer {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.meta.END (Weka package ensemblesOfNestedDichotomies) is not in this build";

	/**
	 * Always throws, where Weka's END trains on data.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
