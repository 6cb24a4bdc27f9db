/*
 * Configures a Weka DataNearBalancedND classifier from a base classifier, a debug flag and a seed,
 * then returns a deep copy wrapped in a ClassifierAdapter. The builder keeps one _classifier that
 * gathers the settings and is copied on every build, so the returned classifiers are independent
 * of each other.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.nestedDichotomies.DataNearBalancedND;

@Operation
public class DataNearBalancedNDBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	
	protected final DataNearBalancedND _classifier = new DataNearBalancedND();
	protected Classifier classifier;
	protected boolean debug;
	protected int seed;
	
	public DataNearBalancedNDBuilder() { }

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

	@Port(direction = Direction.INPUT, name = "seed", description = "The random number seed to be used.", defaultValue = "1", order = 2)
	public void setSeed(int value) {
		this.seed = value;
	}
	public int getSeed() {
		return this.seed;
	}

	@Override
	@Port(direction = Direction.OUTPUT, order = 1003)
	public ClassifierAdapter buildClassifier() throws Exception {
		// A null base classifier is skipped, so the template keeps its previous or default one
		// instead of being cleared.
		if (classifier != null)
			_classifier.setClassifier(classifier);
		// Debug and seed are written on every build because primitives cannot signal "unset".
		_classifier.setDebug(debug);
		_classifier.setSeed(seed);

		// makeCopy deep-copies the template, so this result is unaffected by later builds.
		return new ClassifierAdapter(
				(DataNearBalancedND)AbstractClassifier.makeCopy(_classifier)
		);
	}
	
}
