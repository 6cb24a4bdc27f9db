/*
 * Exposes model-output evaluation as an AIBench operation. The port order values place the model
 * and the evaluator before the output port. That port is declared BOTH, so it takes the prediction
 * output and returns the evaluator's result.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.model.Model;

@Operation(name = "Evaluate Model Output",
	description = "Evaluates the output of a model prediction.")
public class EvaluateModelOutput {
	private Model model;
	private ModelOutputEvaluator evaluator;
	
	@Port(name = "Model",
		description = "The model that produced the output.",
		direction = Direction.INPUT, allowNull = false,
		order = 1)
	public void setModel(final Model model) {
		this.model = model;
	}
	
	@Port(name = "Model Output Evaluator",
		description = "Evaluator of the model output.",
		direction = Direction.INPUT, allowNull = false,
		order = 2)
	public void setEvaluator(final ModelOutputEvaluator evaluator) {
		this.evaluator = evaluator;
	}
	
	@Port(name = "Model Output",
		description = "The output produced in the prediction.",
		direction = Direction.BOTH, allowNull = false,
		order = 1000)
	public Object evaluateModelOutput(final Object modelOutput) {
		// Both setters must have run first, because the fields are read here without checks.
		return this.evaluator.evalutateModelOutput(this.model, modelOutput);
	}
}
