/*
 * Wraps a class-balanced nested dichotomies meta-classifier behind three input ports: base
 * classifier, debug flag and seed. buildClassifier applies the stored fields to the single
 * ClassBalancedND template in _classifier and returns a deep copy inside a ClassifierAdapter.
 * Later builds therefore never alter earlier results.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.nestedDichotomies.ClassBalancedND;

@Operation
public class ClassBalancedNDBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Reused across builds, so a base classifier applied once remains until a non-null one
	 * replaces it.
	 */
	protected final ClassBalancedND _classifier = new ClassBalancedND();
	
	protected Classifier classifier;
	protected boolean debug;
	/**
	 * Seed applied unconditionally at build time.
	 */
	protected int seed;
	
	@Port(
		direction = Direction.INPUT,
		name = "classifier", 
		description = "The base classifier to be used.", 
		allowNull = true,
		order = 0
	)
	public void setClassifier(Classifier classifier) {
		this.classifier = classifier;
	}
	
	public Classifier getClassifier() {
		return classifier;
	}

	@Port(
		direction = Direction.INPUT,
		name = "debug", 
		description = "If set to true, classifier may output additional info to the console.", 
		defaultValue = "false", 
		order = 1
	)
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	public boolean getDebug() {
		return debug;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "seed", 
		description = "The random number seed to be used.", 
		defaultValue = "1", 
		order = 2
	)
	public void setSeed(int seed) {
		this.seed = seed;
	}
	
	public int getSeed() {
		return seed;
	}
	
	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.wekabridge.ClassifierBuilder#buildClassifier()
	 */
	@Override
	@Port(
		direction = Direction.OUTPUT,
		order = 1003
	)
	public ClassifierAdapter buildClassifier() throws Exception {
		// A null base classifier leaves the template's existing one, either the library default or
		// an earlier build's, in place.
		if (this.classifier != null) {
			this._classifier.setClassifier(this.classifier);
		}
		// Debug and seed are always pushed, even when still at Java's false or 0.
		this._classifier.setDebug(this.debug);
		this._classifier.setSeed(this.seed);
		// Copying keeps the adapter's classifier independent of the template.
		return new ClassifierAdapter(
			(ClassBalancedND) AbstractClassifier.makeCopy(this._classifier)
		);
	}
	
}
