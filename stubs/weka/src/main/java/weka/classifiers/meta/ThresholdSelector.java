/*
 * Stand-in for the classifier weka.classifiers.meta.ThresholdSelector
 * of the Weka package "thresholdSelector", whose only served version (1.0.3) needs a later Weka
 * core than 3.7.5. It keeps the options the builders set on it, with the tags they select by
 * text; building it reports that it is not in this build.
 */
package weka.classifiers.meta;

import weka.classifiers.RandomizableSingleClassifierEnhancer;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.Tag;

public class ThresholdSelector extends RandomizableSingleClassifierEnhancer {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.meta.ThresholdSelector (Weka package thresholdSelector) is not in this build";

	public static final Tag[] TAGS_OPTIMIZE = { new Tag(0, "First class value"), new Tag(1, "Second class value"),
			new Tag(2, "Least frequent class value"), new Tag(3, "Most frequent class value"),
			new Tag(4, "Class value named: \"yes\", \"pos(itive)\",\"1\"") };
	public static final Tag[] TAGS_EVAL = { new Tag(0, "N-Fold cross validation"), new Tag(1, "Single tuned fold"),
			new Tag(2, "Entire training set") };
	public static final Tag[] TAGS_MEASURE = { new Tag(1, "FMEASURE"), new Tag(2, "ACCURACY"),
			new Tag(3, "TRUE_POS"), new Tag(4, "TRUE_NEG"), new Tag(5, "TP_RATE"), new Tag(6, "PRECISION"),
			new Tag(7, "RECALL") };
	public static final Tag[] TAGS_RANGE = { new Tag(0, "No range correction"),
			new Tag(1, "Correct based on min/max observed") };

	private int designatedClass;
	private int evaluationMode;
	private double manualThresholdValue;
	private int measure;
	private int numXValFolds;
	private int rangeCorrection;

	public void setDesignatedClass(SelectedTag value) {
		this.designatedClass = value.getSelectedTag().getID();
	}

	public void setEvaluationMode(SelectedTag value) {
		this.evaluationMode = value.getSelectedTag().getID();
	}

	public void setManualThresholdValue(double value) {
		this.manualThresholdValue = value;
	}

	public void setMeasure(SelectedTag value) {
		this.measure = value.getSelectedTag().getID();
	}

	public void setNumXValFolds(int value) {
		this.numXValFolds = value;
	}

	public void setRangeCorrection(SelectedTag value) {
		this.rangeCorrection = value.getSelectedTag().getID();
	}

	/**
	 * Always throws here, where Weka's class trains on the data. The tag IDs and values stored
	 * above are never read.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
