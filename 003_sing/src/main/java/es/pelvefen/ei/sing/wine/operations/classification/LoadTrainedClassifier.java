/*
 * Reads a TrainedClassifier back from a file written with Java serialization, such as the one
 * SaveTrainedClassifier writes, through one port that takes the file and yields the object.
 */
package es.pelvefen.ei.sing.wine.operations.classification;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wine.datatypes.classification.TrainedClassifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

@Operation(name = "Load Trained Classifier")
public class LoadTrainedClassifier {
	@Port (
		name = "File",
		direction = Direction.BOTH,
		description = "File where the classifier is stored",
		allowNull = false,
		order = 1000
	)
	public TrainedClassifier loadClassifier(File file) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			
			// The cast throws ClassCastException when the file holds another type; the finally
			// block still closes the stream.
			return (TrainedClassifier) ois.readObject();
		} finally {
			if(ois != null) {
				try {
					// A failure on close is swallowed so it cannot replace the result or an
					// earlier exception.
					ois.close();
				} catch (IOException e) {}
			}
		}
	}
}
