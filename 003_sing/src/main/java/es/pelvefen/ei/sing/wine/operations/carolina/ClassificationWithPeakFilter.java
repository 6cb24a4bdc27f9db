/*
 * Runs leave-one-out cross-validation of a set of classifiers over each file in the base directory
 * whose name ends in "arff", and writes one CSV summary per classifier and file. Attribute
 * selection in each model is driven by a peak-list evaluator. The setters store the operation's
 * inputs, and classify (port order 1000) reads them, so it must run last. For each file, classify
 * reads the instances, sets "class" as the target, collects sample ids and drops the "sample"
 * attribute. It then wraps every classifier from Utils.buildClassifiers and queues one
 * EvaluationTask per classifier on a shared executor, and it blocks until all queued tasks finish.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;
import java.io.FilenameFilter;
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

@Operation(name = "Classification With Peak Filtering")
public class ClassificationWithPeakFilter {
	private File baseDirectory;
	private File filteringPeakList;
	private String prefix = "(4|7|10|14)%-";
	private boolean oversample = false;
	/**
	 * Paired with the PPM default of toleranceType, so the default tolerance is 150 ppm.
	 */
	private float tolerance = 150;
	private MassPeptideToleranceType toleranceType = MassPeptideToleranceType.PPM;

	@Port(direction = Direction.INPUT, name = "Base Directory", order = 1)
	public void setBaseDirectory(final File baseDirectory) {
		this.baseDirectory = baseDirectory;
	}

	@Port(direction = Direction.INPUT, name = "Peak List Filters", order = 2, allowNull = false)
	public void setFilteringPeakList(final File filteringPeakList) {
		this.filteringPeakList = filteringPeakList;
	}

	@Port(direction = Direction.INPUT, name = "Attr. prefix", order = 3, allowNull = false, defaultValue = "(4|7|10|14)%-")
	public void setPrefix(final String prefix) {
		this.prefix = prefix;
	}

	@Port(direction = Direction.INPUT, name = "Oversample", order = 4, defaultValue = "false")
	public void setOversample(final boolean oversample) {
		this.oversample = oversample;
	}

	@Port(direction = Direction.INPUT, name = "Tolerance", order = 5, defaultValue = "150")
	public void setTolerance(final float tolerance) {
		this.tolerance = tolerance;
	}

	@Port(direction = Direction.INPUT, name = "Tolerance Type", order = 6, defaultValue = "PPM")
	public void setToleranceType(final MassPeptideToleranceType toleranceType) {
		this.toleranceType = toleranceType;
	}

	@Port(direction = Direction.INPUT, name = "Results Directory", order = 1000)
	public void classify(final File resultsDirectory) throws Exception {
		// Creates the whole directory tree when it is missing, so the result and test-log files
		// below have somewhere to go.
		if (!resultsDirectory.isDirectory()) {
			resultsDirectory.mkdirs();
		}

		// The suffix check is case-sensitive and needs no dot, so a file named "x.ARFF" is
		// skipped.
		final File[] arffFiles = baseDirectory.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith("arff");
			}
		});

		final ExecutorService executor = Utils.createExecutor();
		// A fixed seed makes the fold shuffling reproducible between runs and identical for every
		// classifier applied to the same file.
		final long seed = 33L;

		for (final File arffFile : arffFiles) {
			final Instances instances = ConverterUtils.DataSource.read(arffFile.getAbsolutePath());
			final Attribute classAttribute = instances.attribute("class");
			instances.setClass(classAttribute);

			// One fold per instance gives leave-one-out. For example, with 40 instances there are
			// 40 folds, each trained on 39 instances and tested on 1.
			final int numFolds = instances.numInstances();
			// Must run before the "sample" attribute is deleted just below. It gets the same seed
			// and fold count as the evaluation.
			final String[] sampleIds = Utils.getSampleIds(instances, seed, numFolds);

			// Removes the identifier so that it is never used as a predictor.
			instances.deleteAttributeAt(instances.attribute("sample").index());

			// The peak list is read again from its file for each ARFF file.
			final Map<String, Classifier> classifiers = buildClassifiers(
				arffFile, resultsDirectory,
				Utils.loadFilteringPeakList(filteringPeakList), prefix
			);

			for (final Entry<String, Classifier> classifier : classifiers.entrySet()) {
				final String resultsFileName = buildResultFileName(classifier.getKey(), arffFile.getName());
				final File resultsFile = new File(resultsDirectory, resultsFileName);

				// Skipping existing results lets an interrupted run resume without repeating the
				// evaluations that already finished.
				if (!resultsFile.exists()) {
					executor.execute(
						new EvaluationTask(classifier.getValue(), instances, numFolds, seed, sampleIds, resultsFile)
					);
				}
			}
		}

		// Shutting down stops new submissions, and the await then waits in practice without a time
		// limit for the queued tasks.
		executor.shutdown();
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
	}

	/**
	 * Drops the last four characters, "arff", and keeps the dot. For example, "wine.arff" with
	 * "SMO" becomes "wine.SMO.csv".
	 */
	protected static String buildResultFileName(String classifier, String baseFile) {
		return baseFile.substring(0, baseFile.length()-4) + classifier + ".csv";
	}

	/**
	 * Same naming as the result file, e.g. "wine.SMO-test.csv", used as the evaluator's log path.
	 */
	protected static String buildTestsFileName(String classifier, String baseFile) {
		return baseFile.substring(0, baseFile.length()-4) + classifier + "-test.csv";
	}

	/**
	 * Each base classifier is wrapped, from the outside in, as attribute selection (peak-list
	 * evaluator plus Ranker), then NumericToBinary, then the optional class balancer, then the
	 * base classifier. Selection therefore sees the original numeric attributes. Map keys are kept
	 * and only the values are replaced.
	 */
	private Map<String, Classifier> buildClassifiers(
		final File baseFile,
		final File resultsDirectory,
		final float[] peakList,
		final String prefix
	) {
		final Map<String, Classifier> classifiers = Utils.buildClassifiers(baseFile, resultsDirectory);

		for (final Entry<String, Classifier> classifier : classifiers.entrySet()) {
			final FilteredClassifier filterClassifier = new FilteredClassifier();
			filterClassifier.setFilter(new NumericToBinary());
			if (this.oversample) {
				filterClassifier.setClassifier(Utils.wrapWithClassBalancer(classifier.getValue()));
			} else {
				filterClassifier.setClassifier(classifier.getValue());
			}

			final AttributeSelectedClassifier asClassifier = new AttributeSelectedClassifier();

			final Ranker search = new Ranker();
			// Attributes whose merit is not above 0.5 are discarded by the Ranker.
			search.setThreshold(0.5d);

			final PeakListTestAttributeEvaluator evaluator = new PeakListTestAttributeEvaluator();
			final String testFileName = buildTestsFileName(classifier.getKey(), baseFile.getName());

			evaluator.setTolerance(this.tolerance);
			evaluator.setToleranceType(this.toleranceType);
			evaluator.setPeakList(peakList);
			evaluator.setPrefix(prefix);
			// Logging is always on here, so every model writes a "-test.csv" file next to its
			// results.
			evaluator.setLogEnabled(true);
			evaluator.setLogPath(new File(resultsDirectory, testFileName).getAbsolutePath());

			asClassifier.setSearch(search);
			asClassifier.setEvaluator(evaluator);
			asClassifier.setClassifier(filterClassifier);

			// Replacing a value through its entry changes no map structure, so the iteration
			// carries on normally.
			classifier.setValue(asClassifier);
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
				e.printStackTrace();
			}
		}
	}
}
