/*
 * Stand-in for the classifier weka.classifiers.rules.DTNB
 * of the Weka package "DTNB", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.rules;

import weka.attributeSelection.ASSearch;
import weka.classifiers.AbstractClassifier;
import weka.core.Instances;
import weka.core.SelectedTag;

public class DTNB extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.rules.DTNB (Weka package DTNB) is not in this build";

	private int crossVal;
	private boolean displayRules;
	private int evaluationMeasure;
	private ASSearch search;
	private boolean useIBk;

	public void setCrossVal(int value) {
		this.crossVal = value;
	}

	public void setDisplayRules(boolean value) {
		this.displayRules = value;
	}

	public void setEvaluationMeasure(SelectedTag value) {
		this.evaluationMeasure = value.getSelectedTag().getID();
	}

	public void setSearch(ASSearch value) {
		this.search = value;
	}

	public void setUseIBk(boolean value) {
		this.useIBk = value;
	}

	/**
	 * Always throws here, where Weka's DTNB trains. The stored options are never read.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
