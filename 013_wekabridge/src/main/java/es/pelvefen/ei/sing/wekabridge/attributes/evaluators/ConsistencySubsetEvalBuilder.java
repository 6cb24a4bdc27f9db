/*
 * Produces a Weka consistency-based subset evaluator with no configurable inputs, wrapped in a
 * SubsetEvaluatorAdapter. buildEvaluator serializes a copy of the untouched template, so every
 * call returns a fresh evaluator with the library's default settings.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.SubsetEvaluatorBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.SubsetEvaluatorAdapter;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.ConsistencySubsetEval;

@Operation
public class ConsistencySubsetEvalBuilder implements SubsetEvaluatorBuilder {

	private static final long serialVersionUID = 1L;

	final protected ConsistencySubsetEval _attributeEvaluator = new ConsistencySubsetEval();
	
	/**
	 * Empty no-argument constructor; the template is created by its field initializer.
	 */
	public ConsistencySubsetEvalBuilder() {
		
	}
	
	@Port(direction=Direction.OUTPUT, order=1000)
	@Override
	public SubsetEvaluatorAdapter buildEvaluator() throws Exception {
		return new SubsetEvaluatorAdapter((ConsistencySubsetEval) ASEvaluation.makeCopies(_attributeEvaluator, 1)[0]);
	}

}
