/*
 * Takes a classifier adapter on a required input port and clears its evaluation through
 * resetEvaluation. The static reset lets other code do the same without an operation object.
 */
package es.pelvefen.ei.sing.wekabridge.adapters.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

@Operation(name = "Reset Classifier")
public class ResetClassifier {

	@Port(direction = Direction.INPUT, name="Classifier", allowNull=false, order=1)
	public void resetClassifier(ClassifierAdapter adapter) {
		reset(adapter);
	}

	public static void reset(ClassifierAdapter adapter) {
		adapter.resetEvaluation();
	}

}
