/*
 * Turns a model's raw output into a WekaPerformance when it is a WekaEvaluation. Any other output
 * is rejected with an IllegalArgumentException that names its runtime class. The Model argument is
 * not used.
 */
package es.pelvefen.ei.sing.wekabridge.adapters;

import es.pelvefen.ei.sing.datatypes.model.Model;
import es.pelvefen.ei.sing.datatypes.validation.ModelOutputEvaluator;
import es.pelvefen.ei.sing.wekabridge.WekaEvaluation;

public class WekaOutputEvaluator implements ModelOutputEvaluator {

	@Override
	public WekaPerformance evalutateModelOutput(Model m, Object modelOutput) {
		if (modelOutput instanceof WekaEvaluation) {
			return new WekaPerformance((WekaEvaluation) modelOutput);
		} else {
			throw new IllegalArgumentException(
			"model output is not a es.pelvefen.ei.sing.wekabridge.WekaEvaluation: "
					+ modelOutput.getClass());
		}

	}
}
