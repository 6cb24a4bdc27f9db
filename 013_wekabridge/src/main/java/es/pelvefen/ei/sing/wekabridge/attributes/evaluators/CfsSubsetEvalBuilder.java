/*
 * Configures a Weka CFS subset evaluator from two boolean inputs and returns a fresh copy of it
 * wrapped in a SubsetEvaluatorAdapter. The framework fills the fields through the annotated
 * setters, then calls buildEvaluator. That method pushes both flags onto the one template instance
 * held in _attributeEvaluator and returns a serialized copy of it, so later setter calls and
 * builds do not change evaluators already handed out.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.SubsetEvaluatorBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.SubsetEvaluatorAdapter;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.CfsSubsetEval;

@Operation
public class CfsSubsetEvalBuilder implements SubsetEvaluatorBuilder {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Template instance reused by every build. It is changed in place, so between builds it holds
	 * the settings of the last one.
	 */
	final protected CfsSubsetEval _attributeEvaluator = new CfsSubsetEval();
	
	protected boolean locallyPredictive;

	protected boolean missingSeparate;

	@Port(direction=Direction.INPUT, name="locallyPredictive", description="Identify locally predictive attributes. Iteratively adds attributes with the highest correlation with the class as long as there is not already an attribute in the subset that has a higher correlation with the attribute in question", defaultValue="true", order=0)
	public void setLocallyPredictive(boolean value) {
		this.locallyPredictive = value;
	}

	public boolean getLocallyPredictive() {
		return this.locallyPredictive;
	}
	
	@Port(direction=Direction.INPUT, name="missingSeparate", description="Treat missing as a separate value. Otherwise, counts for missing values are distributed across other values in proportion to their frequency.", defaultValue="false", order=1)
	public void setMissingSeparate(boolean value) {
		this.missingSeparate = value;
	}

	public boolean getMissingSeparate() {
		return this.missingSeparate;
	}
	
	@Port(direction=Direction.OUTPUT, order=1002)
	@Override
	public SubsetEvaluatorAdapter buildEvaluator() throws Exception {
		// setting properties
		_attributeEvaluator.setLocallyPredictive(locallyPredictive);
		_attributeEvaluator.setMissingSeparate(missingSeparate);
		// makeCopies with a count of 1 yields a one-element array, and index 0 is the copy. The
		// cast holds because a serialized copy keeps the template's runtime class.
		return new SubsetEvaluatorAdapter((CfsSubsetEval) ASEvaluation.makeCopies(_attributeEvaluator, 1)[0]);
	}


}
