/*
 * Configures a Weka Dagging classifier from five input ports and returns a deep copy wrapped in a
 * ClassifierAdapter. The setters store values in fields. buildClassifier writes them into one
 * long-lived _classifier and copies it, so successive builds never share a returned instance.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.Dagging;

@Operation
public class DaggingBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;

	/**
	 * Reused template whose settings accumulate across builds. It is copied, never returned.
	 */
	protected final Dagging _classifier = new Dagging();
	protected Classifier classifier;
	protected boolean debug;
	/**
	 * Number of chunks the training set is split into for the base classifier. Per the port text,
	 * 1000 training instances with the default of 10 give each chunk about 100 instances.
	 */
	protected int numFolds;
	protected int seed;
	protected boolean verbose;
	
	public DaggingBuilder() { }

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

	@Port(direction = Direction.INPUT, name = "numFolds", description = "The number of folds to use for splitting the training set into smaller chunks for the base classifier.", defaultValue = "10", order = 2)
	public void setNumFolds(int value) {
		this.numFolds = value;
	}
	public int getNumFolds() {
		return this.numFolds;
	}

	@Port(direction = Direction.INPUT, name = "seed", description = "The random number seed to be used.", defaultValue = "1", order = 3)
	public void setSeed(int value) {
		this.seed = value;
	}
	public int getSeed() {
		return this.seed;
	}

	@Port(direction = Direction.INPUT, name = "verbose", description = "Whether to ouput some additional information during building.", defaultValue = "false", order = 4)
	public void setVerbose(boolean value) {
		this.verbose = value;
	}
	public boolean getVerbose() {
		return this.verbose;
	}

	@Override
	@Port(direction = Direction.OUTPUT, order = 1005)
	public ClassifierAdapter buildClassifier() throws Exception {
		// A null base classifier is skipped, leaving the template's current one, which may come
		// from an earlier build.
		if (classifier != null)
			_classifier.setClassifier(classifier);
		_classifier.setDebug(debug);
		_classifier.setNumFolds(numFolds);
		_classifier.setSeed(seed);
		_classifier.setVerbose(verbose);

		// Deep copy through serialization, so later changes to the template do not reach this
		// adapter.
		return new ClassifierAdapter(
				(Dagging)AbstractClassifier.makeCopy(_classifier)
		);
	}

}
