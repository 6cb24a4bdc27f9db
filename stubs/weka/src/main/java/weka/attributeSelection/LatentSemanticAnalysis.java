/*
 * Stand-in for the attribute evaluator weka.attributeSelection.LatentSemanticAnalysis
 * of the Weka package "latentSemanticAnalysis", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.attributeSelection;

import weka.core.Instances;

public class LatentSemanticAnalysis extends ASEvaluation {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.attributeSelection.LatentSemanticAnalysis (Weka package latentSemanticAnalysis) is not in this build";

	private int maximumAttributeNames;
	private boolean normalize;
	private double rank;

	public void setMaximumAttributeNames(int value) {
		this.maximumAttributeNames = value;
	}

	public void setNormalize(boolean value) {
		this.normalize = value;
	}

	public void setRank(double value) {
		this.rank = value;
	}

	/**
	 * Always throws, where Weka's class builds from the data.
	 */
	@Override
	public void buildEvaluator(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
