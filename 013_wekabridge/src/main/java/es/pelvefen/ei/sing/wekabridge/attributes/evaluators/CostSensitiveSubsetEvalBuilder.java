/*
 * Configures a Weka cost-sensitive subset evaluator around a base evaluator and a cost matrix, and
 * returns a serialized copy wrapped in a SubsetEvaluatorAdapter. The nested enum turns the chosen
 * matrix source into one of the evaluator's tags by matching its display text. Setters receive the
 * inputs, and buildEvaluator moves the non-null objects and the seed onto one reused template
 * before wrapping a copy of it. Skipped nulls do not reset the template, so settings from a
 * previous build can carry into the next.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.SubsetEvaluatorBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.SubsetEvaluatorAdapter;

import java.io.File;
import java.io.Serializable;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.CostSensitiveSubsetEval;
import weka.classifiers.CostMatrix;
import weka.core.SelectedTag;

@Operation
public class CostSensitiveSubsetEvalBuilder implements SubsetEvaluatorBuilder {
	/**
	 * Each constant's text is what toString returns, so that text is the key value() uses to find
	 * the matching tag. Renaming a constant alone leaves tag selection unchanged.
	 */
	public enum ENUM_COSTMATRIXSOURCE implements Serializable {
		VALUE_1("Load cost matrix on demand"),
		VALUE_2("Use explicit cost matrix");

		private String name;

		private ENUM_COSTMATRIXSOURCE(String name) {
			this.name = name;
		}

		/**
		 * Returns a SelectedTag chosen by the constant's text, which must equal the text of one of
		 * the evaluator's two tags, the only ones it takes.
		 */
		public SelectedTag value() {
			return new SelectedTag(this.toString(), CostSensitiveSubsetEval.TAGS_MATRIX_SOURCE);
		}

		public String toString() {
			return this.name;
		}
	}
	
	private static final long serialVersionUID = 1L;

	final protected CostSensitiveSubsetEval _attributeEvaluator = new CostSensitiveSubsetEval();

	protected CostMatrix costMatrix;

	protected ENUM_COSTMATRIXSOURCE costMatrixSource;

	/**
	 * The base evaluator is stored as given. Serializing the template duplicates it too, so the
	 * returned copy does not share this object.
	 */
	protected ASEvaluation evaluator;

	protected File onDemandDirectory;

	protected int seed;

	@Port(direction=Direction.INPUT, name="costMatrix", description="Sets the cost matrix explicitly. This matrix is used if the costMatrixSource property is set to \"Supplied\".", allowNull=true, order=0)
	public void setCostMatrix(CostMatrix value) {
		this.costMatrix = value;
	}
		
	public CostMatrix getCostMatrix() {
		return this.costMatrix;
	}
	
	@Port(direction=Direction.INPUT, name="costMatrixSource", description="Sets where to get the cost matrix. The two options areto use the supplied explicit cost matrix (the setting of the costMatrix property), or to load a cost matrix from a file when required (this file will be loaded from the directory set by the onDemandDirectory property and will be named relation_name.cost).", defaultValue="VALUE_1", order=1)
	public void setCostMatrixSource(ENUM_COSTMATRIXSOURCE value) {
		this.costMatrixSource = value;
	}

	public ENUM_COSTMATRIXSOURCE getCostMatrixSource() {
		return this.costMatrixSource;
	}

	@Port(direction=Direction.INPUT, name="evaluator", description="The base evaluator to be used.", allowNull=true, order=2)
	public void setEvaluator(ASEvaluation value) {
		this.evaluator = value;
	}
	
	public ASEvaluation getEvaluator() {
		return this.evaluator;
	}
	
	@Port(direction=Direction.INPUT, name="onDemandDirectory", description="Sets the directory where cost files are loaded from. This option is used when the costMatrixSource is set to \"On Demand\".", allowNull=true, order=3)
	public void setOnDemandDirectory(File value) {
		this.onDemandDirectory = value;
	}	

	public File getOnDemandDirectory() {
		return this.onDemandDirectory;
	}
	
	@Port(direction=Direction.INPUT, name="seed", description="The random number seed to be used.", defaultValue="1", order=4)
	public void setSeed(int value) {
		this.seed = value;
	}	

	public int getSeed() {
		return this.seed;
	}

	@Port(direction=Direction.OUTPUT, order=1005)
	@Override
	public SubsetEvaluatorAdapter buildEvaluator() throws Exception {
		// setting properties
		if (costMatrix!=null)
			_attributeEvaluator.setCostMatrix(costMatrix);
		
		// An unset source (null) leaves the template's current source untouched, and no
		// SelectedTag is built for it.
		if (costMatrixSource!=null)
			_attributeEvaluator.setCostMatrixSource(costMatrixSource.value());
		
		if (evaluator!=null)
			_attributeEvaluator.setEvaluator(evaluator);
		
		if (onDemandDirectory!=null)
			_attributeEvaluator.setOnDemandDirectory(onDemandDirectory);
	
		// Always written; with no setSeed call, the Java default of 0 is used.
		_attributeEvaluator.setSeed(seed);
		// The cast matches the template's runtime class, which a serialized copy keeps. The
		// adapter then receives that detached copy.
		return new SubsetEvaluatorAdapter((CostSensitiveSubsetEval) ASEvaluation.makeCopies(_attributeEvaluator, 1)[0]);
	}

}
