/*
 * Provides Weka's symmetrical-uncertainty attribute-set evaluator with one missingMerge input
 * port. Like the single-attribute builders, it leaves the flag until buildEvaluator, which applies
 * it to the held evaluator and returns an independent serialized copy. The builder can therefore
 * be reused to produce further evaluators with different flags.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASEvaluationBuilder;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.SymmetricalUncertAttributeSetEval;

@Operation
public class SymmetricalUncertAttributeSetEvalBuilder implements ASEvaluationBuilder{
	private static final long serialVersionUID = 1L;

	protected final SymmetricalUncertAttributeSetEval _attributeEvaluator = new SymmetricalUncertAttributeSetEval();

	@Port(direction=Direction.INPUT,name="missingMerge",description="Distribute counts for missing values. Counts are distributed across other values in " + "proportion to their frequency. Otherwise, missing is treated as a separate value.",defaultValue="true",order=0)
	public void setMissingMerge(boolean newmissingMerge) { missingMerge = newmissingMerge; }
	public boolean getMissingMerge() { return missingMerge; }
	/**
	 * Starts as false, Java's default, until setMissingMerge is called; the port's declared
	 * default is true.
	 */
	protected boolean missingMerge;

	@Override
	@Port(direction=Direction.OUTPUT,order=1001)
	public SymmetricalUncertAttributeSetEval buildEvaluator() throws Exception {
		this._attributeEvaluator.setMissingMerge(missingMerge);
		return (SymmetricalUncertAttributeSetEval) ASEvaluation.makeCopies(this._attributeEvaluator, 1)[0];
	}

}
