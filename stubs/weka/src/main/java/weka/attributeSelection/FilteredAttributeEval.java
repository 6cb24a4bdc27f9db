/*
 * Stand-in for the attribute evaluator weka.attributeSelection.FilteredAttributeEval
 * of the Weka package "filteredAttributeSelection", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.attributeSelection;

import weka.core.Instances;
import weka.filters.Filter;

/**
 * Always throws, where Weka's class builds from the data.
 */
public class FilteredAttributeEval extends ASEvaluation {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.attributeSelection.FilteredAttributeEval (Weka package filteredAttributeSelection) is not in this build";

	private ASEvaluation attributeEvaluator;
	private Filter filter;

	public void setAttributeEvaluator(ASEvaluation value) {
		this.attributeEvaluator = value;
	}

	public void setFilter(Filter value) {
		this.filter = value;
	}

	@Override
	public void buildEvaluator(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
