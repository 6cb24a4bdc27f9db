/*
 * Configures a classifier that performs attribute selection before passing data to a base
 * classifier. The base learner, the attribute evaluator and the search method all arrive as
 * nullable ports, alongside a debug flag. Values stay in fields until buildClassifier applies them
 * to the one AttributeSelectedClassifier template and returns a deep copy inside a
 * ClassifierAdapter. Three of the four inputs are applied only when non-null, so otherwise the
 * template's existing setting survives.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.ASSearch;
import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.AttributeSelectedClassifier;

@Operation
public class AttributeSelectedClassifierBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared template whose evaluator, search and base classifier persist from one build to the
	 * next.
	 */
	protected final AttributeSelectedClassifier _classifier = new AttributeSelectedClassifier();
	
	protected Classifier classifier;
	protected boolean debug;
	/**
	 * Scores attributes during the selection phase; null keeps the template's current evaluator.
	 */
	protected ASEvaluation evaluator;
	/**
	 * Explores attribute subsets during selection; null likewise keeps the template's current
	 * search.
	 */
	protected ASSearch search;
	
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
		name = "evaluator", 
		description = "Set the attribute evaluator to use. This evaluator is used " +
			"during the attribute selection phase before the classifier is invoked.", 
		allowNull = true,
		order = 2
	)
	public void setEvaluator(ASEvaluation evaluator) {
		this.evaluator = evaluator;
	}

	public ASEvaluation getEvaluator() {
		return evaluator;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "search", 
		description = "Set the search method. This search method is used during the " + 
			"attribute selection phase before the classifier is invoked.", 
		allowNull = true,
		order = 3
	)
	public void setSearch(ASSearch search) {
		this.search = search;
	}

	public ASSearch getSearch() {
		return search;
	}
	
	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.wekabridge.ClassifierBuilder#buildClassifier()
	 */
	@Override
	@Port(
		direction = Direction.OUTPUT,
		order = 1004
	)
	public ClassifierAdapter buildClassifier() throws Exception {
		// Each of the base classifier, the evaluator and the search is applied only when set, so a
		// null leaves the library default on the first build and the previously applied object on
		// later ones.
		if (this.classifier != null) {
			this._classifier.setClassifier(this.classifier);
		}
		// Debug is the only input applied unconditionally.
		this._classifier.setDebug(this.debug);
		if (this.evaluator != null) {
			this._classifier.setEvaluator(this.evaluator);
		}
		if (this.search != null) {
			this._classifier.setSearch(this.search);
		}
		// The deep copy also duplicates the evaluator and search objects the template holds, so
		// the adapter shares no state with the builder.
		return new ClassifierAdapter(
			(AttributeSelectedClassifier) AbstractClassifier.makeCopy(this._classifier)
		);
	}

}
