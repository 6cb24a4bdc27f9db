/*
 * Wraps Weka's significance attribute evaluator as an operation whose only input is the
 * missingMerge flag. buildEvaluator writes the flag onto the held evaluator before copying it
 * through serialization. The returned evaluator therefore reflects the flag at call time and is
 * not affected by later builds.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASEvaluationBuilder;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.SignificanceAttributeEval;

@Operation
public class SignificanceAttributeEvalBuilder implements ASEvaluationBuilder{
	private static final long serialVersionUID = 1L;

	protected final SignificanceAttributeEval _attributeEvaluator = new SignificanceAttributeEval();


	@Port(direction=Direction.INPUT,name="missingMerge",description="Distribute counts for missing values. Counts are distributed across other values in " + "proportion to their frequency. Otherwise, missing is treated as a separate value.",defaultValue="true",order=0)
	public void setMissingMerge(boolean value) { missingMerge = value; }
	public boolean getMissingMerge() { return missingMerge; }
	/**
	 * Holds false, Java's default, until setMissingMerge runs, although the port declares true.
	 */
	protected boolean missingMerge;

	@Override
	@Port(direction=Direction.OUTPUT,order=1001)
	public SignificanceAttributeEval buildEvaluator() throws Exception {
		this._attributeEvaluator.setMissingMerge(missingMerge);
		return (SignificanceAttributeEval) ASEvaluation.makeCopies(this._attributeEvaluator, 1)[0];
	}

}
