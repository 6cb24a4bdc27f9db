/*
 * Stand-in for the attribute evaluator weka.attributeSelection.ConsistencySubsetEval
 * of the Weka package "consistencySubsetEval", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.attributeSelection;

import java.util.BitSet;

import weka.core.Instances;

public class ConsistencySubsetEval extends ASEvaluation implements SubsetEvaluator {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.attributeSelection.ConsistencySubsetEval (Weka package consistencySubsetEval) is not in this build";

	@Override
	public void buildEvaluator(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}

	@Override
	public double evaluateSubset(BitSet subset) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
