/*
 * Builds a Weka chi-squared attribute evaluator from two boolean options and returns it directly,
 * with no adapter. Setters only store values. buildEvaluator copies them onto the shared template
 * and returns a separate serialized copy, so each call yields its own evaluator that reflects the
 * fields at that moment.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASEvaluationBuilder;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.ChiSquaredAttributeEval;

@Operation
public class ChiSquaredAttributeEvalBuilder implements ASEvaluationBuilder {
	
	private static final long serialVersionUID = 1L;
	
	final protected ChiSquaredAttributeEval _attributeEvaluator = new ChiSquaredAttributeEval();
	
	protected boolean binarizeNumericAttributes;
	
	/**
	 * This field is the Java default false until setMissingMerge runs, so the port's declared
	 * default of true only takes effect through a setter call.
	 */
	protected boolean missingMerge;

	@Port(direction=Direction.INPUT, name="binarizeNumericAttributes", description="Just binarize numeric attributes instead of properly discretizing them.", defaultValue="false", order=0)
	public void setBinarizeNumericAttributes(boolean value) {
		this.binarizeNumericAttributes = value;
	}

	public boolean getBinarizeNumericAttributes() {
		return this.binarizeNumericAttributes;
	}

	@Port(direction=Direction.INPUT, name="missingMerge", description="Distribute counts for missing values. Counts are distributed across other values in proportion to their frequency. Otherwise, missing is treated as a separate value.", defaultValue="true", order=1)
	public void setMissingMerge(boolean value) {
		this.missingMerge = value;
	}

	public boolean getMissingMerge() {
		return this.missingMerge;
	}
	
	@Port(direction=Direction.OUTPUT, order=1002)	
	@Override
	public ChiSquaredAttributeEval buildEvaluator() throws Exception {
		_attributeEvaluator.setBinarizeNumericAttributes(binarizeNumericAttributes);
		_attributeEvaluator.setMissingMerge(missingMerge);
		// Returning the copy rather than the template means evaluators already handed out do not
		// change when the builder is reconfigured and rebuilt.
		return (ChiSquaredAttributeEval) ASEvaluation.makeCopies(_attributeEvaluator, 1)[0];
	}
	
}
