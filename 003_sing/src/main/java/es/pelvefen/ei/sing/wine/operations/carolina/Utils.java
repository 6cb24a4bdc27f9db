package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.Correction;
import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.FDRCorrection;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.CachedRandomizationTestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.ChiSquareTestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.FisherTestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.TestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.YatesChiSquareTestOfIndependence;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.SingleClassifierEnhancer;
import weka.classifiers.bayes.BayesNet;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.bayes.NaiveBayesSimple;
import weka.classifiers.evaluation.NominalPrediction;
import weka.classifiers.functions.SMO;
import weka.classifiers.lazy.IBk;
import weka.classifiers.meta.FilteredClassifier;
import weka.classifiers.meta.GridSearch;
import weka.classifiers.rules.DecisionTable;
import weka.classifiers.rules.PART;
import weka.classifiers.trees.J48;
import weka.classifiers.trees.RandomForest;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.Tag;
import weka.filters.AllFilter;
import weka.filters.supervised.instance.Resample;

/**
 * Utility methods.
 *
 */
public final class Utils {
	private Utils() {}
	
	/**
	 * Pool size comes from the system property wine.carolina.threads, or 1 thread when it is
	 * unset.
	 */
	public static ExecutorService createExecutor() {
		return Executors.newFixedThreadPool(Integer.getInteger("wine.carolina.threads", 1));
	}
	
	/**
	 * Gets the sample ids from the given {@link Instances}.
	 * 
	 * @param instances the {@link Instances} with the sample ids.
	 * @return the list of sample ids in the same order than the input instances.
	 */
	public static String[] getSampleIds(final Instances instances) {
		final String[] sampleIds = new String[instances.numInstances()];
		// The "sample" attribute must exist and be nominal. Each instance stores an index into its
		// values, which is why the value is cast to int.
		final Attribute sampleAttr = instances.attribute("sample");

		for (int i = 0; i < instances.numInstances(); i++) {
			sampleIds[i] = sampleAttr.value((int)instances.instance(i).value(sampleAttr));
		}
		
		return sampleIds;
	}

	/**
	 * Gets the sample ids from the given {@link Instances}, randomized and stratified
	 * the given number of folds (like in a cross-validation).
	 * 
	 * @param instances the {@link Instances} with the sample ids.
	 * @param seed the random seed.
	 * @param numFolds the number of folds.
	 * @return the list of sample ids in the same order than the corresponding randomized
	 * and stratified input instances.
	 */
	public static String[] getSampleIds(final Instances instances, long seed, int numFolds) {
		final Random random = new Random(seed);
		
		// Works on a copy so the caller's instances keep their order. The ids only line up with
		// cross-validation predictions when the evaluation used the same seed and number of folds.
		final Instances instancesCopy = new Instances(instances);
		instancesCopy.randomize(random);
		instancesCopy.stratify(numFolds);

		return getSampleIds(instancesCopy);
	}
	
	/**
	 * Generates a summary for the classification results of the given {@link Instances}
	 * object and {@link Evaluation} object using the given sample ids.
	 * 
	 * @param instances the instances evaluated.
	 * @param sampleIds the sample ids of the evaluated instances.
	 * @param evaluation the evaluation results.
	 * @return a string representing the summary of classification results.
	 * @throws Exception if something goes wrong generating the summary.
	 */
	public static String generateSummary(
		final Instances instances, final String[] sampleIds, final Evaluation evaluation
	) throws Exception {
		final Attribute classAttribute = instances.classAttribute();
	
		StringBuilder sb = new StringBuilder();

		sb.append("\n========================================\n")
			.append("Predictions\n\n")
			.append("Sample");
		for (int i = 0; i < classAttribute.numValues(); i++) {
			sb.append(",").append(classAttribute.value(i));
		}
		sb.append(",Class,Prediction\n");
		
        final FastVector<?> predictions = evaluation.predictions();
        for (int i = 0; i < instances.numInstances(); i++) {
			// Prediction i must belong to the instance at position i, so sampleIds must be in
			// evaluation order. The class must be nominal for the cast to hold.
			final NominalPrediction prediction = (NominalPrediction) predictions.get(i);
			sb.append(sampleIds[i]);
			double[] distribution = prediction.distribution();
			for (int j = 0; j < distribution.length; j++) {
				sb.append(String.format(",%.3f", distribution[j]));
			}
			sb.append(",").append(classAttribute.value((int)prediction.actual()))
				.append(",").append(classAttribute.value((int)prediction.predicted()))
				.append("\n");
        }
        
		sb.append("\n========================================\n\n")
			.append(evaluation.toClassDetailsString("Class Details"))
			.append("\n\n========================================\n\n")
			.append(evaluation.toSummaryString("Summary", true))
			.append("\n\n========================================\n\n")
			.append(evaluation.toMatrixString("Confusion Matrix"))
			.append('\n');

		return sb.toString();
	}

	/**
	 * Helper method to write a string to a file.
	 * 
	 * @param file the destination of the string.
	 * @param text the string to write.
	 * @throws IOException if something goes wrong.
	 */
	public static void writeToFile(File file, String text) throws IOException {
		BufferedWriter bw = null; 
		try {
			// FileWriter truncates, so any existing file content is replaced.
			bw = new BufferedWriter(new FileWriter(file));
			bw.write(text);
			bw.flush();
		} finally {
			if (bw != null) {
				bw.close();
			}
		}
	}
	
	/**
	 * Creates the correct statistical test of independence depending on the expected number of samples
	 * and classes of the analysis.
	 * 
	 * @param numSamples the expected number of samples.
	 * @param numClasses the expected number of classes.
	 * @return the corresponding test of independence.
	 */
	public static TestOfIndependence createTest(int numSamples, int numClasses) {
		// Both checks reject values below 2 before a test is chosen.
		if (numSamples < 2) {
			throw new IllegalArgumentException("numSamples must be greater than 1");
		}
		if (numClasses < 2) {
			throw new IllegalArgumentException("numClasses must be greater than 1");
		}

		// 1000 or more samples count as "lots". Exactly 2 classes selects the binary tests.
		return createTest(numSamples >= 1000, numClasses == 2);
	}

	/**
	 * Creates the correct statistical test of independence depending on the given parameters.
	 * 
	 * @param lotsOfSamples if the analysis have a lot of samples.
	 * @param binary if the analysis need a binary test.
	 * @return the corresponding test of independence.
	 */
	public static TestOfIndependence createTest(boolean lotsOfSamples, boolean binary) {
		if (binary) {
			if (lotsOfSamples) {
				return new YatesChiSquareTestOfIndependence();
			} else {
				return new FisherTestOfIndependence();
			}
		} else {
			if (lotsOfSamples) {
				return new ChiSquareTestOfIndependence();
			} else {
				return new CachedRandomizationTestOfIndependence();
			}
		}
	}
	
	/**
	 * Creates the correct multiple test correction method for the carolina analysis.
	 * 
	 * @return the correction method.
	 */
	public static Correction createCorrection() {
		return new FDRCorrection();
	}
	
	/**
	 * Loads a list of floats from a file (one by line, after a header line).
	 * Useful for filtering attributes.
	 * 
	 * @param peakListFile the file with the list of peaks.
	 * @return the list of peaks.
	 * @throws IOException on read error.
	 */
	public static float[] loadFilteringPeakList(File peakListFile) throws IOException {
		BufferedReader reader = null;
		
		try {
			reader = new BufferedReader(new FileReader(peakListFile));

			// The first line is a header and is discarded unread. A blank or non-numeric line
			// after it throws NumberFormatException.
			reader.readLine();

			String line;
			List<Float> peakList = new ArrayList<Float>();
			while((line = reader.readLine()) != null) {
				peakList.add(new Float(line.trim()));
			}

			float[] values = new float[peakList.size()];
			int i = 0;
			
			for (Float value : peakList) {
				values[i++] = value;
			}
			
			return values;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ioe) {}
			}
		}
	}

	/**
	 * Appends a {@link Resample} class balancer to the given {@link Classifier}.
	 * 
	 * @param classifier the classifier to complete with the class balancer.
	 * @return the resulting classifier wrapped with the class balancer.
	 */
	public static Classifier wrapWithClassBalancer(Classifier classifier) {
		FilteredClassifier filtered = new FilteredClassifier();
		filtered.setClassifier(classifier);
		Resample resample = new Resample();
		// A bias of 1 resamples towards a uniform class distribution. With 50% and no replacement,
		// each training set keeps half the instances, with no duplicates.
		resample.setBiasToUniformClass(1d);
		// A fixed seed makes the resampling repeatable across runs.
		resample.setRandomSeed(33);
		resample.setSampleSizePercent(50d);
		resample.setNoReplacement(true);
		filtered.setFilter(resample);
		
		return filtered;
	}
	
	/**
	 * Builds the classifiers used by the Carolina analysis.
	 * 
	 * @param baseFile the base input data file.
	 * @param resultsDir the results dir.
	 * @return the map of ids and classifiers to use.
	 */
	public static Map<String, Classifier> buildClassifiers(File baseFile, File resultsDir) {
		Map<String, Classifier> classifiers = new HashMap<String, Classifier>();

		SMO smo = new SMO();
		classifiers.put("smo", smo);

		PART part = new PART();
		classifiers.put("part", part);
		
		BayesNet bayes = new BayesNet();
		classifiers.put("bayes", bayes);
		
		IBk ibk = new IBk();
		ibk.setCrossValidate(true);
		ibk.setKNN(10);
		classifiers.put("ib10", ibk);
		
		J48 j48 = new J48();
		classifiers.put("j48", j48);
		
		DecisionTable dt = new DecisionTable();
		classifiers.put("dt", dt);
		
		RandomForest rf = new RandomForest();
		classifiers.put("rf", rf);
		
		NaiveBayes nb = new NaiveBayes();
		classifiers.put("nb", nb);
		
		NaiveBayesSimple nbs = new NaiveBayesSimple();
		classifiers.put("nbs", nbs);
		
		return classifiers;
	}
	
	/**
	 * Builds the classifier map only to read its keys. The temporary files just fill the
	 * arguments. The ids come out in HashMap order, which is not guaranteed to stay stable.
	 */
	public static String[] classifierIds() {
		try {
			final Map<String, Classifier> classifiers = buildClassifiers(
				File.createTempFile("wine", "empty"), File.createTempFile("wine", "empty")
			);
	
			final String[] ids = new String[classifiers.size()];
			
			int i = 0;
			for (String id : classifiers.keySet()) {
				ids[i++] = id;
			}
			
			return ids;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new RuntimeException(ioe);
		}
	}
	
	private static SingleClassifierEnhancer buildSVMParameterSelector(
		String classifierId, Classifier classifier, String costProp, String gammaProp,
		File baseFile, File resultsDir
	) {
		GridSearch search = new GridSearch();
		
		// Uses entry 7 of GridSearch's evaluation tags as the optimization criterion.
		Tag kappaEvalTag = GridSearch.TAGS_EVALUATION[7];
		search.setEvaluation(new SelectedTag(kappaEvalTag.getID(), GridSearch.TAGS_EVALUATION));
		search.setFilter(new AllFilter());
		search.setClassifier(classifier);
		
		if (costProp != null) {
			search.setXProperty(costProp);
			search.setXExpression("pow(BASE,I)");
			search.setXMin(-5);
			search.setXMax(15);
			search.setXStep(2);
			search.setXBase(2);
		}
		
		if (gammaProp != null) {
			search.setYProperty(gammaProp);
			search.setYExpression("pow(BASE,I)");
			search.setYMin(-15);
			search.setYMax(3);
			search.setYStep(2);
			search.setYBase(2);
		}
		
		search.setLogFile(new File(resultsDir, buildResultOptimizationFileName(classifierId, baseFile)));
		
		return search;
	}

	/**
	 * Returns the file name of the optimization results log file.
	 * 
	 * @param classifier the classifier identifier.
	 * @param baseFile the base input file of the analysis.
	 * @return the file name of the optimization results log file.
	 */
	public static String buildResultOptimizationFileName(String classifier, File baseFile) {
		// Drops the last 4 characters of the base name as an extension. For example, "data.csv"
		// with "smo" gives "datasmo.opt.log". Names shorter than 4 characters throw.
		return baseFile.getName().substring(0, baseFile.getName().length() - 4) + classifier + ".opt.log";
	}

	/**
	 * Saves the given classification to a file.
	 * 
	 * @param classification the classification to save.
	 * @param classificationFile the file to store the classification.
	 * @throws FileNotFoundException if something goes wrong.
	 */
	public static void writeClassificationToFile(
		Map<String, String> classification, File classificationFile
	) throws FileNotFoundException {
		// PrintWriter truncates an existing file. Rows follow the map's iteration order.
		PrintWriter fw = new PrintWriter(classificationFile);
		fw.println("Sample,Prediction");
		
		for (Map.Entry<String, String> sampleClass : classification.entrySet()) {
			fw.println(sampleClass.getKey() + "," + sampleClass.getValue());
		}
		
		fw.flush();
		fw.close();
	}
}
