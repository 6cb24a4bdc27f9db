/*
 * Stand-in for the attribute evaluator weka.attributeSelection.SVMAttributeEval
 * of the Weka package "SVMAttributeEval", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.attributeSelection;

import weka.core.Instances;
import weka.core.SelectedTag;

public class SVMAttributeEval extends ASEvaluation {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.attributeSelection.SVMAttributeEval (Weka package SVMAttributeEval) is not in this build";

	private int attsToEliminatePerIteration;
	private double complexityParameter;
	private double epsilonParameter;
	private int filterType;
	private int percentThreshold;
	private int percentToEliminatePerIteration;
	private double toleranceParameter;

	public void setAttsToEliminatePerIteration(int value) {
		this.attsToEliminatePerIteration = value;
	}

	public void setComplexityParameter(double value) {
		this.complexityParameter = value;
	}

	public void setEpsilonParameter(double value) {
		this.epsilonParameter = value;
	}

	public void setFilterType(SelectedTag value) {
		this.filterType = value.getSelectedTag().getID();
	}

	public void setPercentThreshold(int value) {
		this.percentThreshold = value;
	}

	public void setPercentToEliminatePerIteration(int value) {
		this.percentToEliminatePerIteration = value;
	}

	public void setToleranceParameter(double value) {
		this.toleranceParameter = value;
	}

	/**
	 * Always throws here, where Weka's class builds from the data. The stored options are never
	 * read.
	 */
	@Override
	public void buildEvaluator(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
