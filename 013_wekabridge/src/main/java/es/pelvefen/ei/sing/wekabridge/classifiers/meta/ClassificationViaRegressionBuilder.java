/*
 * Configures a meta-classifier that classifies by way of a base classifier, taking that base and a
 * debug flag as ports. The setters only store values. buildClassifier applies them to the single
 * ClassificationViaRegression template in _classifier and returns a deep copy wrapped in a
 * ClassifierAdapter.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.ClassificationViaRegression;

@Operation
public class ClassificationViaRegressionBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Persistent template, so an earlier build's base classifier stays when a later input is null.
	 */
	protected final ClassificationViaRegression _classifier = new ClassificationViaRegression();
	
	protected Classifier classifier;
	protected boolean debug;
	
	@Port(
		direction = Direction.INPUT,
		name = "classifier", 
		description = "The base classifier to be used.", 
		allowNull = true,
		order = 0
	)
	public void setClassifier(Classifier classifier) {
		// Stored as given and applied only at build time.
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
	
	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.wekabridge.ClassifierBuilder#buildClassifier()
	 */
	@Override
	@Port(
		direction = Direction.OUTPUT,
		order = 1002
	)
	public ClassifierAdapter buildClassifier() throws Exception {
		// A null base classifier is skipped, leaving the library default or an earlier base in the
		// template.
		if (this.classifier != null) {
			this._classifier.setClassifier(this.classifier);
		}
		this._classifier.setDebug(this.debug);
		// Returning a copy rather than the template keeps every result independent of later
		// builds.
		return new ClassifierAdapter(
			(ClassificationViaRegression) AbstractClassifier.makeCopy(this._classifier)
		);
	}

}
