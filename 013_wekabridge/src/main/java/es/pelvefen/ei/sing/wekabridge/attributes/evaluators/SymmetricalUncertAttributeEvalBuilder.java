/*
 * Provides Weka's symmetrical-uncertainty attribute evaluator, configured by a single missingMerge
 * port. The setter stores the flag, and the flag only reaches the evaluator inside buildEvaluator,
 * which sets it on the held instance and returns a serialized copy. Calling the setter after a
 * build leaves evaluators already returned unchanged.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASEvaluationBuilder;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.SymmetricalUncertAttributeEval;

@Operation
public class SymmetricalUncertAttributeEvalBuilder implements ASEvaluationBuilder{
	private static final long serialVersionUID = 1L;

	protected final SymmetricalUncertAttributeEval _attributeEvaluator = new SymmetricalUncertAttributeEval();

	@Port(direction=Direction.INPUT,name="missingMerge",description="Distribute counts for missing values. Counts are distributed across other values in " + "proportion to their frequency. Otherwise, missing is treated as a separate value.",defaultValue="true",order=0)
	public void setMissingMerge(boolean value) { missingMerge = value; }
	public boolean getMissingMerge() { return missingMerge; }
	protected boolean missingMerge;

	@Override
	@Port(direction=Direction.OUTPUT,order=1001)
	public SymmetricalUncertAttributeEval buildEvaluator() throws Exception {
		this._attributeEvaluator.setMissingMerge(missingMerge);
		// Index 0 is the only element of the one-copy array.
		return (SymmetricalUncertAttributeEval) ASEvaluation.makeCopies(this._attributeEvaluator, 1)[0];
	}

}
