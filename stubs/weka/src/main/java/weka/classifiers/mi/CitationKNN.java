/*
 * Stand-in for the classifier weka.classifiers.mi.CitationKNN
 * of the Weka package "citationKNN", which no registry serves. It keeps the options the
 * builders set on it; building it reports that it is not in this build.
 */
package weka.classifiers.mi;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;

public class CitationKNN extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.mi.CitationKNN (Weka package citationKNN) is not in this build";

	private int HDRank;
	private int numCiters;
	private int numReferences;

	public void setHDRank(int value) {
		this.HDRank = value;
	}

	public void setNumCiters(int value) {
		this.numCiters = value;
	}

	public void setNumReferences(int value) {
		this.numReferences = value;
	}

	/**
	 * Always throws, where Weka's CitationKNN builds from data.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
