/*
 * Stand-in for the classifier weka.classifiers.misc.OSDL
 * of the Weka package "ordinalStochasticDominance", which no registry serves. It keeps the options the
 * builders set on it, with the tags they select by text; building it reports that it is not in
 * this build.
 */
package weka.classifiers.misc;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.Tag;

public class OSDL extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.misc.OSDL (Weka package ordinalStochasticDominance) is not in this build";

	public static final Tag[] TAGS_CLASSIFICATIONTYPES = { new Tag(0, "REG", "Regression"),
			new Tag(1, "WSUM", "Weighted Sum"), new Tag(2, "MAX", "Maximum probability"),
			new Tag(3, "MED", "Median"), new Tag(4, "RMED", "Median without rounding") };

	private boolean balanced;
	private int classificationType;
	private double interpolationParameter;
	private double interpolationParameterLowerBound;
	private double interpolationParameterUpperBound;
	private int numberOfPartsForInterpolationParameter;
	private boolean tuneInterpolationParameter;
	private boolean weighted;

	public void setBalanced(boolean value) {
		this.balanced = value;
	}

	public void setClassificationType(SelectedTag value) {
		this.classificationType = value.getSelectedTag().getID();
	}

	public void setInterpolationParameter(double value) {
		this.interpolationParameter = value;
	}

	public void setInterpolationParameterLowerBound(double value) {
		this.interpolationParameterLowerBound = value;
	}

	public void setInterpolationParameterUpperBound(double value) {
		this.interpolationParameterUpperBound = value;
	}

	public void setNumberOfPartsForInterpolationParameter(int value) {
		this.numberOfPartsForInterpolationParameter = value;
	}

	public void setTuneInterpolationParameter(boolean value) {
		this.tuneInterpolationParameter = value;
	}

	public void setWeighted(boolean value) {
		this.weighted = value;
	}

	/**
	 * Always throws here, where Weka's OSDL trains on the data. The options stored above are never
	 * read.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
