/*
 * Configures a Weka Decorate ensemble from six input ports and returns a deep copy wrapped in a
 * ClassifierAdapter. The setters only record values; buildClassifier applies all of them to one
 * reused _classifier and then copies it. Only the base classifier is null-guarded, so every
 * numeric and boolean setting is overwritten on each build.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.Decorate;

@Operation
public class DecorateBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	
	protected final Decorate _classifier = new Decorate();
	/**
	 * Number of artificial training examples, given as a proportion of the training data. With 1.0
	 * and 300 training instances, about 300 artificial examples are made.
	 */
	protected double artificialSize;
	protected Classifier classifier;
	protected boolean debug;
	/**
	 * Target ensemble size, while numIterations caps the attempts made to reach it. Per the port
	 * text, numIterations should be at least desiredSize, but the values are passed through as
	 * given: desiredSize 10 with numIterations 5 reaches Decorate unchanged.
	 */
	protected int desiredSize;
	protected int numIterations;
	protected int seed;
	
	public DecorateBuilder() { }

	/**
	 * Until a value arrives through this port, the field holds the Java default 0.0, not the
	 * advertised default of 1.0.
	 */
	@Port(direction = Direction.INPUT, name = "artificialSize", description = "determines the number of artificial examples to use during training. Specified as a proportion of the training data. Higher values can increase ensemble diversity.", defaultValue = "1.0", order = 0)
	public void setArtificialSize(double value) {
		this.artificialSize = value;
	}
	public double getArtificialSize() {
		return this.artificialSize;
	}

	@Port(direction = Direction.INPUT, name = "classifier", description = "The base classifier to be used.", allowNull = true, order = 1)
	public void setClassifier(Classifier value) {
		this.classifier = value;
	}
	public Classifier getClassifier() {
		return this.classifier;
	}

	@Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 2)
	public void setDebug(boolean value) {
		this.debug = value;
	}
	public boolean getDebug() {
		return this.debug;
	}

	@Port(direction = Direction.INPUT, name = "desiredSize", description = "the desired number of member classifiers in the Decorate ensemble. Decorate may terminate before this size is reached (depending on the value of numIterations). Larger ensemble sizes usually lead to more accurate models, but increases training time and model complexity.", defaultValue = "10", order = 3)
	public void setDesiredSize(int value) {
		this.desiredSize = value;
	}
	public int getDesiredSize() {
		return this.desiredSize;
	}

	@Port(direction = Direction.INPUT, name = "numIterations", description = "the maximum number of Decorate iterations to run. Each iteration generates a classifier, but does not necessarily add it to the ensemble. Decorate stops when the desired ensemble size is reached. This parameter should be greater than equal to the desiredSize. If the desiredSize is not being reached it may help to increase this value.", defaultValue = "10", order = 4)
	public void setNumIterations(int value) {
		this.numIterations = value;
	}
	public int getNumIterations() {
		return this.numIterations;
	}

	@Port(direction = Direction.INPUT, name = "seed", description = "The random number seed to be used.", defaultValue = "1", order = 5)
	public void setSeed(int value) {
		this.seed = value;
	}
	public int getSeed() {
		return this.seed;
	}

	@Override
	@Port(direction = Direction.OUTPUT, order = 1006)
	public ClassifierAdapter buildClassifier() throws Exception {
		_classifier.setArtificialSize(artificialSize);
		// A null base classifier is skipped, leaving whatever the template held before, possibly
		// from an earlier build.
		if (classifier != null)
			_classifier.setClassifier(classifier);
		_classifier.setDebug(debug);
		// These values are forwarded without range checks in this class.
		_classifier.setDesiredSize(desiredSize);
		_classifier.setNumIterations(numIterations);
		_classifier.setSeed(seed);

		// makeCopy deep-copies the template, so each adapter's classifier stays fixed when later
		// builds rewrite _classifier.
		return new ClassifierAdapter(
				(Decorate)AbstractClassifier.makeCopy(_classifier)
		);
	}

}
