/*
 * Wraps a given Weka classifier in a TrainedClassifier; the single port is both input and output,
 * so it takes the classifier and returns the wrapper.
 */
package es.pelvefen.ei.sing.wine.operations.classification;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wine.datatypes.classification.TrainedClassifier;

import weka.classifiers.Classifier;

@Operation(name = "Create Trained Classifier")
public class CreateTrainedClassifier {
	@Port(
		name = "Classifier",
		direction = Direction.BOTH,
		allowNull = false,
		order = 1000
	)
	public TrainedClassifier create(Classifier classifier) {
		return new TrainedClassifier(classifier);
	}
}
