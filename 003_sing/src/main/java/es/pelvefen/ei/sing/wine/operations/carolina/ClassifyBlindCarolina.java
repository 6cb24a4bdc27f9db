/*
 * Trains an SMO classifier on a training ARFF file and writes the predicted class of each blind
 * instance to a CSV whose lines are "Id,Predicted". Both files need "sample" and "class"
 * attributes. Ids are read from the blind "sample" values before that attribute is removed from
 * both sets, so the remaining attributes can line up.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;
import java.io.FileWriter;

import weka.classifiers.Classifier;
import weka.classifiers.functions.SMO;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

@Operation(name = "Classify Blind Carolina")
public class ClassifyBlindCarolina {
	private File trainingFile;
	private File blindsFile;

	@Port(direction = Direction.INPUT, name = "Training File", order = 1, allowNull = false)
	public void setTrainingFile(final File trainingFile) {
		this.trainingFile = trainingFile;
	}

	@Port(direction = Direction.INPUT, name = "Blinds File", order = 2, allowNull = false)
	public void setBlindsFile(final File blindsFile) {
		this.blindsFile = blindsFile;
	}

	@Port(direction = Direction.INPUT, name = "Predictions File", order = 1000, allowNull = false)
	public void predict(final File predictionsFile) throws Exception {
		final Instances iTraining = ConverterUtils.DataSource.read(trainingFile.getAbsolutePath());
		final Instances iBlind = ConverterUtils.DataSource.read(blindsFile.getAbsolutePath());

		iTraining.deleteAttributeAt(iTraining.attribute("sample").index());

		// Ids are stored in file order so that the prediction loop, which walks the same order,
		// can pair each id with its prediction.
		final String[] blindIds = new String[iBlind.numInstances()];
		final Attribute sampleAttr = iBlind.attribute("sample");
		int i = 0;
		for (final Instance blindInstance : iBlind) {
			// The stored value is cast to an int index into the attribute's labels, which expects
			// "sample" to be nominal.
			blindIds[i++] = sampleAttr.value((int) blindInstance.value(sampleAttr));
		}
		iBlind.deleteAttributeAt(sampleAttr.index());
		iBlind.setClass(iBlind.attribute("class"));

		final SMO internalClassifier = new SMO();

		final Classifier classifier = internalClassifier;

		final Attribute classAttribute = iTraining.attribute("class");
		iTraining.setClass( classAttribute );
		
		final StringBuilder sb = new StringBuilder("Id,Predicted\n");

		i = 0;
		for (final Instance blindInstance : iBlind) {
			// The model is rebuilt from the same unchanged training data before each blind
			// prediction.
			classifier.buildClassifier(iTraining);

			// The returned index is looked up in the training class attribute's labels to produce
			// the output name.
			final int prediction = (int) classifier.classifyInstance(blindInstance);
			sb.append(blindIds[i++]).append(',').append( classAttribute.value(prediction) ).append('\n');
		}

		// FileWriter replaces any existing file at this path, and the whole CSV is written in one
		// call.
		final FileWriter fw = new FileWriter(predictionsFile);
		fw.write(sb.toString());
		fw.close();
	}
}
