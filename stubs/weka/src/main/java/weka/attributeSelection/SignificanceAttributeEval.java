/*
 * Stand-in for the attribute evaluator weka.attributeSelection.SignificanceAttributeEval
 * of the Weka package "probabilisticSignificanceAE", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.attributeSelection;

import weka.core.Instances;

public class SignificanceAttributeEval extends ASEvaluation {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.attributeSelection.SignificanceAttributeEval (Weka package probabilisticSignificanceAE) is not in this build";

	private boolean missingMerge;

	public void setMissingMerge(boolean value) {
		this.missingMerge = value;
	}

	/**
	 * Always throws, where Weka's class builds.
	 */
	@Override
	public void buildEvaluator(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
