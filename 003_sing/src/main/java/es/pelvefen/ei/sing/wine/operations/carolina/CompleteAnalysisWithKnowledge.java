/*
 * Runs a grid search over presence (POP) and mass tolerance (PPM) values. For each pair it builds
 * Weka ARFF training files from the train data sets, trains classifiers with a knowledge peak
 * filter, a test filter or both, and keeps the classifiers with the highest kappa. Setters bound
 * to AIBench ports fill the fields, then analysis drives everything: checkBaseDirectories maps
 * each data set to its condition folders, loadLabeledData and createMerger produce the ARFFs,
 * bestClassifiers ranks training outputs by the kappa read from each CSV, and the blind
 * classification methods rerun the best classifiers on the test directories. Each pair writes into
 * its own results subdirectory.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import static es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType.PPM;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.data.LoadLabeledData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.utils.ZipUtils;
import es.pelvefen.ei.sing.wine.operations.SimpleExportMergedClassifiedDataSampleToWeka;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;

@Operation(name = "Complete Analysis with Knowledge")
public class CompleteAnalysisWithKnowledge {
	private File[] trainDirs;
	private File[] testDirs;
	private String[] conditionNames;
	/**
	 * The POP and PPM ranges are inclusive and are walked by repeated addition in analysis, so
	 * with the defaults PPM takes 50, 100, 150, 200, 250 and 300.
	 */
	private double minPop = 0.6d, maxPop = 1d, stepPop = 0.2d;
	private float minPpm = 50f, maxPpm = 300f, stepPpm = 50;
	/**
	 * withKnowledge and withTests pick which of the two training branches run; logTestResults also
	 * makes bestClassifiers rewrite each feature selection file into a per-key summary.
	 */
	private boolean withKnowledge = true, withTests = true, logTestResults = false;
	/**
	 * Passed to both the knowledge-filtered training and its blind classification; its port allows
	 * null.
	 */
	private File peakFilteringList;
	private File resultsDir;
	
	@Port(
		name = "Train Dirs.",
		description = "A directory with the train samples. Samples must be into a condition directory.",
		allowNull = false, direction = Direction.INPUT, order = 0
	)
	public void setTrainDirs(File[] trainDirs) {
		this.trainDirs = trainDirs;
	}
	
	@Port(
		name = "Test/Blind Dirs.",
		description = "A directory with the test/blind samples. Samples must be placed directly in the directory",
		allowNull = true, direction = Direction.INPUT, order = 1
	)
	public void setTestDirs(File[] testDirs) {
		this.testDirs = testDirs;
	}
	
	@Port(
		name = "Condition Names", 
		description = "The names must be the same as the condition folders in the train directories.",
		allowNull = false, direction = Direction.INPUT, order = 2
	)
	public void setConditionNames(String[] conditionNames) {
		this.conditionNames = conditionNames;
	}
	
	@Port(
		name = "Min. POP", allowNull = false, direction = Direction.INPUT, defaultValue="0.6",
		order = 3
	)
	public void setMinPop(double pop) {
		this.minPop = pop;
	}
	
	@Port(
		name = "Max. POP", allowNull = false, direction = Direction.INPUT,defaultValue="1",
		order = 4
	)
	public void setMaxPop(double pop) {
		this.maxPop = pop;
	}
	
	@Port(
		name = "Step POP", allowNull = false, direction = Direction.INPUT, defaultValue="0.2",
		order = 5
	)
	public void setStepPop(double pop) {
		this.stepPop = pop;
	}
	
	@Port(
		name = "Min. PPM", allowNull = false, direction = Direction.INPUT, defaultValue="50",
		order = 6
	)
	public void setMinPpm(float ppm) {
		this.minPpm = ppm;
	}
	
	@Port(
		name = "Max. PPM", allowNull = false, direction = Direction.INPUT,defaultValue="300",
		order = 7
	)
	public void setMaxPpm(float ppm) {
		this.maxPpm = ppm;
	}
	
	@Port(
		name = "Step PPM", allowNull = false, direction = Direction.INPUT, defaultValue="50",
		order = 8
	)
	public void setStepPpm(float ppm) {
		this.stepPpm = ppm;
	}
	
	@Port(
		name = "With Tests", allowNull = false, direction = Direction.INPUT, defaultValue="true",
		order = 9
	)
	public void setWithTests(boolean withTests) {
		this.withTests = withTests;
	}
	
	@Port(
		name = "With Knowledge", allowNull = false, direction = Direction.INPUT, defaultValue="true",
		order = 10
	)
	public void setWithKnowledge(boolean withKnowledge) {
		this.withKnowledge = withKnowledge;
	}
	
	@Port(
		name = "Peak Filtering List", allowNull = true, direction = Direction.INPUT,
		order = 11
	)
	public void setPeakFilteringList(File peakFilteringList) {
		this.peakFilteringList = peakFilteringList;
	}
	
	@Port(
		name = "Log Test Results", allowNull = true, defaultValue = "false",
		direction = Direction.INPUT,
		order = 12
	)
	public void setLogTestResults(boolean logTestResults) {
		this.logTestResults = logTestResults;
	}
	
	@Port(
		name = "Results Dir", allowNull = false, direction = Direction.INPUT,
		order = 50
	)
	public void setResultsDir(File resultsDir) {
		this.resultsDir = resultsDir;
	}
	
	@Port(direction = Direction.OUTPUT, order = 100)
	public void analysis() throws Exception {
		// The data set map is built once, before the loops, because it does not depend on POP or
		// PPM.
		final SortedMap<String, SortedMap<String, File>> files = checkBaseDirectories();

		for (double pop = minPop; pop <= maxPop; pop += stepPop) {
			for (float ppm = minPpm; ppm <= maxPpm; ppm += stepPpm) {
				// The name truncates both values, so PPM 50 and POP 1.0 give "50PPM_100POP".
				final File currentResultsDir = new File(resultsDir,
					String.format("%dPPM_%dPOP", (int) ppm, (int) (pop * 100))
				);
				// A fresh merger per pair carries that pair's presence and tolerance into every
				// export below.
				final SimpleExportMergedClassifiedDataSampleToWeka merger = createMerger(
					pop, ppm
				);

				final File trainArffsDir = new File(currentResultsDir, "arffs");
				trainArffsDir.mkdirs();

				//// WRITE ARFFS
				final String[] prefixes = new String[files.size()];
				final File[] arffs = new File[files.size()];
				final LabeledData[][] labeledData = new LabeledData[files.size()][];

				int i = 0;
				for (Entry<String, SortedMap<String, File>> dataSet : files.entrySet()) {
					// "%" is removed so the prefix works in file names and can be matched against
					// directory names in filterDirectories, which strips it the same way.
					prefixes[i] = dataSet.getKey().replaceAll("%", "");
					arffs[i] = new File(trainArffsDir, prefixes[i] + ".arff");
					// Labeled data is kept so each data set can be exported again below without
					// reloading.
					labeledData[i] = loadLabeledData(dataSet.getValue());

					merger.setData(labeledData[i]);
					merger.exportTo(arffs[i]);
					i++;
				}

				// Merge configurations
				final MultiMergeARFFs arffsMerger = new MultiMergeARFFs();
				arffsMerger.setFiles(arffs);
				arffsMerger.setPrefix(prefixes);
				// The merged ARFFs come from the per data set files as they are at this point,
				// before attribute prefixes are added.
				arffsMerger.exportTo(trainArffsDir);

				// Each per data set ARFF is then rewritten with attributes named "prefix_...", the
				// form matched by the pattern from createAttrPrefixPattern handed to the knowledge
				// classifier.
				for (int j = 0; j < arffs.length; j++) {
					arffs[j].delete();

					merger.setData(labeledData[j]);
					merger.setAttrPrefix(prefixes[j] + "_");
					merger.exportTo(arffs[j]);
				}

				////// BUILD THE CLASSIFIERS
				if (withKnowledge) {
					final File trainingWithKnowledgeResultsDir = new File(
						currentResultsDir, "training-results-knowledge"
					);
					trainingWithKnowledgeResultsDir.mkdirs();

					final ClassificationWithPeakFilter classifyWithKnowledge
						= new ClassificationWithPeakFilter();
					classifyWithKnowledge.setToleranceType(PPM);
					classifyWithKnowledge.setTolerance(ppm);
					classifyWithKnowledge.setBaseDirectory(trainArffsDir);
					classifyWithKnowledge.setPrefix(createAttrPrefixPattern(prefixes));
					classifyWithKnowledge.setFilteringPeakList(peakFilteringList);

					// Its output CSVs land in trainingWithKnowledgeResultsDir, which
					// bestClassifiers reads next.
					classifyWithKnowledge.classify(trainingWithKnowledgeResultsDir);

					// Must run before the directory is zipped and deleted, since it reads the
					// kappa CSVs there and, with logTestResults, rewrites feature selection files
					// that the zip then contains.
					final SortedMap<Double, Set<TrainResult>> kappasWK = bestClassifiers(
						trainingWithKnowledgeResultsDir, prefixes,
						new File(currentResultsDir, "train-wk.csv")
					);

					ZipUtils.zipDirectory(
						trainingWithKnowledgeResultsDir,
						new File(
							trainingWithKnowledgeResultsDir.getAbsoluteFile() + ".zip"
						)
					);
					org.apache.commons.io.FileUtils.deleteDirectory(
						trainingWithKnowledgeResultsDir
					);

					if (testDirs != null && testDirs.length > 0) {
						// lastKey is the highest kappa, so every classifier tied at the best value
						// is blind-tested; an empty map makes lastKey throw
						// NoSuchElementException, and a NaN key sorts above all numbers.
						final Set<TrainResult> bestResults = kappasWK.get(
							kappasWK.lastKey()
						);
						final File testResultsWK = new File(
							currentResultsDir, "test-with-knowledge"
						);
						testResultsWK.mkdirs();
						classifyBlindWithKnowledge(bestResults, testResultsWK, pop, ppm);
					}
				}

				// Runs independently of the knowledge branch; both read the same ARFFs in
				// trainArffsDir.
				if (withTests) {
					final File trainingWithTestsResultsDir = new File(
						currentResultsDir, "training-results-tests"
					);
					trainingWithTestsResultsDir.mkdirs();

					ClassificationWithTestFilter classifyWithTest
						= new ClassificationWithTestFilter();
					classifyWithTest.setBaseDirectory(trainArffsDir);
					// This flag is set before classify runs, so the test results are logged.
					classifyWithTest.setLogTestResults(logTestResults);
					classifyWithTest.classify(trainingWithTestsResultsDir);

					final SortedMap<Double, Set<TrainResult>> kappasWT
						= bestClassifiers(
							trainingWithTestsResultsDir, prefixes,
							new File(currentResultsDir, "train-wt.csv")
						);

					ZipUtils.zipDirectory(
						trainingWithTestsResultsDir,
						new File(
							trainingWithTestsResultsDir.getAbsoluteFile() + ".zip"
						)
					);
					org.apache.commons.io.FileUtils.deleteDirectory(
						trainingWithTestsResultsDir
					);

					// Same selection as in the knowledge branch: all classifiers tied at the top
					// kappa, with output under "test-with-toi".
					if (testDirs != null && testDirs.length > 0) {
						final Set<TrainResult> bestResults = kappasWT.get(
							kappasWT.lastKey()
						);
						final File testResultsWT = new File(
							currentResultsDir, "test-with-toi"
						);
						testResultsWT.mkdirs();
						classifyBlindWithTest(bestResults, testResultsWT, pop, ppm);
					}
				}
			}
		}
	}

	/**
	 * Groups comma-separated lines by their first field and writes one line per key holding its
	 * second fields, keys sorted; lines "p1,a", "p2,b", "p1,c" give "p1,a,c" and "p2,b". Blank
	 * lines are skipped, fields past the second are ignored, and a non-blank line without a comma
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static void summarizePeakSelection(File dataFile, File resultsFile)
	throws IOException {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(dataFile));
			String line;
			final SortedMap<String, List<String>> results = new TreeMap<String, List<String>>();

			while ((line = br.readLine()) != null) {
				if (line.trim().isEmpty())
					continue;

				if (line.startsWith("=")) {
					// The line after a "=" line is read and dropped, so it is never parsed as
					// data.
					br.readLine();
					continue;
				}

				final String[] values = line.split(",");

				if (!results.containsKey(values[0]))
					results.put(values[0], new ArrayList<String>());

				results.get(values[0]).add(values[1]);
			}

			final StringBuilder sb = new StringBuilder();

			for (Entry<String, List<String>> result : results.entrySet()) {
				sb.append(result.getKey()).append(',').append(
					mergeStrings(result.getValue().toArray(new String[0]), ",")
				).append('\n');
			}

			FileUtils.write(resultsFile, sb.toString());
		} finally {
			if (br != null)
				try {
					br.close();
				} catch (IOException e) {}
		}
	}

	/**
	 * Returns one LabeledData per condition in the map's sorted condition order, with the
	 * condition name as both class name and id; one loader is reused and reconfigured before each
	 * load.
	 */
	private LabeledData[] loadLabeledData(SortedMap<String, File> value)
	throws PAException {
		final LoadLabeledData loader = new LoadLabeledData();
		final LabeledData[] data = new LabeledData[value.size()];
		int i = 0;

		for (Entry<String, File> dataEntry : value.entrySet()) {
			loader.setClassName(dataEntry.getKey());
			loader.setId(dataEntry.getKey());
			loader.setDataDirectory(dataEntry.getValue());

			data[i++] = loader.load();
		}

		return data;
	}

	/**
	 * The same pop and ppm that name the results directory configure this exporter, so every ARFF
	 * in one directory shares them.
	 */
	private SimpleExportMergedClassifiedDataSampleToWeka createMerger(
		double pop, float ppm
	) {
		final SimpleExportMergedClassifiedDataSampleToWeka merger
			= new SimpleExportMergedClassifiedDataSampleToWeka();
		merger.setAddNames(true);
		merger.setIntraSamplePresence(pop);
		merger.setMassPeptideTolerance(ppm);
		merger.setMassPeptideToleranceType(PPM);

		return merger;
	}

	/**
	 * For each tied best classifier, reruns it on the blind data using only the train and test
	 * directories of the data sets named in its file, with a fixed threshold of 0.05, writing into
	 * a folder under resultsBaseDir named after the training CSV without ".csv".
	 */
	protected void classifyBlindWithTest(
		Set<TrainResult> bestResults, File resultsBaseDir,
		double pop, float ppm) throws Exception {
		for (TrainResult trainResult : bestResults) {
			final ClassifyBlindWithTestFilter blindClassification
				= new ClassifyBlindWithTestFilter();

			blindClassification.setTolerance(ppm);
			blindClassification.setToleranceType(PPM);
			blindClassification.setPop((float) pop);
			blindClassification.setClassifierId(trainResult.getClassifier());
			blindClassification.setClassNames(conditionNames);
			blindClassification.setThreshold(0.05);
			blindClassification.setPrefixes(trainResult.getPrefixes());
			blindClassification.setTrainDirs(
				filterDirectories(trainResult.getPrefixes(), trainDirs)
			);
			blindClassification.setTestDirs(
				filterDirectories(trainResult.getPrefixes(), testDirs)
			);

			blindClassification.classify(
				new File(
					resultsBaseDir,
					trainResult.getFile().getName()
						.replace(".csv", "")
				)
			);
		}
	}

	/**
	 * Same flow as classifyBlindWithTest, but passes the peak filtering list where that method
	 * sets a threshold.
	 */
	protected void classifyBlindWithKnowledge(
		Set<TrainResult> bestResults, File resultsBaseDir, double pop, float ppm) throws Exception {
		for (TrainResult trainResult : bestResults) {
			final ClassifyBlindWithKnowledge blindClassification
				= new ClassifyBlindWithKnowledge();

			blindClassification.setTolerance(ppm);
			blindClassification.setToleranceType(PPM);
			blindClassification.setPop((float) pop);
			blindClassification.setClassifierId(trainResult.getClassifier());
			blindClassification.setClassNames(conditionNames);
			blindClassification.setFilterPeakList(peakFilteringList);
			blindClassification.setPrefixes(trainResult.getPrefixes());
			blindClassification.setTrainDirs(
				filterDirectories(trainResult.getPrefixes(), trainDirs)
			);
			blindClassification.setTestDirs(
				filterDirectories(trainResult.getPrefixes(), testDirs)
			);

			blindClassification.classify(
				new File(
					resultsBaseDir,
					trainResult.getFile().getName()
						.replace(".csv", "")
				)
			);
		}
	}

	/**
	 * Returns one directory per prefix (its name without "%"), in the order of diretoriesToFilter.
	 * A prefix with no directory throws.
	 */
	private static File[] filterDirectories(
		String[] prefixes, File[] diretoriesToFilter
	) {
		final File[] filteredDirectories = new File[prefixes.length];
		int j = 0;

		for (File directory : diretoriesToFilter) {
			for (String prefix : prefixes) {
				if (directory.getName().replaceAll("%", "").equals(prefix)) {
					filteredDirectories[j++] = directory;
					break;
				}
			}
		}

		if (j != prefixes.length)
			throw new IllegalArgumentException("Missing directories");

		return filteredDirectories;
	}

	/**
	 * Reads every file directly in trainResultsDir, keeps those whose names TrainResult.build
	 * accepts and groups them by kappa in ascending order; each accepted file also adds a
	 * "name,kappa" line to log, which is created or truncated first.
	 */
	private final SortedMap<Double, Set<TrainResult>> bestClassifiers(
		File trainResultsDir, String[] prefixes, File log
	) throws IOException {
		PrintWriter pw = null;

		try {
			pw = new PrintWriter(log);

			final SortedMap<Double, Set<TrainResult>> kappas
				= new TreeMap<Double, Set<TrainResult>>();
			for (File file : trainResultsDir.listFiles()) {
				final TrainResult result = TrainResult.build(file, prefixes);

				if (result != null) {
					// Files without a "Kappa" line get NaN, and Double ordering puts all of them
					// under one NaN key.
					final double kappa = getKappa(file);

					if (!kappas.containsKey(kappa))
						kappas.put(kappa, new HashSet<TrainResult>());

					kappas.get(kappa).add(result);

					pw.println(file.getName() + "," + kappa);

					if (logTestResults) {
						// The summary goes to a temp file and is moved over the original, which is
						// deleted first because Commons IO moveFile refuses an existing
						// destination.
						final File tmpFile = File.createTempFile(
							result.getFeatureSelectionFile().getName(), "tmp"
						);

						summarizePeakSelection(result.getFeatureSelectionFile(), tmpFile);
						result.getFeatureSelectionFile().delete();
						FileUtils.moveFile(tmpFile, result.getFeatureSelectionFile());
						tmpFile.delete();
					}
				}
			}

			return kappas;
		} finally {
			if (pw != null)
				pw.close();
		}
	}

	/**
	 * Returns the third whitespace-separated token of the first line starting with "Kappa", so
	 * "Kappa statistic 0.71" gives 0.71. No such line gives NaN, and a Kappa line with fewer
	 * tokens throws ArrayIndexOutOfBoundsException.
	 */
	private static final double getKappa(File file) throws IOException {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			String line;

			while ((line = br.readLine()) != null)
				if (line.startsWith("Kappa"))
					return Double.parseDouble(line.split("\\s+")[2]);
		} finally {
			if (br != null)
				try {
					br.close();
				} catch (IOException e) {}
		}

		return Double.NaN;
	}

	/**
	 * An empty array gives ""; since the joiner is added only once the builder is non-empty,
	 * leading empty strings add no joiner.
	 */
	private static final String mergeStrings(String[] strings, String joiner) {
		final StringBuilder sb = new StringBuilder();

		for (String string : strings) {
			if (sb.length() > 0)
				sb.append(joiner);
			sb.append(string);
		}

		return sb.toString();
	}

	/**
	 * Builds a regex alternation of the prefixes followed by "_", e.g. {"a","b"} gives "(a|b)_",
	 * matching the attribute names written after the merge step in analysis.
	 */
	private static final String createAttrPrefixPattern(String[] prefixes) {
		return new StringBuilder(
			"(").append(mergeStrings(prefixes, "|")).append(")_"
		).toString();
	}

	/**
	 * Maps each train directory name to a map from condition name to its subdirectory, both
	 * sorted; this order fixes the prefix order used throughout analysis. Two train directories
	 * with the same name keep only the last.
	 */
	public SortedMap<String, SortedMap<String, File>> checkBaseDirectories() {
		final SortedMap<String, SortedMap<String, File>> files
			= new TreeMap<String, SortedMap<String, File>>();

		for (File dataSetDir : trainDirs) {
			// Case path exists but is not a directory
			if (!dataSetDir.isDirectory() && dataSetDir.canRead())
				throw new IllegalArgumentException(
					"Missing data set directory: " + dataSetDir.getAbsolutePath()
				);

			final SortedMap<String, File> dataSetCondition
				= new TreeMap<String, File>();
			files.put(dataSetDir.getName(), dataSetCondition);

			// Check condition directories
			for (String condition : conditionNames) {
				final File conditionDir = new File(dataSetDir, condition);

				// Case dir exists but is not correct
				if (!conditionDir.isDirectory() && conditionDir.canRead())
					throw new IllegalArgumentException(
						"Missing condition directory: " + conditionDir.getAbsolutePath()
					);

				dataSetCondition.put(condition, conditionDir);
			}
		}

		return files;
	}

	/**
	 * One training output CSV, holding the data set prefixes and classifier id parsed from its
	 * name and the path of its feature selection file.
	 */
	private static final class TrainResult {
		private final String[] prefixes;
		private final String classifier;
		private final File file;
		private final File featureSelectionFile;
		
		public TrainResult(
			String[] prefixes, String classifier, File file,
			File featureSelectionFile
		) {
			this.prefixes = prefixes;
			this.classifier = classifier;
			this.file = file;
			this.featureSelectionFile = featureSelectionFile;
		}
	
		/**
		 * Accepts only readable files named "<prefix>(-<prefix>)*.<classifier>.csv", with prefixes
		 * from validPrefixes and classifiers from Utils.classifierIds; other names return null.
		 * For "a-b.C.csv" with C a classifier id, prefixes are {"a","b"}, the classifier is "C"
		 * and the feature selection file is "a-b.C-test.csv" in the same folder.
		 */
		public static TrainResult build(File file, String[] validPrefixes) {
			final String orPrefixes = mergeStrings(validPrefixes, "|");
			final String prefixesPattern = String.format(
				"^(%s)(-(%s))*", orPrefixes, orPrefixes
			);
			final String classifierPattern = String.format(
				"(%s)", mergeStrings(Utils.classifierIds(), "|")
			);
			
			final String fileNamePattern = String.format(
				"%s\\.%s\\.csv", prefixesPattern, classifierPattern
			);
			
			if (file.canRead() && file.getName().matches(fileNamePattern)) {
				final String[] split = file.getName().split("\\.");
				
				return new TrainResult(
					split[0].split("-"), split[1], file,
					new File(
						file.getParentFile(), 
						file.getName().replace(".csv", "-test.csv")
					)
				);
			}

			return null;
		}

		public String[] getPrefixes() {
			return prefixes;
		}
	
		public String getClassifier() {
			return classifier;
		}
	
		public File getFile() {
			return file;
		}
	
		public File getFeatureSelectionFile() {
			return featureSelectionFile;
		}
	}
}
