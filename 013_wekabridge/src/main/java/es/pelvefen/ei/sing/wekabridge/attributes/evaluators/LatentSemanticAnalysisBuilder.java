/*
 * Builds a configured Weka latent semantic analysis evaluator from three input ports: a cap on
 * attribute names, a normalize flag and a rank. The values sit in fields until buildEvaluator
 * copies all three onto the held evaluator in one pass. It then returns a serialized copy, which
 * leaves the held instance reusable for the next build.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASEvaluationBuilder;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.LatentSemanticAnalysis;

@Operation
public class LatentSemanticAnalysisBuilder implements ASEvaluationBuilder{
	private static final long serialVersionUID = 1L;

	protected final LatentSemanticAnalysis _attributeEvaluator = new LatentSemanticAnalysis();

	@Port(direction=Direction.INPUT,name="maximumAttributeNames",description="The maximum number of attributes to include in transformed attribute names.",defaultValue="5",order=0)
	public void setMaximumAttributeNames(int value) { maximumAttributeNames = value; }
	public int getMaximumAttributeNames() { return maximumAttributeNames; }
	protected int maximumAttributeNames;

	@Port(direction=Direction.INPUT,name="normalize",description="Normalize input data.",defaultValue="false",order=1)
	public void setNormalize(boolean value) { normalize = value; }
	public boolean getNormalize() { return normalize; }
	protected boolean normalize;

	@Port(direction=Direction.INPUT,name="rank",description="Matrix rank to use for data reduction. Can be a proportion to indicate desired coverage",defaultValue="0.95",order=2)
	public void setRank(double value) { rank = value; }
	public double getRank() { return rank; }
	/**
	 * Starts at 0.0, Java's default, rather than the port's 0.95, until setRank runs. The port
	 * text says the value may be a proportion as well as a rank.
	 */
	protected double rank;


	@Override
	@Port(direction=Direction.OUTPUT,order=1003)
	public LatentSemanticAnalysis buildEvaluator() throws Exception {
		this._attributeEvaluator.setMaximumAttributeNames(this.maximumAttributeNames);
		this._attributeEvaluator.setNormalize(this.normalize);
		this._attributeEvaluator.setRank(this.rank);
		// The held evaluator keeps these settings after the call. The copy keeps the caller's
		// evaluator apart from the changes made by the next build.
		return (LatentSemanticAnalysis) ASEvaluation.makeCopies(this._attributeEvaluator, 1)[0];
	}

}
