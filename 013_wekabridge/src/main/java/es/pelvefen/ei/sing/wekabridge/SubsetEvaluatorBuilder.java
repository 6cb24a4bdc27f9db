/*
 * Factory contract for a subset evaluator wrapped in SubsetEvaluatorAdapter; building may throw.
 */
package es.pelvefen.ei.sing.wekabridge;

import es.pelvefen.ei.sing.wekabridge.adapters.SubsetEvaluatorAdapter;

public interface SubsetEvaluatorBuilder {
	
	public SubsetEvaluatorAdapter buildEvaluator() throws Exception;
}
