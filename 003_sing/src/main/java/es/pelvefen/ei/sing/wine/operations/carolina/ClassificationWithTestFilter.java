/*
 * Cross-validates each classifier from Utils.buildClassifiers on every file in the base directory
 * whose name ends in "arff", using leave-one-out. Features are binarized first, then filtered with
 * a statistical-test attribute evaluator. Processing matches the peak-filter operation: classify
 * reads and prepares each file, wraps the classifiers, and queues one EvaluationTask per missing
 * result file on a shared executor. It then waits for all of them. The differences are the
 * statistical test, which is chosen by whether the class has exactly two values, and the order of
 * the wrappers.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wine.operations.classification.StatisticalTestAttributeEvaluator;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import weka.attributeSelection.Ranker;
import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.meta.AttributeSelectedClassifier;
import weka.classifiers.meta.FilteredClassifier;
import weka.core.Attribute;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;
import weka.filters.unsupervised.attribute.NumericToBinary;

@Operation(name = "Classification with Test Filter")
public class ClassificationWithTestFilter {
	private File baseDirectory;
	/**
	 * When set, a class balancer from Utils is placed between binarization and attribute
	 * selection.
	 */
	private boolean balanceClasses = false;
	/**
	 * Controls whether the evaluator writes its per-attribute test log to the "-test.csv" path.
	 */
	private boolean logTestResults = false;

	@Port(direction = Direction.INPUT, name = "Base Directory", order = 1)
	public void setBaseDirectory(final File baseDirectory) {
		this.baseDirectory = baseDirectory;
	}

	@Port(direction = Direction.INPUT, name = "Balance Classes", order = 2, defaultValue = "false")
	public void setBalanceClasses(final boolean balanceClasses) {
		this.balanceClasses = balanceClasses;
	}

	@Port(direction = Direction.INPUT, name = "Log Test Results", order = 3, defaultValue = "false")
	public void setLogTestResults(final boolean logTestResults) {
		this.logTestResults = logTestResults;
	}

	@Port(direction = Direction.INPUT, name = "Results Directory", order = 1000)
	public void classify(final File resultsDirectory) throws Exception {
		if (!resultsDirectory.isDirectory()) {
			resultsDirectory.mkdirs();
		}

		final File[] arffFiles = baseDirectory.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith("arff");
			}
		});

		final ExecutorService executor = Utils.createExecutor();
		final long seed = 33L;

		for (final File arffFile : arffFiles) {
			final Instances instances = ConverterUtils.DataSource.read(arffFile.getAbsolutePath());
			final Attribute classAttribute = instances.attribute("class");
			instances.setClass(classAttribute);

			// A class with exactly two values selects the two-class variant of the test built in
			// buildClassifiers. Any other count selects the other variant.
			final boolean binaryClassification = (classAttribute.numValues() == 2);
			final int numFolds = instances.numInstances();
			// Taken before "sample" is deleted below, with the same seed and fold count that the
			// cross-validation uses.
			final String[] sampleIds = Utils.getSampleIds(instances, seed, numFolds);

			instances.deleteAttributeAt(instances.attribute("sample").index());

			final Map<String, Classifier> classifiers = buildClassifiers(
				arffFile, resultsDirectory, binaryClassification
			);

			for (final Entry<String, Classifier> classifier : classifiers.entrySet()) {
				final String resultsFileName = buildResultFileName(classifier.getKey(), arffFile.getName());
				final File resultsFile = new File(resultsDirectory, resultsFileName);

				// Existing result files are left untouched and not recomputed, so deleting a CSV
				// forces that evaluation to run again.
				if (!resultsFile.exists()) {
					executor.execute(
						new EvaluationTask(classifier.getValue(), instances, numFolds, seed, sampleIds, resultsFile)
					);
				}
			}
		}

		executor.shutdown();
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
	}

	protected static String buildResultFileName(String classifier, String baseFile) {
		return baseFile.substring(0, baseFile.length()-4) + classifier + ".csv";
	}

	/**
	 * Log path for the evaluator. For example, "wine.arff" with "SMO" gives "wine.SMO-test.csv".
	 */
	protected static String buildTestsFileName(String classifier, String baseFile) {
		return baseFile.substring(0, baseFile.length()-4) + classifier + "-test.csv";
	}

	/**
	 * Each classifier is wrapped, from the outside in, as NumericToBinary, then the optional
	 * balancer, then attribute selection, then the base classifier. So the statistical test ranks
	 * the binarized attributes.
	 */
	private Map<String, Classifier> buildClassifiers(
		final File baseFile,
		final File resultsDirectory,
		final boolean binaryClassification
	) {
		// Copying into a new HashMap means the wrapped values go into the copy, and iteration, and
		// so task submission, follows HashMap order.
		final Map<String, Classifier> classifiers = new HashMap<String, Classifier>( Utils.buildClassifiers(baseFile, resultsDirectory) );

		for (final Entry<String, Classifier> classifier : classifiers.entrySet()) {
			final AttributeSelectedClassifier asClassifier = new AttributeSelectedClassifier();

			final StatisticalTestAttributeEvaluator attrEval = new StatisticalTestAttributeEvaluator();
			final String testFileName = buildTestsFileName(classifier.getKey(), baseFile.getName());
			attrEval.setLogEnabled(this.logTestResults);
			// The path is set even when logging is off, and it has an effect only when
			// logTestResults is true.
			attrEval.setLogPath(new File(resultsDirectory, testFileName).getAbsolutePath());

			final Ranker search = new Ranker();

			// The test's two-class or multi-class form follows the class attribute of the current
			// file.
			attrEval.setTest(Utils.createTest(false, binaryClassification));
			attrEval.setCorrection(Utils.createCorrection());
			search.setThreshold(0.949999999999999d);

			asClassifier.setEvaluator(attrEval);
			asClassifier.setSearch(search);
			asClassifier.setClassifier(classifier.getValue());

			final FilteredClassifier filterClassifier = new FilteredClassifier();
			filterClassifier.setFilter(new NumericToBinary());

			if (this.balanceClasses) {
				// Here the balancer encloses the selection stage as well, whereas the peak-filter
				// operation places it around the base classifier only.
				filterClassifier.setClassifier(Utils.wrapWithClassBalancer(asClassifier));
			} else {
				filterClassifier.setClassifier(asClassifier);
			}

			// Setting the value through the entry keeps the key and leaves the iteration valid.
			classifier.setValue(filterClassifier);
		}

		return classifiers;
	}
	
	private static final class EvaluationTask implements Runnable {
		private final Instances instances;
		private final int numFolds;
		private final Classifier classifier;
		private final long seed;
		private final File resultsFile;
		private final String[] sampleIds;

		private EvaluationTask(
			final Classifier classifier,
			final Instances instances,
			final int numFolds,
			final long seed,
			final String[] sampleIds,
			final File resultsFile
		) {
			this.instances = instances;
			this.numFolds = numFolds;
			this.classifier = classifier;
			this.seed = seed;
			this.resultsFile = resultsFile;
			this.sampleIds = sampleIds;
		}

		@Override
		public void run() {
			try {
				final Evaluation evaluation = new Evaluation(this.instances);
				evaluation.crossValidateModel(
					this.classifier, this.instances, this.numFolds, new Random(seed),
					new Object[0]
				);
	
				final String summary = Utils.generateSummary(this.instances, this.sampleIds, evaluation);
				Utils.writeToFile(this.resultsFile, summary);
			} catch (Exception e) {
				// Errors are printed and swallowed, so other tasks continue, and the missing CSV
				// makes a later run retry this one.
				e.printStackTrace();
			}
		}
	}
}
