package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.sing.wine.operations.carolina.Utils;
import es.pelvefen.ei.sing.wine.operations.classification.StatisticalTestAttributeEvaluator;

import java.io.File;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import weka.attributeSelection.Ranker;
import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.AttributeSelectedClassifier;
import weka.core.Capabilities;
import weka.core.converters.ConverterUtils;

/**
 * Leave-one-out cross-validation of every classifier on each ARFF file, with feature selection
 * inside each fold: only the peaks whose presence differs between the classes (q-value of the
 * test of independence, FDR corrected, under the feature selection level) reach the classifier.
 * For an ARFF file "data.arff" and the level 5 (%), the results go to the "data_FS5" directory
 * of the output directory, as "&lt;classifier&gt;.txt" and "&lt;classifier&gt;-D.txt".
 */
public class FullLOOCVAnalysisWithFeatureSelection extends FullCVAnalysis {
	/**
	 * Feature selection levels: the largest q-values, in percent, a kept peak may have.
	 */
	public static final int[] FS_LEVELS = { 1, 5, 10 };
	
	protected File[] arffFiles;
	
	public void setArffFiles(File[] arffFiles) {
		this.arffFiles = arffFiles;
	}
	
	@Override
	public void analyzeArff(File outputDirectory) throws Exception {
		final boolean[] discretizations = FullLOOCVAnalysis.discretizations(this.analysisType);
		
		// Example: 2 files × 3 levels × 4 classifiers × 2 discretizations = 48 steps.
		this.progressBean.setTotal(this.arffFiles.length * FS_LEVELS.length * this.classifiers.size() * discretizations.length);
		this.progressBean.resetCurrent();
		
		for (File arffFile : this.arffFiles) {
			// The file needs an attribute named "class". Its number of values picks the two-class
			// test or the other one.
			final int numClasses = ConverterUtils.DataSource.read(arffFile.getAbsolutePath())
				.attribute("class").numValues();
			// Only a trailing ".arff" is removed. "data.arff" gives "data", while "data.csv" stays
			// as it is.
			final String baseName = arffFile.getName().replaceFirst("\\.arff$", "");
			
			for (int level : FS_LEVELS) {
				final File fsDirectory = new File(outputDirectory, baseName + "_FS" + level);
				// A directory already there is reused, and result files in it are overwritten.
				fsDirectory.mkdirs();
				
				for (Map.Entry<String, Classifier> classifier : this.classifiers.entrySet()) {
					this.progressBean.setCurrentAlgorithm(classifier.getKey());
					
					for (boolean discretize : discretizations) {
						// Each run gets a fresh copy with a fresh wrapper, so a selection fitted
						// on one run's training data never carries into another run.
						final Classifier selected = withFeatureSelection(
							AbstractClassifier.makeCopy(classifier.getValue()), level, numClasses
						);
						
						// A classifier that cannot handle the data leaves no result file; the
						// others still run.
						try {
							FileUtils.write(
								FullLOOCVAnalysis.resultFile(fsDirectory, classifier.getKey(), discretize),
								this.crossValidate(arffFile, discretize, selected)
							);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// The step is counted even after a failed run, so the progress still
						// reaches its total.
						this.progressBean.increaseCurrent();
					}
				}
			}
		}
	}
	
	/**
	 * Runs the cross-validation of the classifier on the ARFF file and returns its results.
	 */
	protected String crossValidate(File arffFile, boolean discretize, Classifier classifier) throws Exception {
		final LOOCrossValidation cv = new LOOCrossValidation();
		cv.setFile(arffFile);
		cv.setDiscretize(discretize);
		cv.setClassifier(classifier);
		this.progressBean.setProgressBean(cv.getProgress());
		
		return cv.classify();
	}
	
	/**
	 * Wraps the classifier so that it is trained with the peaks selected by the statistical test
	 * of independence on its training data.
	 */
	protected static Classifier withFeatureSelection(Classifier classifier, int level, int numClasses) {
		final StatisticalTestAttributeEvaluator evaluator = new StatisticalTestAttributeEvaluator();
		evaluator.setTest(Utils.createTest(false, numClasses == 2));
		evaluator.setCorrection(Utils.createCorrection());
		
		// The evaluator scores 1 - q-value; a peak is kept when its q-value is under the level.
		final Ranker ranker = new Ranker();
		// Example: level 5 gives threshold 0.95. A peak scoring 0.97 (q = 0.03) is kept, and one
		// scoring 0.90 (q = 0.10) is dropped.
		ranker.setThreshold(1d - level / 100d);
		
		final AttributeSelectedClassifier selected = new PresenceSelectedClassifier();
		selected.setEvaluator(evaluator);
		selected.setSearch(ranker);
		selected.setClassifier(classifier);
		
		return selected;
	}
	
	/**
	 * The test of independence works on peak presence (a value other than 0), so continuous
	 * intensities are as valid as discretized ones: the data only has to suit the classifier.
	 */
	private static class PresenceSelectedClassifier extends AttributeSelectedClassifier {
		private static final long serialVersionUID = 1L;
		
		@Override
		public Capabilities getCapabilities() {
			// The wrapper reports exactly the wrapped classifier's capabilities, so data that
			// classifier accepts is accepted here too.
			return this.getClassifier().getCapabilities();
		}
	}
}
