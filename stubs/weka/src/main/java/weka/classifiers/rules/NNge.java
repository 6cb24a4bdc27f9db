/*
 * Stand-in for the classifier weka.classifiers.rules.NNge
 * of the Weka package "NNge", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.rules;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;

public class NNge extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.rules.NNge (Weka package NNge) is not in this build";

	private int numAttemptsOfGeneOption;
	private int numFoldersMIOption;

	public void setNumAttemptsOfGeneOption(int value) {
		this.numAttemptsOfGeneOption = value;
	}

	public void setNumFoldersMIOption(int value) {
		this.numFoldersMIOption = value;
	}

	/**
	 * Weka's NNge trains here; this stub always throws.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
