/*
 * Stand-in for the attribute evaluator weka.attributeSelection.FilteredSubsetEval
 * of the Weka package "filteredAttributeSelection", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.attributeSelection;

import java.util.BitSet;

import weka.core.Instances;
import weka.filters.Filter;

public class FilteredSubsetEval extends ASEvaluation implements SubsetEvaluator {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.attributeSelection.FilteredSubsetEval (Weka package filteredAttributeSelection) is not in this build";

	private Filter filter;
	private ASEvaluation subsetEvaluator;

	public void setFilter(Filter value) {
		this.filter = value;
	}

	public void setSubsetEvaluator(ASEvaluation value) {
		this.subsetEvaluator = value;
	}

	/**
	 * Both methods always throw here, where Weka's class builds and scores subsets.
	 */
	@Override
	public void buildEvaluator(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}

	@Override
	public double evaluateSubset(BitSet subset) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
