/*
 * Builds a Weka attribute evaluator that combines a filter with a base attribute evaluator, and
 * returns a serialized copy. Setters store the base evaluator and the filter. buildEvaluator
 * passes only the non-null ones to the shared template, so a null input keeps whatever the
 * template held before.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASEvaluationBuilder;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.FilteredAttributeEval;
import weka.filters.Filter;

@Operation
public class FilteredAttributeEvalBuilder implements ASEvaluationBuilder {
	private static final long serialVersionUID = 1L;

	final protected FilteredAttributeEval _attributeEvaluator = new FilteredAttributeEval();
	
	/**
	 * Not the same as _attributeEvaluator: this is the inner evaluator supplied as input, not the
	 * template being configured.
	 */
	protected ASEvaluation attributeEvaluator;
	
	protected Filter filter;
	
	@Port(direction=Direction.INPUT, name="attributeEvaluator", description="The attribute evaluator to be used.", allowNull=true, order=0)
	public void setAttributeEvaluator(ASEvaluation value) {
		this.attributeEvaluator = value;
	}
	
	public ASEvaluation getAttributeEvaluator() {
		return this.attributeEvaluator;
	}
		
	@Port(direction=Direction.INPUT, name="filter", description="The filter to be used.", allowNull=true, order=1)
	public void setFilter(Filter value) {
		this.filter = value;
	}
	
	public Filter getFilter() {
		return this.filter;
	}
	
	@Port(direction=Direction.OUTPUT, order=1002)
	@Override
	public FilteredAttributeEval buildEvaluator() throws Exception {
		// setting properties
		if (attributeEvaluator!=null)
			_attributeEvaluator.setAttributeEvaluator(attributeEvaluator);
		
		if (filter!=null)
			_attributeEvaluator.setFilter(filter);

		// The serialized copy also duplicates the inner evaluator and the filter, so the caller's
		// objects are not shared with the result.
		return (FilteredAttributeEval) ASEvaluation.makeCopies(_attributeEvaluator, 1)[0];
	}
}
