/*
 * Exposes Weka's gain-ratio attribute evaluator as an operation with one boolean input port,
 * missingMerge, and one output port. The setter only stores the flag. buildEvaluator writes the
 * flag onto the held evaluator and returns a serialized copy, so each call yields a separate
 * evaluator that reflects the flag at that moment.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASEvaluationBuilder;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.GainRatioAttributeEval;

@Operation
public class GainRatioAttributeEvalBuilder implements ASEvaluationBuilder{
	private static final long serialVersionUID = 1L;

	protected final GainRatioAttributeEval _attributeEvaluator = new GainRatioAttributeEval();


	@Port(direction=Direction.INPUT,name="missingMerge",description="Distribute counts for missing values. Counts are distributed across other values in " + "proportion to their frequency. Otherwise, missing is treated as a separate value.",defaultValue="true",order=0)
	public void setMissingMerge(boolean value) { missingMerge = value; }
	public boolean getMissingMerge() { return missingMerge; }
	/**
	 * Holds false, Java's default, until setMissingMerge is called, even though the port declares
	 * true.
	 */
	protected boolean missingMerge;

	@Override
	@Port(direction=Direction.OUTPUT,order=1001)
	public GainRatioAttributeEval buildEvaluator() throws Exception {
		this._attributeEvaluator.setMissingMerge(missingMerge);
		return (GainRatioAttributeEval) ASEvaluation.makeCopies(this._attributeEvaluator, 1)[0];
	}

}
