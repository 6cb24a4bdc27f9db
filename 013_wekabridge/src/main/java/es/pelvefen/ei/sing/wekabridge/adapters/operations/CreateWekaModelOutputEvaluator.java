/*
 * Exposes a WekaOutputEvaluator on an output port. The static factory gives other code the same
 * kind of evaluator, and each call builds a new instance.
 */
package es.pelvefen.ei.sing.wekabridge.adapters.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.validation.ModelOutputEvaluator;
import es.pelvefen.ei.sing.wekabridge.adapters.WekaOutputEvaluator;

@Operation(name = "Create Model Output Evaluator")
public class CreateWekaModelOutputEvaluator {

	@Port(direction = Direction.OUTPUT, order = 1000)
	public ModelOutputEvaluator createModelOutputEvaluator() {
		return createWekaModelOutputEvaluator();
	}

	public static ModelOutputEvaluator createWekaModelOutputEvaluator() {
		return new WekaOutputEvaluator();
	}
}
