/*
 * Writes a TrainedClassifier to a file with Java serialization. The classifier and the
 * store-results flag come in through input ports first, and saveAs, ordered last, chooses which
 * object to write and streams it out.
 */
package es.pelvefen.ei.sing.wine.operations.classification;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wine.datatypes.classification.TrainedClassifier;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

@Operation(name = "Save Trained Classifier")
public class SaveTrainedClassifier {
	private TrainedClassifier classifier;
	private boolean storeResults;
	
	@Port (
		name = "Classifier",
		direction = Direction.INPUT,
		allowNull = false,
		description = "Trained classifier to store",
		order = 1
	)
	public void setClassifier(TrainedClassifier classifier) {
		this.classifier = classifier;
	}
	
	@Port (
		name = "Store results?",
		direction = Direction.INPUT,
		allowNull = false,
		defaultValue = "true",
		description = "Check if you want to store the classifiers with the current classification results",
		order = 2
	)
	public void setStoreResults(boolean storeResults) {
		this.storeResults = storeResults;
	}
	
	@Port (
		name = "File",
		direction = Direction.INPUT,
		allowNull = false,
		description = "File where the classifier will be stored (.tc extension recommended)",
		order = 1000
	)
	public void saveAs(File file) throws FileNotFoundException, IOException {
		// When storeResults is false, a fresh TrainedClassifier is built from the wrapped
		// classifier alone, so any other state the original holds is left out; when true the
		// object is written as it is.
		TrainedClassifier classifierToStore = this.storeResults ? 
			this.classifier :
			new TrainedClassifier(this.classifier.getClassifier());
		
		final ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
		try {
			oos.writeObject(classifierToStore);
		} finally {
			// Closing in finally flushes and releases the file even when writeObject throws, for
			// example on a member that cannot be serialized.
			oos.close();
		}
	}
	
}
