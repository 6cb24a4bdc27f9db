/*
 * Factory contract for a Weka attribute evaluator; building may throw.
 */
package es.pelvefen.ei.sing.wekabridge;

import weka.attributeSelection.ASEvaluation;

public interface ASEvaluationBuilder {
	
	public ASEvaluation buildEvaluator() throws Exception;
}
