/*
 * Configures a Weka END meta-classifier from a base classifier, a debug flag, an iteration count
 * and a seed, and returns a deep copy wrapped in a ClassifierAdapter. One _classifier is kept for
 * the builder's lifetime; each build rewrites its settings and copies it.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.END;

@Operation
public class ENDBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared template. Every build mutates it, so it must not be handed out without copying.
	 */
	protected final END _classifier = new END();
	protected Classifier classifier;
	protected boolean debug;
	/**
	 * Passed to END unchanged. The port's default is 10, but until a value is set the field holds
	 * the Java default 0.
	 */
	protected int numIterations;
	protected int seed;
	
	public ENDBuilder() { }

	@Port(direction = Direction.INPUT, name = "classifier", description = "The base classifier to be used.", allowNull = true, order = 0)
	public void setClassifier(Classifier value) {
		this.classifier = value;
	}
	public Classifier getClassifier() {
		return this.classifier;
	}

	@Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 1)
	public void setDebug(boolean value) {
		this.debug = value;
	}
	public boolean getDebug() {
		return this.debug;
	}

	@Port(direction = Direction.INPUT, name = "numIterations", description = "The number of iterations to be performed.", defaultValue = "10", order = 2)
	public void setNumIterations(int value) {
		this.numIterations = value;
	}
	public int getNumIterations() {
		return this.numIterations;
	}

	@Port(direction = Direction.INPUT, name = "seed", description = "The random number seed to be used.", defaultValue = "1", order = 3)
	public void setSeed(int value) {
		this.seed = value;
	}
	public int getSeed() {
		return this.seed;
	}

	@Override
	@Port(direction = Direction.OUTPUT, order = 1004)
	public ClassifierAdapter buildClassifier() throws Exception {
		// A null base classifier is skipped, so the template keeps its earlier value rather than
		// being cleared.
		if (classifier != null)
			_classifier.setClassifier(classifier);
		_classifier.setDebug(debug);
		_classifier.setNumIterations(numIterations);
		_classifier.setSeed(seed);

		// Deep copy through serialization, so this adapter does not see later changes to the
		// template.
		return new ClassifierAdapter(
				(END)AbstractClassifier.makeCopy(_classifier)
		);
	}
}
