/*
 * Builds a Weka evaluator that scores single attributes with a classifier, using either cross
 * validation or the training data. Setters store the four inputs, and buildEvaluator applies them
 * to the reused template and returns a serialized copy. The classifier is optional: when it is
 * null, the template keeps whichever classifier it already holds, either its own default or one
 * set by an earlier build.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASEvaluationBuilder;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.ClassifierAttributeEval;
import weka.classifiers.Classifier;

@Operation
public class ClassifierAttributeEvalBuilder implements ASEvaluationBuilder {
	
	private static final long serialVersionUID = 1L;
	
	final protected ClassifierAttributeEval _attributeEvaluator = new ClassifierAttributeEval();

	protected Classifier classifier;
	
	protected boolean evalUsingTrainingData;
	
	/**
	 * Stays 0 until setFolds is called, and 0 is then passed through unchanged to the evaluator.
	 * No range check happens in this class.
	 */
	protected int folds;
	
	protected int seed;
	
	
	@Port(direction=Direction.INPUT, name="classifier", description="The classifier to use for evaluating the attribute.", allowNull=true, order=0)
	public void setClassifier(Classifier value) {
		this.classifier = value;
	}
	
	public Classifier getClassifier() {
		return this.classifier;
	}
	
	@Port(direction=Direction.INPUT, name="evalUsingTrainingData", description="Use the training data to evaluate attributes rather than cross validation.", defaultValue="false", order=1)
	public void setEvalUsingTrainingData(boolean value) {
		this.evalUsingTrainingData = value;
	}
	
	public boolean getEvalUsingTrainingData() {
		return this.evalUsingTrainingData;
	}
	
	@Port(direction=Direction.INPUT, name="folds", description="Set the number of folds for cross validation.", defaultValue="10", order=2)
	public void setFolds(int value) {
		this.folds = value;
	}
	
	public int getFolds() {
		return this.folds;
	}
	
	@Port(direction=Direction.INPUT, name="seed", description="Set the seed for use in cross validation.", defaultValue="1", order=3)
	public void setSeed(int value) {
		this.seed = value;
	}
	
	public int getSeed() {
		return this.seed;
	}
	
	@Port(direction=Direction.OUTPUT, order=1004)
	@Override
	public ClassifierAttributeEval buildEvaluator() throws Exception {
		// setting properties
		if(classifier!=null)
			_attributeEvaluator.setClassifier(classifier);

		// The three primitive settings are written on every build, so unlike the classifier they
		// are never left over from a previous build.
		_attributeEvaluator.setEvalUsingTrainingData(evalUsingTrainingData);
		_attributeEvaluator.setFolds(folds);
		_attributeEvaluator.setSeed(seed);

		return (ClassifierAttributeEval) ASEvaluation.makeCopies(_attributeEvaluator, 1)[0];
	}

	

}
