package es.pelvefen.ei.sing.wine.operations;

import java.io.File;

import weka.classifiers.Classifier;

/**
 * The feature selection analysis of {@link FullLOOCVAnalysisWithFeatureSelection} with k-fold
 * cross-validation (10 folds, or one per instance when there are fewer) instead of leave-one-out.
 */
public class FullKCVAnalysisWithFeatureSelection extends FullLOOCVAnalysisWithFeatureSelection {
	@Override
	protected String crossValidate(File arffFile, boolean discretize, Classifier classifier) throws Exception {
		// The setup matches the leave-one-out version; only the validation scheme differs.
		final KCrossValidation cv = new KCrossValidation();
		cv.setFile(arffFile);
		cv.setDiscretize(discretize);
		cv.setClassifier(classifier);
		// From here on, progress reports this run's folds.
		this.progressBean.setProgressBean(cv.getProgress());
		
		return cv.classify();
	}
}
