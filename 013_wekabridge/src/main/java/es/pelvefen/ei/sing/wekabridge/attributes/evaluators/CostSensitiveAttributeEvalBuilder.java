/*
 * Configures a Weka cost-sensitive attribute evaluator that wraps a base evaluator and a cost
 * matrix, then returns a serialized copy of it. The nested enum maps the two user-facing choices
 * of matrix source onto the evaluator's tag list. Setters store five inputs, and buildEvaluator
 * copies the non-null ones and the seed onto the shared template in a fixed order. Null inputs are
 * skipped, so the template keeps its earlier or default value for them, while the seed is
 * overwritten on every build.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASEvaluationBuilder;

import java.io.File;
import java.io.Serializable;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.CostSensitiveAttributeEval;
import weka.classifiers.CostMatrix;
import weka.core.SelectedTag;

@Operation
public class CostSensitiveAttributeEvalBuilder implements ASEvaluationBuilder {
	/**
	 * Serializable enum whose constants carry display text. toString returns that text rather than
	 * the constant name, and value() depends on it.
	 */
	public enum ENUM_COSTMATRIXSOURCE implements Serializable {
		VALUE_1("Load cost matrix on demand"),
		VALUE_2("Use explicit cost matrix");

		private String name;

		private ENUM_COSTMATRIXSOURCE(String name) {
			this.name = name;
		}

		public SelectedTag value() {
			// Selection by string relies on the constant's name matching the text of one of the
			// evaluator's own tags, the only ones it takes; editing one without the other breaks
			// the match.
			return new SelectedTag(this.toString(), CostSensitiveAttributeEval.TAGS_MATRIX_SOURCE);
		}

		public String toString() {
			return this.name;
		}
	}
	
	private static final long serialVersionUID = 1L;

	final protected CostSensitiveAttributeEval _attributeEvaluator = new CostSensitiveAttributeEval();

	protected CostMatrix costMatrix;

	/**
	 * Null until a setter runs. While it is null, buildEvaluator skips it and the evaluator's own
	 * source setting stays in effect.
	 */
	protected ENUM_COSTMATRIXSOURCE costMatrixSource;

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
	public CostSensitiveAttributeEval buildEvaluator() throws Exception {
		// setting properties
		if (costMatrix!=null)
			_attributeEvaluator.setCostMatrix(costMatrix);
		
		// The enum is turned into a SelectedTag only here, at build time, not when
		// setCostMatrixSource stores it.
		if (costMatrixSource!=null)
			_attributeEvaluator.setCostMatrixSource(costMatrixSource.value());
		
		if (evaluator!=null)
			_attributeEvaluator.setEvaluator(evaluator);
		
		if (onDemandDirectory!=null)
			_attributeEvaluator.setOnDemandDirectory(onDemandDirectory);
	
		// The seed is primitive, so it has no null case. It is 0 if setSeed never ran, and it is
		// written on every build.
		_attributeEvaluator.setSeed(seed);
		// Returned without an adapter, unlike the subset variant, as the declared return type
		// requires.
		return (CostSensitiveAttributeEval) ASEvaluation.makeCopies(_attributeEvaluator, 1)[0];
	}
}
