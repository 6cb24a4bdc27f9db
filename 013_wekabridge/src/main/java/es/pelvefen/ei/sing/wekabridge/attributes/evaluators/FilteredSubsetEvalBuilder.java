/*
 * Builds a Weka subset evaluator that combines a filter with a base subset evaluator, and returns
 * a serialized copy wrapped in a SubsetEvaluatorAdapter. Setters record the two inputs.
 * buildEvaluator applies each to the reused template only when it is non-null, filter first, so an
 * omitted input leaves the template's earlier value in effect.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.SubsetEvaluatorBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.SubsetEvaluatorAdapter;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.FilteredSubsetEval;
import weka.filters.Filter;

@Operation
public class FilteredSubsetEvalBuilder implements SubsetEvaluatorBuilder {
	private static final long serialVersionUID = 1L;
	
	final protected FilteredSubsetEval _attributeEvaluator = new FilteredSubsetEval();
	

	protected Filter filter;
	
	/**
	 * Declared as the general ASEvaluation type and passed to the template unchanged.
	 */
	protected ASEvaluation subsetEvaluator;
	
	@Port(direction=Direction.INPUT, name="filter", description="The filter to be used.", allowNull=true, order=0)
	public void setFilter(Filter value) {
		this.filter = value;
	}
	
	public Filter getFilter() {
		return this.filter;
	}

	@Port(direction=Direction.INPUT, name="subsetEvaluator", description="The subset evaluator to be used.", allowNull=true, order=1)
	public void setSubsetEvaluator(ASEvaluation value) {
		this.subsetEvaluator = value;
	}
	
	public ASEvaluation getSubsetEvaluator() {
		return this.subsetEvaluator;
	}
	
	@Port(direction=Direction.OUTPUT, order=1002)
	@Override
	public SubsetEvaluatorAdapter buildEvaluator() throws Exception {
		// setting properties
		if (filter!=null)
			_attributeEvaluator.setFilter(filter);
		
		if (subsetEvaluator!=null)
			_attributeEvaluator.setSubsetEvaluator(subsetEvaluator);
	
		// The copy is taken after both settings are applied, so the wrapped evaluator holds this
		// build's inputs plus any left from earlier builds.
		return new SubsetEvaluatorAdapter((FilteredSubsetEval) ASEvaluation.makeCopies(_attributeEvaluator, 1)[0]);
	}

}
