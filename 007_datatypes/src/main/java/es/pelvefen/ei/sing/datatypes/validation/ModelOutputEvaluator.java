/*
 * Scores a model's raw prediction output as a ClassificationPerformance.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.sing.datatypes.model.Model;

public interface ModelOutputEvaluator {
    
	public ClassificationPerformance evalutateModelOutput(Model model, Object modelOutput);
}
