/*
 * Stand-in for the classifier weka.classifiers.trees.FT
 * of the Weka package "functionalTrees", which no registry serves. It keeps the options the
 * builders set on it, with the tags they select by text; building it reports that it is not in
 * this build.
 */
package weka.classifiers.trees;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.Tag;

public class FT extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.trees.FT (Weka package functionalTrees) is not in this build";

	public static final Tag[] TAGS_MODEL = { new Tag(0, "FT"), new Tag(1, "FTLeaves"),
			new Tag(2, "FTInner") };

	private boolean binSplit;
	private boolean errorOnProbabilities;
	private int minNumInstances;
	private int modelType;
	private int numBoostingIterations;
	private boolean useAIC;
	private double weightTrimBeta;

	public void setBinSplit(boolean value) {
		this.binSplit = value;
	}

	public void setErrorOnProbabilities(boolean value) {
		this.errorOnProbabilities = value;
	}

	public void setMinNumInstances(int value) {
		this.minNumInstances = value;
	}

	/**
	 * Takes any tag's ID; Weka's accepts only TAGS_MODEL.
	 */
	public void setModelType(SelectedTag value) {
		this.modelType = value.getSelectedTag().getID();
	}

	public void setNumBoostingIterations(int value) {
		this.numBoostingIterations = value;
	}

	public void setUseAIC(boolean value) {
		this.useAIC = value;
	}

	public void setWeightTrimBeta(double value) {
		this.weightTrimBeta = value;
	}

	/**
	 * Always throws, unlike Weka's FT.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
