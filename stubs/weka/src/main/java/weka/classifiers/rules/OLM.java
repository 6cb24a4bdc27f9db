/*
 * Stand-in for the classifier weka.classifiers.rules.OLM
 * of the Weka package "ordinalLearningMethod", which no registry serves. It keeps the options the
 * builders set on it, with the tags they select by text; building it reports that it is not in
 * this build.
 */
package weka.classifiers.rules;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.Tag;

public class OLM extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.rules.OLM (Weka package ordinalLearningMethod) is not in this build";

	public static final Tag[] TAGS_RESOLUTION = { new Tag(3, "No conflict resolution"),
			new Tag(2, "Resolution using average"), new Tag(1, "Random resolution"),
			new Tag(0, "Conservative resolution") };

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

	/**
	 * Weka's OLM builds its rules here; this stub always throws.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
