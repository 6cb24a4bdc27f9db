/*
 * Configures Weka's principal components evaluator from four inputs: a cap on attribute names, a
 * normalize flag, a back-transform flag and a variance proportion. buildEvaluator writes these
 * into the held evaluator and then returns a serialized copy. The normalize input does not map to
 * a setter of the same name; it becomes the evaluator's center-data option instead.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASEvaluationBuilder;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.PrincipalComponents;

@Operation
public class PrincipalComponentsBuilder implements ASEvaluationBuilder{
	private static final long serialVersionUID = 1L;

	protected final PrincipalComponents _attributeEvaluator = new PrincipalComponents();
	
	@Port(direction=Direction.INPUT,name="maximumAttributeNames",description="The maximum number of attributes to include in transformed attribute names.",defaultValue="5",order=0)
	public void setMaximumAttributeNames(int value) { maximumAttributeNames = value; }
	public int getMaximumAttributeNames() { return maximumAttributeNames; }
	protected int maximumAttributeNames;	
	
	@Port(direction=Direction.INPUT,name="normalize",description="Normalize input data.",defaultValue="true",order=1)
	public void setNormalize(boolean value) { normalize = value; }
	public boolean getNormalize() { return normalize; }
	/**
	 * Stays false, Java's default, until set, while the port declares true. Because the value is
	 * inverted at build time, an unset field turns centering on.
	 */
	protected boolean normalize;
	
	@Port(direction=Direction.INPUT,name="transformBackToOriginal",description="Transform through the PC space and back to the original space. "
			        + "If only the best n PCs are retained (by setting varianceCovered < 1) "
			        + "then this option will give a dataset in the original space but with less attribute noise.",defaultValue="false",order=2)
	public void setTransformBackToOriginal(boolean value) { transformBackToOriginal = value; }
	public boolean getTransformBackToOriginal() { return transformBackToOriginal; }
	protected boolean transformBackToOriginal;	
	
	@Port(direction=Direction.INPUT,name="varianceCovered",description="Retain enough PC attributes to account for this proportion of variance.",defaultValue="0.95",order=3)
	public void setVarianceCovered(double value) { varianceCovered = value; }
	public double getVarianceCovered() { return varianceCovered; }
	/**
	 * Proportion of variance to keep, per the port text; 0.95, for example, retains components
	 * until 95% is covered. Below 1 it also decides how much noise transformBackToOriginal
	 * removes.
	 */
	protected double varianceCovered;	

	@Override
	@Port(direction=Direction.OUTPUT,order=1004)
	public PrincipalComponents buildEvaluator() throws Exception {
		this._attributeEvaluator.setMaximumAttributeNames(maximumAttributeNames);
		// The mapping is inverted: normalize true gives setCenterData(false), and normalize false
		// gives setCenterData(true). When reasoning about the built evaluator, read centerData
		// rather than this field.
		this._attributeEvaluator.setCenterData(!normalize);
		this._attributeEvaluator.setTransformBackToOriginal(transformBackToOriginal);
		this._attributeEvaluator.setVarianceCovered(varianceCovered);
		return (PrincipalComponents) ASEvaluation.makeCopies(this._attributeEvaluator, 1)[0];
	}

}
