package es.pelvefen.ei.sing.wine.operations;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;

/**
 * Leave-one-out cross-validation of every classifier on the ARFF file, continuous and/or
 * discretized as the analysis type says. Each result goes to "&lt;classifier&gt;.txt" (continuous)
 * or "&lt;classifier&gt;-D.txt" (discretized) in the output directory.
 */
public class FullLOOCVAnalysis extends FullCVAnalysis {
	protected List<String> noDiscretizeAttributes = Collections.emptyList();
	
	/**
	 * The listed attribute names keep their numeric values when discretizing.
	 */
	public void setNoDiscretizeAttributes(List<String> noDiscretizeAttributes) {
		this.noDiscretizeAttributes = noDiscretizeAttributes;
	}
	
	@Override
	public void analyzeArff(File outputDirectory) throws Exception {
		final boolean[] discretizations = discretizations(this.analysisType);
		
		// There is one step per classifier and discretization. For example, 4 classifiers run both
		// ways give 8 steps.
		this.progressBean.setTotal(this.classifiers.size() * discretizations.length);
		this.progressBean.resetCurrent();
		
		for (Map.Entry<String, Classifier> classifier : this.classifiers.entrySet()) {
			this.progressBean.setCurrentAlgorithm(classifier.getKey());
			
			for (boolean discretize : discretizations) {
				final LOOCrossValidation cv = new LOOCrossValidation();
				cv.setFile(this.arffFile);
				cv.setDiscretize(discretize);
				cv.setNoDiscretizeAttributes(this.noDiscretizeAttributes);
				// Each run gets its own copy, so training never changes the configured classifier
				// used by later runs.
				cv.setClassifier(AbstractClassifier.makeCopy(classifier.getValue()));
				// Progress follows the current cross-validation only.
				this.progressBean.setProgressBean(cv.getProgress());
				
				// A classifier that cannot handle the data leaves no result file; the others still
				// run.
				try {
					FileUtils.write(resultFile(outputDirectory, classifier.getKey(), discretize), cv.classify());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The step is counted even after a failed run, so the progress still reaches its
				// total.
				this.progressBean.increaseCurrent();
			}
		}
	}
	
	/**
	 * Continuous results are named after the classifier, discretized ones add "-D".
	 */
	protected static File resultFile(File directory, String classifierId, boolean discretized) {
		// Example: classifier "J48" gives "J48.txt" and "J48-D.txt".
		return new File(directory, classifierId + (discretized ? "-D" : "") + ".txt");
	}
	
	/**
	 * The discretize flags an analysis type runs: false (continuous), true (discretized) or both.
	 */
	protected static boolean[] discretizations(AnalysisType analysisType) {
		switch (analysisType) {
			case CONTINUOUS:
				return new boolean[] { false };
			case DISCRETE:
				return new boolean[] { true };
			// Any other analysis type runs both, continuous first. A null type makes the switch
			// throw NullPointerException.
			default:
				return new boolean[] { false, true };
		}
	}
}
