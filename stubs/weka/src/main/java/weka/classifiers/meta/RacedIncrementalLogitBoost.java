/*
 * Stand-in for the classifier weka.classifiers.meta.RacedIncrementalLogitBoost
 * of the Weka package "racedIncrementalLogitBoost", which no registry serves. It keeps the options the
 * builders set on it, with the tags they select by text; building it reports that it is not in
 * this build.
 */
package weka.classifiers.meta;

import weka.classifiers.RandomizableSingleClassifierEnhancer;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.Tag;

public class RacedIncrementalLogitBoost extends RandomizableSingleClassifierEnhancer {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.meta.RacedIncrementalLogitBoost (Weka package racedIncrementalLogitBoost) is not in this build";

	public static final Tag[] TAGS_PRUNETYPE = { new Tag(0, "No pruning"), new Tag(1, "Log likelihood pruning") };

	private int maxChunkSize;
	private int minChunkSize;
	private int pruningType;
	private boolean useResampling;
	private int validationChunkSize;

	public void setMaxChunkSize(int value) {
		this.maxChunkSize = value;
	}

	public void setMinChunkSize(int value) {
		this.minChunkSize = value;
	}

	public void setPruningType(SelectedTag value) {
		this.pruningType = value.getSelectedTag().getID();
	}

	public void setUseResampling(boolean value) {
		this.useResampling = value;
	}

	public void setValidationChunkSize(int value) {
		this.validationChunkSize = value;
	}

	/**
	 * Always throws, where Weka's class trains on the data. The stored options are never read.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
