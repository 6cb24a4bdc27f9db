/*
 * Stand-in for the attribute evaluator weka.attributeSelection.CostSensitiveSubsetEval
 * of the Weka package "costSensitiveAttributeSelection", which no registry serves. It keeps the options the
 * builders set on it, with the tags they select by text; building it reports that it is not in
 * this build.
 */
package weka.attributeSelection;

import java.io.File;
import java.util.BitSet;

import weka.classifiers.CostMatrix;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.Tag;

public class CostSensitiveSubsetEval extends ASEvaluation implements SubsetEvaluator {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.attributeSelection.CostSensitiveSubsetEval (Weka package costSensitiveAttributeSelection) is not in this build";

	public static final Tag[] TAGS_MATRIX_SOURCE = { new Tag(1, "Load cost matrix on demand"),
			new Tag(2, "Use explicit cost matrix") };

	private CostMatrix costMatrix;
	private int costMatrixSource;
	private ASEvaluation evaluator;
	private File onDemandDirectory;
	private int seed;

	public void setCostMatrix(CostMatrix value) {
		this.costMatrix = value;
	}

	public void setCostMatrixSource(SelectedTag value) {
		this.costMatrixSource = value.getSelectedTag().getID();
	}

	public void setEvaluator(ASEvaluation value) {
		this.evaluator = value;
	}

	public void setOnDemandDirectory(File value) {
		this.onDemandDirectory = value;
	}

	public void setSeed(int value) {
		this.seed = value;
	}

	/**
	 * Always throws, where the Weka class builds its wrapped subset evaluator on cost-adjusted
	 * data.
	 */
	@Override
	public void buildEvaluator(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}

	@Override
	public double evaluateSubset(BitSet subset) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
