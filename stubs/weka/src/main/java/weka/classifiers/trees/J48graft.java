/*
 * Stand-in for the classifier weka.classifiers.trees.J48graft
 * of the Weka package "J48graft", whose only served version (1.0.3) needs a later Weka core than
 * 3.7.5. It keeps the options the builders set on it; building it reports that it is not in this
 * build.
 */
package weka.classifiers.trees;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;

public class J48graft extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.trees.J48graft (Weka package J48graft) is not in this build";

	private boolean binarySplits;
	private float confidenceFactor;
	private int minNumObj;
	private boolean relabel;
	private boolean saveInstanceData;
	private boolean subtreeRaising;
	private boolean unpruned;
	private boolean useLaplace;

	public void setBinarySplits(boolean value) {
		this.binarySplits = value;
	}

	public void setConfidenceFactor(float value) {
		this.confidenceFactor = value;
	}

	public void setMinNumObj(int value) {
		this.minNumObj = value;
	}

	public void setRelabel(boolean value) {
		this.relabel = value;
	}

	public void setSaveInstanceData(boolean value) {
		this.saveInstanceData = value;
	}

	public void setSubtreeRaising(boolean value) {
		this.subtreeRaising = value;
	}

	public void setUnpruned(boolean value) {
		this.unpruned = value;
	}

	public void setUseLaplace(boolean value) {
		this.useLaplace = value;
	}

	/**
	 * Weka's J48graft grows a grafted tree here; this stub always throws.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
