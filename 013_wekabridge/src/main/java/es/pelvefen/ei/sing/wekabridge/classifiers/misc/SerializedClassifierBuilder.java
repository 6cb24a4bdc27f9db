/*
 * Exposes Weka's SerializedClassifier through a debug input port and a model file input port.
 * buildClassifier writes both values onto a reused template, skipping a null file, and returns a
 * serialized copy of the template inside a ClassifierAdapter.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.misc;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.File;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.misc.SerializedClassifier;

@Operation
public class SerializedClassifierBuilder implements ClassifierBuilder {

	private static final long serialVersionUID = 1L;

	/**
	 * Reused across builds, so a model file set once stays on it until another non-null file
	 * replaces it.
	 */
	protected final SerializedClassifier _classifier = new SerializedClassifier();

	/** Classifier property debug */
	protected boolean debug;
	/** Classifier property model_file */
	protected File modelFile;


	@Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 0)
	public void setDebug(boolean value) {
		this.debug = value;
	}

	public boolean getDebug() {
		return debug;
	}

	@Port(direction = Direction.INPUT, name = "modelFile", description = "The serialized classifier model to use for predictions.", allowNull = true, order = 1)
	public void setModelFile(File value) {
		this.modelFile = value;
	}

	public File getModelFile() {
		return modelFile;
	}

	@Override
	@Port(direction = Direction.OUTPUT, order = 1002)
	public ClassifierAdapter buildClassifier() throws Exception {
		_classifier.setDebug(this.debug);
		// A null file leaves the template's model file untouched, so building again without a file
		// reuses the previous one.
		if (this.modelFile != null) {
			_classifier.setModelFile(this.modelFile);
		}
		// Each build returns a separate copy, so the adapters never share one
		// SerializedClassifier.
		return new ClassifierAdapter((SerializedClassifier) AbstractClassifier.makeCopy(_classifier));
	}

}
