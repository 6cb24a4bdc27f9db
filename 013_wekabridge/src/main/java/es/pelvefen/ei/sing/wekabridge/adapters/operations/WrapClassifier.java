/*
 * Wraps a Weka classifier as a Model through Adaptations.wrapClassifier, and passes along the
 * assign-predicted-class flag taken from the input port with order 1.
 */
package es.pelvefen.ei.sing.wekabridge.adapters.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.model.Model;
import es.pelvefen.ei.sing.wekabridge.adapters.Adaptations;

import weka.classifiers.Classifier;

@Operation(name = "Adapt Weka Classifier")
public class WrapClassifier {

	/**
	 * The field starts as false, which matches the port's declared default value of "false".
	 */
	private boolean assignPredictedClass = false;

	@Port(name = "Assign Predicted Class", allowNull = false, description = "Assign predicted class to the test instances.", direction = Direction.INPUT, defaultValue = "false", order = 1)
	public void setAssignPredictedClass(boolean assignPredictedClass) {
		this.assignPredictedClass = assignPredictedClass;
	}

	@Port(name = "Weka Classifier", allowNull = false, description = "Weka classifiert to adapt", direction = Direction.BOTH, order = 1000)
	public Model wrap(Classifier classifier) {
		return Adaptations.wrapClassifier(classifier, assignPredictedClass);
	}

}
