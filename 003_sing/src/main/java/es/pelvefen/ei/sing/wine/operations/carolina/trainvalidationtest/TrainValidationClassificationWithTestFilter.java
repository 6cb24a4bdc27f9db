/*
 * Operation that pairs ARFF files of the same name in the train and validation directories. For
 * each pair it evaluates every classifier from Utils, wrapped so the data is binarised and
 * attributes are selected by a statistical test on the training set. Each evaluation runs as a
 * task on a shared executor and writes a summary CSV to the results directory; classifiers whose
 * results file already exists are skipped, so an interrupted run can be resumed. classify blocks
 * until every submitted task finishes, and the setters must be called before it.
 */
package es.pelvefen.ei.sing.wine.operations.carolina.trainvalidationtest;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wine.operations.carolina.Utils;
import es.pelvefen.ei.sing.wine.operations.classification.StatisticalTestAttributeEvaluator;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

@Operation(
	name="Train/Valitation Classification with Test Filter"
)
public class TrainValidationClassificationWithTestFilter {
	private File trainDirectory;
	private File validationDirectory;
	private boolean logTestResults = false;

	@Port(
		name="Train Directory",
		direction=Direction.INPUT,
		order=1
	)
	public void setTrainDirectory(File trainDirectory) {
		this.trainDirectory = trainDirectory;
	}

	@Port(
		name="Validation Directory",
		direction=Direction.INPUT,
		order=2
	)
	public void setValidationDirectory(File validationDirectory) {
		this.validationDirectory = validationDirectory;
	}

	@Port(
		name="Log Test Results",
		direction=Direction.INPUT,
		defaultValue="false",
		order=3
	)
	public void setLogTestResults(boolean logTestResults) {
		this.logTestResults = logTestResults;
	}

	@Port(
		name="Results Directory",
		direction=Direction.INPUT,
		order=1000
	)
	public void classify(File resultsDirectory) throws Exception {
		// mkdirs also creates any missing parent directories.
		if (!resultsDirectory.isDirectory()) {
			resultsDirectory.mkdirs();
		}

		final TrainValidationFiles[] datasets = this.getTrainValidationDatasets();

		final ExecutorService executor = Utils.createExecutor();

		// Every task for one pair receives the same two Instances objects, read once here.
		for (TrainValidationFiles arffs : datasets) {
			final Instances trainInstances =
				ConverterUtils.DataSource.read(arffs.getTrain().getAbsolutePath());
			final Instances validationInstances =
				ConverterUtils.DataSource.read(arffs.getValidation().getAbsolutePath());

			final Attribute trainClassAttribute = trainInstances.attribute("class");
			final Attribute validationClassAttribute = validationInstances.attribute("class");

			trainInstances.setClass(trainClassAttribute);
			trainInstances.setClass(validationClassAttribute);
			// Finally, set the right validation class
			validationInstances.setClass(validationClassAttribute);

			// A two-valued class attribute selects the binary variant of the statistical test used
			// in buildClassifiers.
			final boolean binaryClassification =
				validationClassAttribute.numValues() == 2;

			// Sample ids are read before the sample attribute is deleted below, after which it
			// would no longer exist.
			final String[] sampleIds = Utils.getSampleIds(validationInstances);

			// First remove the "sample" attributes in both train and test set
			trainInstances.deleteAttributeAt(trainInstances.attribute("sample").index());
			validationInstances.deleteAttributeAt(validationInstances.attribute("sample").index());

			// Build the classifiers
			final Map<String, Classifier> classifiers =
				this.buildClassifiers(arffs.getTrain(), resultsDirectory, binaryClassification);

			// For each classifier, build the proper task to run
			for (Map.Entry<String, Classifier> classifier : classifiers.entrySet()) {
				final String resultsFileName =
					buildResultFileName(classifier.getKey(), arffs.getTrain().getName());
				final File resultsFile = new File(resultsDirectory, resultsFileName);

				// An existing results file means this evaluation already ran; e.g. set1.arff with
				// key NB is skipped when set1.NB.csv exists.
				if (!resultsFile.exists()) {
					executor.execute(new EvaluationTask(
						classifier.getValue(), trainInstances, validationInstances, sampleIds, resultsFile
					));
				}
			}
		}

		// Execute all tasks until they finish in parallel
		executor.shutdown();
		// The huge timeout makes the wait effectively unbounded, so classify returns only after
		// every task ends.
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
	}

	private TrainValidationFiles[] getTrainValidationDatasets() {
		final FilenameFilter arffFileFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// The match ignores case on the name ending, so DATA.ARFF is included.
				return name.toLowerCase().endsWith("arff");
			}
		};

		return matchFiles(
			this.trainDirectory.listFiles(arffFileFilter),
			this.validationDirectory.listFiles(arffFileFilter)
		);
	}

	/**
	 * Only train files that have a validation file with exactly the same name are paired;
	 * unmatched files on either side are ignored.
	 */
	private static TrainValidationFiles[] matchFiles(File[] train, File[] validation) {
		final List<TrainValidationFiles> pairs =
			new ArrayList<TrainValidationFiles>(train.length);

		for (File trainFile : train) {
			final String trainName = trainFile.getName();

			for (File validationFile : validation) {
				if (validationFile.getName().equals(trainName)) {
					pairs.add(new TrainValidationFiles(trainFile, validationFile));
				}
			}
		}

		return pairs.toArray(new TrainValidationFiles[pairs.size()]);
	}

	private static class TrainValidationFiles {
		private final File train;
		private final File validation;

		protected TrainValidationFiles(File train, File validation) {
			super();
			this.train = train;
			this.validation = validation;
		}

		public File getTrain() {
			return train;
		}

		public File getValidation() {
			return validation;
		}
	}

	protected static String buildResultFileName(String classifier, String baseFile) {
		// Drops the last four characters, the arff suffix, but keeps the dot: set1.arff with
		// classifier NB gives set1.NB.csv.
		return baseFile.substring(0, baseFile.length() - 4)
				+ classifier +  ".csv";
	}

	protected static String buildTestsFileName(String classifier, String baseFile) {
		// Same naming with a -test suffix, e.g. set1.NB-test.csv; it is used as the per-classifier
		// test log path.
		return baseFile.substring(0, baseFile.length() - 4)
				+ classifier +  "-test.csv";
	}

	private Map<String, Classifier> buildClassifiers(File baseFile, File resultsDirectory, boolean binaryClassification) {
		// Copied into a HashMap so each entry's value can be replaced in place while iterating.
		final Map<String, Classifier> classifiers =
				new HashMap<String, Classifier>(Utils.buildClassifiers(baseFile, resultsDirectory));

		// -- Attribute selection with pTest thresholding
		for (Map.Entry<String, Classifier> classifier : classifiers.entrySet()) {
			final AttributeSelectedClassifier asClassifier = new AttributeSelectedClassifier();
			final StatisticalTestAttributeEvaluator attrEval = new StatisticalTestAttributeEvaluator();

			final String testFileName = buildTestsFileName(classifier.getKey(), baseFile.getName());

			attrEval.setLogEnabled(this.logTestResults);
			attrEval.setLogPath(new File(resultsDirectory, testFileName).getAbsolutePath());
			final Ranker search = new Ranker();

			attrEval.setTest(Utils.createTest(false, binaryClassification));
			attrEval.setCorrection(Utils.createCorrection());
			// The Ranker discards attributes that score below this threshold.
			search.setThreshold(0.949999999999999);

			asClassifier.setEvaluator(attrEval);
			asClassifier.setSearch(search);
			asClassifier.setClassifier(classifier.getValue());

			final FilteredClassifier filterClassifier = new FilteredClassifier();

			// The outer filter binarises numeric attributes before attribute selection and the
			// base classifier see the data, so the chain is NumericToBinary, then test-based
			// selection, then the original classifier.
			filterClassifier.setFilter(new NumericToBinary());
			filterClassifier.setClassifier(asClassifier);
			classifier.setValue(filterClassifier);
		}

		return classifiers;
	}

	/**
	 * A {@link Runnable} that evaluates a classifier on a pair of train-validation
	 * sets and store a evaluation summary in a file.
	 *
	 * @see #run()
	 */
	private final static class EvaluationTask implements Runnable {
		private final Instances trainInstances;
		private final Instances validationInstances;
		private final Classifier classifier;
		private final File resultsFile;
		private final String[] sampleIds;

		private EvaluationTask(Classifier classifier, Instances trainInstances, Instances validationInstances, String[] sampleIds, File resultsFile) {
			super();
			this.classifier = classifier;
			this.trainInstances = trainInstances;
			this.validationInstances = validationInstances;
			this.resultsFile = resultsFile;
			this.sampleIds = sampleIds;
		}

		@Override
		public void run() {
			try {
				// The Evaluation is seeded with the training set, so class priors come from the
				// training data.
				final Evaluation evaluation = new Evaluation(this.trainInstances);
				this.classifier.buildClassifier(this.trainInstances);
				evaluation.evaluateModel(
					this.classifier, this.validationInstances, new Object[0]
				);

				final String summary =
					Utils.generateSummary(
						this.validationInstances, this.sampleIds, evaluation
					);

				Utils.writeToFile(this.resultsFile, summary);
			} catch (Exception e) {
				// A failure is only printed; an exception before writeToFile leaves no results
				// file, so the next classify run submits this evaluation again.
				e.printStackTrace();
			}
		}
	}
}
