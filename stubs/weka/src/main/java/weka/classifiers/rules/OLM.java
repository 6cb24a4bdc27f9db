/*
 * Stand-in for the classifier weka.classifiers.rules.OLM
 * of the Weka package "ordinalLearningMethod", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.rules;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;
import weka.core.SelectedTag;

public class OLM extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.rules.OLM (Weka package ordinalLearningMethod) is not in this build";

	private int classificationMode;
	private int resolutionMode;
	private int ruleSize;

	public void setClassificationMode(SelectedTag value) {
		this.classificationMode = value.getSelectedTag().getID();
	}

	public void setResolutionMode(SelectedTag value) {
		this.resolutionMode = value.getSelectedTag().getID();
	}

	public void setRuleSize(int value) {
		this.ruleSize = value;
	}

	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
