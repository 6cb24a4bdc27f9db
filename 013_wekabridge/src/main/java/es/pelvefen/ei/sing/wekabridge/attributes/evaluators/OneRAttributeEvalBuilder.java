/*
 * Turns four port inputs for Weka's OneR attribute evaluator into a configured evaluator: a
 * training-data flag, a fold count, a bucket size and a seed. Each setter only stores its value.
 * buildEvaluator applies all four to the one held evaluator and hands back a serialized copy, so
 * callers never share the held instance.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASEvaluationBuilder;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.OneRAttributeEval;

@Operation
public class OneRAttributeEvalBuilder implements ASEvaluationBuilder{
	private static final long serialVersionUID = 1L;

	protected final OneRAttributeEval _attributeEvaluator = new OneRAttributeEval();

	@Port(direction=Direction.INPUT,name="evalUsingTrainingData",description="Use the training data to evaluate attributes rather than cross validation.",defaultValue="false",order=0)
	public void setEvalUsingTrainingData(boolean value) { evalUsingTrainingData = value; }
	public boolean getEvalUsingTrainingData() { return evalUsingTrainingData; }
	/**
	 * The port text pairs this flag with folds and seed: those two describe cross validation,
	 * which this flag replaces with evaluation on the training data.
	 */
	protected boolean evalUsingTrainingData;

	@Port(direction=Direction.INPUT,name="folds",description="Set the number of folds for cross validation.",defaultValue="10",order=1)
	public void setFolds(int value) { folds = value; }
	public int getFolds() { return folds; }
	/**
	 * folds and seed are ints that stay 0, Java's default, until they are set, while their ports
	 * declare 10 and 1.
	 */
	protected int folds;

	@Port(direction=Direction.INPUT,name="minimumBucketSize",description="The minimum number of objects in a bucket (passed to OneR).",defaultValue="6",order=2)
	public void setMinimumBucketSize(int value) { minimumBucketSize = value; }
	public int getMinimumBucketSize() { return minimumBucketSize; }
	protected int minimumBucketSize;

	@Port(direction=Direction.INPUT,name="seed",description="Set the seed for use in cross validation.",defaultValue="1",order=3)
	public void setSeed(int value) { seed = value; }
	public int getSeed() { return seed; }
	protected int seed;


	@Override
	@Port(direction=Direction.OUTPUT,order=1004)
	public OneRAttributeEval buildEvaluator() throws Exception {
		this._attributeEvaluator.setEvalUsingTrainingData(this.evalUsingTrainingData);
		this._attributeEvaluator.setFolds(this.folds);
		this._attributeEvaluator.setMinimumBucketSize(this.minimumBucketSize);
		this._attributeEvaluator.setSeed(this.seed);
		// The cast holds because the copy is made from a OneRAttributeEval.
		return (OneRAttributeEval) ASEvaluation.makeCopies(this._attributeEvaluator, 1)[0];
	}

}
