/*
 * Wraps Weka's information-gain attribute evaluator as an operation with two boolean input ports
 * and one output port. The setters only record values. buildEvaluator pushes both values into the
 * single held evaluator and then returns a serialization-based copy, so the returned object is
 * detached from the held one and later builds do not change it.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASEvaluationBuilder;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.InfoGainAttributeEval;

@Operation
public class InfoGainAttributeEvalBuilder implements ASEvaluationBuilder{
	private static final long serialVersionUID = 1L;

	protected final InfoGainAttributeEval _attributeEvaluator = new InfoGainAttributeEval();

	@Port(direction=Direction.INPUT,name="binarizeNumericAttributes", description="Just binarize numeric attributes instead of properly discretizing them.",defaultValue="false",order=0)
	public void setBinarizeNumericAttributes(boolean value) { binarizeNumericAttributes = value;	}
	public boolean getBinarizeNumericAttributes() { return binarizeNumericAttributes; }
	/**
	 * Both flags start as false, Java's default, until their setters run, even though the
	 * missingMerge port declares true.
	 */
	protected boolean binarizeNumericAttributes;

	@Port(direction=Direction.INPUT,name="missingMerge",description="Distribute counts for missing values. Counts are distributed across other values in " + "proportion to their frequency. Otherwise, missing is treated as a separate value.",defaultValue="true",order=1)
	public void setMissingMerge(boolean value) { missingMerge = value; }
	public boolean getMissingMerge() { return missingMerge; }
	protected boolean missingMerge;

	@Override
	@Port(direction=Direction.OUTPUT,order=1002)
	public InfoGainAttributeEval buildEvaluator() throws Exception {
		this._attributeEvaluator.setBinarizeNumericAttributes(binarizeNumericAttributes);
		this._attributeEvaluator.setMissingMerge(missingMerge);
		// makeCopies with a count of 1 yields a one-element array, and index 0 is its only copy.
		return (InfoGainAttributeEval) ASEvaluation.makeCopies(this._attributeEvaluator, 1)[0];
	}

}
