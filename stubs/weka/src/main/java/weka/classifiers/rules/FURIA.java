/*
 * Stand-in for the classifier weka.classifiers.rules.FURIA
 * of the Weka package "fuzzyUnorderedRuleInduction", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.rules;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;
import weka.core.SelectedTag;

public class FURIA extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.rules.FURIA (Weka package fuzzyUnorderedRuleInduction) is not in this build";

	private boolean checkErrorRate;
	private int folds;
	private double minNo;
	private int optimizations;
	private long seed;
	private int TNorm;
	private int uncovAction;

	public void setCheckErrorRate(boolean value) {
		this.checkErrorRate = value;
	}

	public void setFolds(int value) {
		this.folds = value;
	}

	public void setMinNo(double value) {
		this.minNo = value;
	}

	public void setOptimizations(int value) {
		this.optimizations = value;
	}

	public void setSeed(long value) {
		this.seed = value;
	}

	public void setTNorm(SelectedTag value) {
		this.TNorm = value.getSelectedTag().getID();
	}

	public void setUncovAction(SelectedTag value) {
		this.uncovAction = value.getSelectedTag().getID();
	}

	/**
	 * Always throws here, where Weka's FURIA induces rules from the data. The options are never
	 * read.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
