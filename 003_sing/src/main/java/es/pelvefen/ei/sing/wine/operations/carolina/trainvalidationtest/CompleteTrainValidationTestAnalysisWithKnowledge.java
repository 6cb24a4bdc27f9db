/*
 * Runs a grid search over consensus peak presence (POP) and PPM mass tolerance, and for each pair
 * builds Weka ARFF files from per-dilution train and validation spectra folders, trains
 * classifiers, and runs blind classification with the best of them. analysis() first checks the
 * dilution/condition folder tree. For each grid point it then writes the train ARFFs, aligns the
 * validation spectra onto the train peaks to write the validation ARFFs, and runs up to two
 * training paths: one filtered by a peak list and one scored against the validation set. Each
 * path's result CSVs are ranked by their Kappa line, zipped and deleted, and the results tied for
 * the highest Kappa feed the blind classifiers over the test folders. Validation ARFFs read the
 * train ARFFs of the same grid point, so train generation must come first.
 */
package es.pelvefen.ei.sing.wine.operations.carolina.trainvalidationtest;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.operations.data.LoadLabeledData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedSpectraResult;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.AbstractPeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.IntersecSpectra;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.ReferencePeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.utils.ZipUtils;
import es.pelvefen.ei.sing.wine.operations.ImportClassifiedDataSampleFromWeka;
import es.pelvefen.ei.sing.wine.operations.SimpleExportMergedClassifiedDataSampleToWeka;
import es.pelvefen.ei.sing.wine.operations.SimpleMergeClassifiedDataSampleToInstances;
import es.pelvefen.ei.sing.wine.operations.carolina.ClassificationWithPeakFilter;
import es.pelvefen.ei.sing.wine.operations.carolina.ClassifyBlindWithKnowledge;
import es.pelvefen.ei.sing.wine.operations.carolina.ClassifyBlindWithTestFilter;
import es.pelvefen.ei.sing.wine.operations.carolina.MultiMergeARFFs;
import es.pelvefen.ei.sing.wine.operations.carolina.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;

import weka.core.Attribute;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

/**
 * Inputs arrive through the port setters; analysis() has the highest port order and does all the
 * work from the fields they set.
 */
@Operation(	name = "Complete Train/Test/Validation Analysis with Knowledge")
public class CompleteTrainValidationTestAnalysisWithKnowledge {
	
	/**
	 * One folder per dilution, each holding one subfolder per condition name, as checkDirectories
	 * requires. A folder name minus "%" becomes that dilution's attribute prefix, so train,
	 * validation and test folders for the same dilution must share a name.
	 */
	private File[] trainDirs;
	private File[] validationDirs;
	private File[] testDirs;
	private String[] conditionNames;

	/**
	 * POP grid bounds as a fraction; the upper bound is included only when the steps land on it,
	 * and the step must be positive for the loop in analysis() to end.
	 */
	private double minPop	= 0.6;
	private double maxPop	= 1;
	private double stepPop	= 0.2;

	/**
	 * PPM grid bounds, same rules as the POP bounds; each value is also the tolerance handed to
	 * the classifiers and the peak unification.
	 */
	private float minPpm	= 100;
	private float maxPpm	= 300;
	private float stepPpm	= 50;

	/**
	 * Choose which training paths run at each grid point; logTestResults also makes
	 * bestClassifiers replace each feature selection file with its summary.
	 */
	private boolean withKnowledge = true;
	private boolean withTests = true;
	private boolean logTestResults = false;

	/**
	 * The peak list is passed to both knowledge-based steps; resultsDir receives one subfolder per
	 * grid point.
	 */
	private File peakFilteringList;
	private File resultsDir;
	

	/**
	 * Runs only the validation-based path for four conditions, with each base folder expanded into
	 * its four dilution subfolders.
	 */
	public static void main(String[] args) throws Exception {
		CompleteTrainValidationTestAnalysisWithKnowledge analysis = new CompleteTrainValidationTestAnalysisWithKnowledge();

		analysis.setWithKnowledge(false);
		analysis.setWithTests(true);
		analysis.setConditionNames(new String[] {"APS","AR","OA","N"} );
		
		File baseTrainDir = new File("/home/analyst/Workspaces/Eclipse/BioscopeData/project/Datos 15/Datasets/Train/First");
		File baseValidationDir = new File("/home/analyst/Workspaces/Eclipse/BioscopeData/project/Datos 15/Datasets/Train/Second");
		File baseTestDir = new File("/home/analyst/Workspaces/Eclipse/BioscopeData/project/Datos 15/Datasets/Blind_Or_Test/Third/");

		File resultsDir = new File("/home/analyst/TMP/CompleteTrainValidationTestAnalysisWithKnowledge");
		
		analysis.setTrainDirs(createDisolutionFiles(baseTrainDir));
		analysis.setValidationDirs(createDisolutionFiles(baseValidationDir));
		analysis.setTestDirs(createDisolutionFiles(baseTestDir));
		analysis.setResultsDir(resultsDir);
		
		analysis.analysis();
	}


	/**
	 * Maps a base folder to base/4%, base/7%, base/10% and base/14%, in that order.
	 */
	private final static File[] createDisolutionFiles(final File baseFile) {
		int[] disolutions = { 4, 7, 10, 14 };
		File[] disolutionFiles = new File [disolutions.length];
			
		for (int i = 0; i < disolutions.length; i++){
			disolutionFiles[i] = new File(baseFile, disolutions[i] + "%");
		}
			
		return disolutionFiles;
	}


	@Port(	name = "Train Dirs.", 
			description = "Directories with the train samples.",
			allowNull = false, 
			direction = Direction.INPUT, 
			order = 0)
	public void setTrainDirs(final File[] trainDirs) {
		this.trainDirs = trainDirs;
	}

	
	@Port(	name = "Validation Dirs.", 
			description = "Directories with validation samples.",
			allowNull = true, 
			direction = Direction.INPUT, 
			order = 1)
	public void setValidationDirs(final File[] validationDirs) {
		this.validationDirs = validationDirs;
	}

	
	@Port(	name = "Test/Blind Dirs.",
			description = "Directories with the test/blind samples.",
			allowNull = true, 
			direction = Direction.INPUT, 
			order = 2)
	public void setTestDirs(final File[] testDirs) {
		this.testDirs = testDirs;
	}
	

	@Port(	name = "Condition Names", 
			description = "The names must be the same as the condition folders in the train directories.",
			allowNull = false, 
			direction = Direction.INPUT, 
			order = 3)
	public void setConditionNames(final String[] conditionNames) {
		this.conditionNames = conditionNames;
	}

	
	@Port(	name = "Min. POP", 
			allowNull = false, 
			direction = Direction.INPUT, 
			defaultValue = "0.6",
			order = 4)
	public void setMinPop(final double pop) {
		this.minPop = pop;
	}


	@Port(	name = "Max. POP", 
			allowNull = false, 
			direction = Direction.INPUT, 
			defaultValue = "1",
			order = 5)
	public void setMaxPop(final double pop) {
		this.maxPop = pop;
	}


	@Port(	name = "Step POP", 
			allowNull = false, 
			direction = Direction.INPUT, 
			defaultValue = "0.2",
			order = 6)
	public void setStepPop(final double pop) {
		this.stepPop = pop;
	}


	@Port(	name = "Min. PPM", 
			allowNull = false, 
			direction = Direction.INPUT, 
			defaultValue = "100",
			order = 7)
	public void setMinPpm(final float ppm) {
		this.minPpm = ppm;
	}


	@Port(	name = "Max. PPM", 
			allowNull = false, 
			direction = Direction.INPUT, 
			defaultValue = "300",
			order = 8)
	public void setMaxPpm(final float ppm) {
		this.maxPpm = ppm;
	}


	@Port(	name = "Step PPM", 
			allowNull = false, 
			direction = Direction.INPUT, 
			defaultValue = "50",
			order = 9)
	public void setStepPpm(final float ppm) {
		this.stepPpm = ppm;
	}


	@Port(	name = "With Tests", 
			allowNull = false, 
			direction = Direction.INPUT, 
			defaultValue = "true",
			order = 10)
	public void setWithTests(final boolean withTests) {
		this.withTests = withTests;
	}


	@Port(	name = "With Knowledge", 
			allowNull = false, 
			direction = Direction.INPUT, 
			defaultValue = "true",
			order = 11)
	public void setWithKnowledge(final boolean withKnowledge) {
		this.withKnowledge = withKnowledge;
	}


	@Port(	name = "Peak Filtering List", 
			allowNull = true, 
			direction = Direction.INPUT,
			order = 12)
	public void setPeakFilteringList(final File peakFilteringList) {
		this.peakFilteringList = peakFilteringList;
	}


	@Port(	name = "Log Test Results", 
			allowNull = true, 
			defaultValue = "false",
			direction = Direction.INPUT,
			order = 13)
	public void setLogTestResults(final boolean logTestResults) {
		this.logTestResults = logTestResults;
	}

	
	@Port(	name = "Results Dir",
			allowNull = false,
			direction = Direction.INPUT,
			order = 50)
	public void setResultsDir(final File resultsDir) {
		this.resultsDir = resultsDir;
	}


	/**
	 * Walks the POP × PPM grid; every output file of a grid point lands under its own subfolder of
	 * resultsDir.
	 */
	@Port(	direction = Direction.OUTPUT, 
			order = 100)
	public void analysis() throws Exception {
		// Both folder trees are checked before any output is written, so a missing dilution or
		// condition folder throws before the first grid point.
		final SortedMap<String, SortedMap<String, File>> trainDirs = checkTrainDirectories();
		final SortedMap<String, SortedMap<String, File>> validationDirs = checkValidationDirectories();

		
		for (double pop = minPop; pop <= maxPop; pop += stepPop) {
			for (float ppm = minPpm; ppm <= maxPpm; ppm += stepPpm) {
				// For ppm 200 and pop 1.0 the folder is "200PPM_100POP"; both values are truncated
				// to integers, so grid points closer than 1 ppm or 0.01 POP share a folder.
				final File currentResultsDir = 
						new File(resultsDir, 
								 String.format("%dPPM_%dPOP", (int) ppm, (int) (pop * 100)));
				final File trainArffsDir = new File(currentResultsDir, "arffs");
				final File validationArffsDir = new File(currentResultsDir, "test-arffs");
				
				// The returned prefixes follow the sorted dilution folder names and are reused to
				// match result file names and to build the attribute pattern.
				String[] prefixes = generateTrainArffFiles(trainDirs, pop, ppm, trainArffsDir);
				
				// Reads the train ARFFs just written to trainArffsDir, so it must follow
				// generateTrainArffFiles.
				generateValidationArffFiles(validationDirs, pop, ppm, trainArffsDir, validationArffsDir);
				
				if (withKnowledge) {
					final File trainingWithKnowledgeResultsDir = new File(currentResultsDir, "training-results-knowledge");
					trainingWithKnowledgeResultsDir.mkdirs();
					
					ClassificationWithPeakFilter classifyWithKnowledge = new ClassificationWithPeakFilter();
					classifyWithKnowledge.setToleranceType(MassPeptideToleranceType.PPM);
					classifyWithKnowledge.setTolerance(ppm);
					classifyWithKnowledge.setBaseDirectory(trainArffsDir);
					// For prefixes {"10","4"} the pattern is "(10|4)_", matching the prefixes that
					// prefixPeakAttributes adds to attribute names.
					classifyWithKnowledge.setPrefix(createAttrPrefixPattern(prefixes));
					classifyWithKnowledge.setFilteringPeakList(peakFilteringList);
					classifyWithKnowledge.classify(trainingWithKnowledgeResultsDir);
					
					// The result CSVs are read here, before the folder is zipped and deleted
					// below; TrainResult keeps only File objects whose names are used afterwards.
					final SortedMap<Double, Set<TrainResult>> kappasWK = 
							bestClassifiers(
									trainingWithKnowledgeResultsDir, 
									prefixes, 
									new File (currentResultsDir, "train-wk.csv"));
					
					ZipUtils.zipDirectory(trainingWithKnowledgeResultsDir, new File(trainingWithKnowledgeResultsDir.getAbsoluteFile() + ".zip"));
					FileUtils.deleteDirectory(trainingWithKnowledgeResultsDir);
					
					// A null testDirs (the port allows it) skips the blind classification.
					if (testDirs != null && testDirs.length > 0) {
						// lastKey() is the highest Kappa, and every result tied at that value gets
						// a blind run; an empty map makes lastKey() throw NoSuchElementException.
						final Set<TrainResult> bestResults = kappasWK.get(kappasWK.lastKey());
						final File testResultsWK = new File(currentResultsDir, "test-with-knowledge");
						testResultsWK.mkdirs();
						
						classifyBlindWithKnowledge(bestResults, testResultsWK, pop, ppm);
					}
				}
				
				if (withTests) {
					final File trainingWithTestsResultsDir = new File(currentResultsDir, "training-results-tests");
					trainingWithTestsResultsDir.mkdirs();
					
					TrainValidationClassificationWithTestFilter classifyWithTest = new TrainValidationClassificationWithTestFilter();
					classifyWithTest.setTrainDirectory(trainArffsDir);
					classifyWithTest.setValidationDirectory(validationArffsDir);
					// The log flag is set before classify() runs, so it applies to this run.
					classifyWithTest.setLogTestResults(logTestResults);
					classifyWithTest.classify(trainingWithTestsResultsDir);
					
					// Same ranking as the knowledge path, logged to train-wt.csv, done before the
					// folder is zipped and removed.
					final SortedMap<Double, Set<TrainResult>> kappasWT = bestClassifiers(trainingWithTestsResultsDir, prefixes, new File (currentResultsDir, "train-wt.csv"));
					
					ZipUtils.zipDirectory(trainingWithTestsResultsDir, new File(trainingWithTestsResultsDir.getAbsoluteFile() + ".zip"));
					FileUtils.deleteDirectory(trainingWithTestsResultsDir);
					
					if (testDirs != null && testDirs.length > 0) {
						final Set<TrainResult> bestResults = kappasWT.get(kappasWT.lastKey());
						final File testResultsWT = new File(currentResultsDir, "test-with-toi");
						testResultsWT.mkdirs();
						
						classifyBlindWithTest(bestResults, testResultsWT, pop, ppm);
					}
				}
			}
		}
	}


	/**
	 * Writes one ARFF per train dilution with the current POP/PPM, merges them into trainArffsDir,
	 * then prefixes their peak attributes. Returns the prefixes in folder-name order.
	 */
	private String[] generateTrainArffFiles(
			final SortedMap<String, SortedMap<String, File>> trainDirs, 
			final double pop, 
			final float ppm, 
			final File trainArffsDir) throws PAException, Exception {
		final SimpleExportMergedClassifiedDataSampleToWeka merger = createWekaExporter(pop, ppm);
		
		trainArffsDir.mkdirs();
		
		// The three arrays are parallel and follow the TreeMap's string order, so folders
		// "4%","7%","10%","14%" give prefixes "10","14","4","7".
		final String[] prefixes = new String[trainDirs.size()];
		final File[] arffs = new File[trainDirs.size()];
		final LabeledData[][] labeledData = new LabeledData[trainDirs.size()][];
				
		int i = 0;
		for (final Map.Entry<String, SortedMap<String, File>> dataSet : trainDirs.entrySet()) {
			prefixes[i] = disolutionFolderToPrefix(dataSet.getKey());
			arffs[i] = new File(trainArffsDir, prefixToArffName(prefixes[i]));

			labeledData[i] = loadDisolutionLabeledData(dataSet.getValue());
			merger.setData(labeledData[i]);
			merger.exportTo(arffs[i]);
			i += 1;
		}
		
		// Merging runs before the per-file renaming, so the merger reads the files with their
		// unprefixed attribute names.
		final MultiMergeARFFs arffsMerger = new MultiMergeARFFs();
		arffsMerger.setFiles(arffs);
		arffsMerger.setPrefix(prefixes);
		arffsMerger.exportTo(trainArffsDir);
		
		// Post procesado del arff para anteponer los prefijos a todos los atributos
		for (int j = 0; j < arffs.length; j++) {
			prefixPeakAttributes(prefixes[j], arffs[j]);
		}
		
		return prefixes;
	}


	/**
	 * "14%" becomes "14", which is also the ARFF base name.
	 */
	private static String disolutionFolderToPrefix(final String folderName) {
		return folderName.replaceAll("%", "");
	}
	
	
	private static String prefixToArffName(final String prefix) {
		return prefix + ".arff";
	}


	/**
	 * For each validation dilution, builds consensus spectra, unifies their peaks against the
	 * matching train ARFF's peaks and writes the validation rows on the train peak columns. A
	 * validation folder needs a train folder of the same name, whose ARFF is loaded by prefix.
	 */
	private void generateValidationArffFiles(
			final SortedMap<String, SortedMap<String, File>> validationDirs, 
			final double pop, 
			final float ppm, 
			final File trainArffsDir, 
			final File validationArffsDir) throws PAException, Exception {
		validationArffsDir.mkdirs();
		
		final String[] prefixes = new String[validationDirs.size()];
		final File[] arffs = new File[validationDirs.size()];
		final LabeledData[][] labeledData = new LabeledData[validationDirs.size()][];
		
		int i = 0;
		for (final Map.Entry<String, SortedMap<String, File>> dataSet : validationDirs.entrySet()) {
			prefixes[i] = disolutionFolderToPrefix(dataSet.getKey());
			arffs[i] = new File(validationArffsDir, prefixToArffName(prefixes[i]));

			labeledData[i] = loadDisolutionLabeledData(dataSet.getValue());

			final List<PeakUnification.IndexedPeak> peaks = new LinkedList<PeakUnification.IndexedPeak>();
			
			// The train ARFF was already renamed with prefixes; the importer strips them with its
			// prefix regex and loads missing peaks as well.
			final LabeledExperimentalData trainLEData = loadSpectrumFromArff(trainArffsDir, prefixes[i]);

			// Train peaks take index 0, the unification reference; each validation spectrum then
			// takes 1, 2, … in iteration order.
			for (final IPeak peak : trainLEData.data[0]) {
				peaks.add(new PeakUnification.IndexedPeak(peak, 0));
			}
			
			int spectraCounter = 1;
			
			// generar consenso
			for (LabeledData lData : labeledData[i]) {
				for (final LabeledExperimentalData leData : lData.getExperimentalData()) {
					// The consensus replaces the spectrum's peak data in place, so the later loops
					// see consensus peaks.
					leData.data = createConsensusSpectrum(pop, ppm, leData).data;
				
					peaks.addAll(AbstractPeakUnification.indexPeaks(leData.data[0], spectraCounter++));
				}
			}
			
			// Calcular fingerprint
			final ReferencePeakUnification peakUnification = 
					new ReferencePeakUnification(
							0, 
							spectraCounter, 
							peaks, 
							"", 
							ppm, 
							MassPeptideToleranceType.PPM);
			
			// usar fingerprint
			final Fingerprint fingerprint = peakUnification.getFingerprint();
			
			// The reset restarts at 1 and walks the same arrays in the same order, so each
			// spectrum receives the fingerprint row of the index it was given above.
			spectraCounter = 1;
			
			for (LabeledData lData : labeledData[i]) {
				for (final LabeledExperimentalData leData : lData.getExperimentalData()) {
					leData.data[0].clear();
					leData.data[0].addAll(fingerprint.asPeakList(spectraCounter++));
				}
			}
				
			// The merger gets zero presence and tolerance; the spectra it receives already share
			// the fingerprint's peak positions.
			final SimpleMergeClassifiedDataSampleToInstances merger = createWekaMerger(0, 0);
			final LabeledData[] lDataToExport = new LabeledData[labeledData[i].length + 1];
			
			// The train reference is placed first so its peaks contribute to the exported columns
			// alongside the validation spectra.
			lDataToExport[0] = new LabeledData(trainLEData.getId(), trainLEData.getClassName(), new LabeledExperimentalData[]{ trainLEData });
			
			System.arraycopy(labeledData[i], 0, lDataToExport, 1, labeledData[i].length);
			
			merger.setData(lDataToExport);
			
			Instances instances = merger.exportToWeka();
			// Drops the first instance, the one at the reference's position, so only validation
			// rows are written while the train columns stay.
			instances.delete(0);
			
			ConverterUtils.DataSink.write(arffs[i].getAbsolutePath(), instances);
			
			i += 1;
		}
		
		// Merging and renaming follow the same order as for the train ARFFs.
		final MultiMergeARFFs arffsMerger = new MultiMergeARFFs();
		arffsMerger.setFiles(arffs);
		arffsMerger.setPrefix(prefixes);
		arffsMerger.exportTo(validationArffsDir);

		for (int j = 0; j < arffs.length; j++) {
			prefixPeakAttributes(prefixes[j], arffs[j]);
		}
	}


	/**
	 * Renames every numeric attribute except "class" and "sample" to prefix_name, e.g. "x" becomes
	 * "4_x" for prefix "4", and rewrites the file at the same path.
	 */
	private static void prefixPeakAttributes(final String prefix, final File arff) throws Exception {
		final Instances instances = ConverterUtils.DataSource.read(arff.getAbsolutePath());
		arff.delete();
		
		for (int k = 0; k < instances.numAttributes(); k++) {
			final Attribute attribute = instances.attribute(k);
			final String attributeName = attribute.name();

			if (attribute.isNumeric() &&
				!attributeName.equals("class") &&
				!attributeName.equals("sample")) {
				instances.renameAttribute(attribute, prefix + "_" + attributeName);
			}
		}
		
		ConverterUtils.DataSink.write(arff.getAbsolutePath(), instances);
	}


	/**
	 * Returns the first experimental data of the first labeled entry in the prefix's train ARFF,
	 * used as the single reference spectrum.
	 */
	private LabeledExperimentalData loadSpectrumFromArff(
			final File trainArffsDir, 
			final String prefix) throws Exception {
		final ImportClassifiedDataSampleFromWeka importer = new ImportClassifiedDataSampleFromWeka();
		importer.setLoadMissingPeaks(true);
		// Matches prefixes of one or more digits followed by "_", such as "4_" or "14_".
		importer.setPrefixRegex("[0-9]+_");
		final LabeledData[] trainData = importer.importFrom(new File(trainArffsDir, prefixToArffName(prefix)));

		final LabeledExperimentalData trainLEData = trainData[0].getExperimentalData().get(0);
		
		return trainLEData;
	}


	/**
	 * Intersects the replicate spectra of one sample with the given PPM tolerance and average
	 * reference, then keeps the peaks present in at least the POP fraction of them.
	 */
	private static ExperimentalData createConsensusSpectrum(
			final double pop, 
			final float ppm, 
			final LabeledExperimentalData leData) {
		final IntersecSpectra intersecSpectra = new IntersecSpectra();
		intersecSpectra.setMassPeptideToleraceType(MassPeptideToleranceType.PPM);
		intersecSpectra.setMassPeptideTolerance(ppm);
		intersecSpectra.setReferenceType(PeakUnification.ReferenceType.AVG);
		intersecSpectra.setExperimentalData(leData);
		final IntersectedSpectraResult intersection = intersecSpectra.intersecSpectra();
		return intersection.asConsensusExperimentalData((float) pop);
	}


	/**
	 * Groups the second comma field of each line by its first field and writes one sorted line per
	 * key: input "a,1", "b,2", "a,3" gives "a,1,3" and "b,2".
	 */
	private static void summarizePeakSelection(final File dataFile, final File resultsFile) throws IOException {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(dataFile));
			
			final SortedMap<String, List<String>> results = new TreeMap<String, List<String>>();
			
			String line;
			
			while ((line = br.readLine()) != null) {
				if (line.trim().isEmpty()) {
					continue;
				}
				
				// A line starting with "=" is skipped together with the line that follows it.
				if (line.startsWith("=")) {
					br.readLine();
					continue;
				}
				
				// Every other non-blank line needs at least two fields, or values[1] throws
				// ArrayIndexOutOfBoundsException.
				final String[] values = line.split(",");
				
				if (!results.containsKey(values[0])) {
					results.put(values[0], new ArrayList<String>());
				}

				results.get(values[0]).add(values[1]);
			}
			
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, List<String>> result : results.entrySet()) {
				sb.append(result.getKey()).append(',').
				   append(mergeStrings(result.getValue().toArray(new String[0]), ",")).append('\n');
			}
			FileUtils.write(resultsFile, sb.toString());
		} finally {
			if (br != null) {
				try { br.close(); } catch (IOException e) {}
			}
		}
	}


	/**
	 * Loads a list of labeled data from a sample conditions folder
	 */
	private static LabeledData[] loadDisolutionLabeledData(final SortedMap<String, File> value) throws PAException {
		// Each condition folder becomes one entry whose class name and id are both the condition
		// name, in sorted condition order.
		final LoadLabeledData loader = new LoadLabeledData();
		
		final LabeledData[] data = new LabeledData[value.size()];
		int i = 0;
		
		for (final Map.Entry<String, File> dataEntry : value.entrySet()) {
			loader.setClassName(dataEntry.getKey());
			loader.setId(dataEntry.getKey());
			loader.setDataDirectory(dataEntry.getValue());
			data[i++] = loader.load();
		}
		
		return data;
	}

	
	/**
	 * Same settings as createWekaMerger; this type writes an ARFF file, while the merger returns
	 * Weka Instances in memory.
	 */
	private static SimpleExportMergedClassifiedDataSampleToWeka createWekaExporter(
			final double pop, 
			final float ppm) {
		final SimpleExportMergedClassifiedDataSampleToWeka merger = new SimpleExportMergedClassifiedDataSampleToWeka();
		merger.setAddNames(true);
		merger.setIntraSamplePresence(pop);
		merger.setMassPeptideTolerance(ppm);
		merger.setMassPeptideToleranceType(MassPeptideToleranceType.PPM);
		return merger;
	}

	
	private static SimpleMergeClassifiedDataSampleToInstances createWekaMerger(
			final double pop, 
			final float ppm) {
		final SimpleMergeClassifiedDataSampleToInstances merger = new SimpleMergeClassifiedDataSampleToInstances();
		merger.setAddNames(true);
		merger.setIntraSamplePresence(pop);
		merger.setMassPeptideTolerance(ppm);
		merger.setMassPeptideToleranceType(MassPeptideToleranceType.PPM);
		return merger;
	}


	/**
	 * Runs one blind classification per tied best result, reusing its classifier and dilution
	 * prefixes and restricting the train and test folders to those dilutions.
	 */
	protected void classifyBlindWithTest(
			final Set<TrainResult> bestResults, 
			final File resultsBaseDir, 
			final double pop, 
			final float ppm) throws Exception {
		for (final TrainResult trainResult : bestResults) {
			final ClassifyBlindWithTestFilter blindClassification = new ClassifyBlindWithTestFilter();
			blindClassification.setTolerance(ppm);
			blindClassification.setToleranceType(MassPeptideToleranceType.PPM);
			blindClassification.setPop((float) pop);
			blindClassification.setClassifierId(trainResult.getClassifier());
			blindClassification.setClassNames(conditionNames);
			blindClassification.setThreshold(0.05);
			blindClassification.setPrefixes(trainResult.getPrefixes());
			blindClassification.setTrainDirs(filterDirectories(trainResult.getPrefixes(), trainDirs));
			blindClassification.setTestDirs(filterDirectories(trainResult.getPrefixes(), testDirs));
			// A result file "4-10.<id>.csv" gets output folder "4-10.<id>".
			blindClassification.classify(new File(resultsBaseDir, trainResult.getFile().getName().replace(".csv", "")));
		}
	}


	/**
	 * Same as classifyBlindWithTest, but filters peaks with the peak filtering list instead of a
	 * threshold.
	 */
	protected void classifyBlindWithKnowledge(
			final Set<TrainResult> bestResults, 
			final File resultsBaseDir, 
			final double pop, 
			final float ppm) throws Exception {
		for (final TrainResult trainResult : bestResults) {
			final ClassifyBlindWithKnowledge blindClassification = new ClassifyBlindWithKnowledge();
			blindClassification.setTolerance(ppm);
			blindClassification.setToleranceType(MassPeptideToleranceType.PPM);
			blindClassification.setPop((float) pop);
			blindClassification.setClassifierId(trainResult.getClassifier());
			blindClassification.setClassNames(conditionNames);
			blindClassification.setFilterPeakList(peakFilteringList);
			blindClassification.setPrefixes(trainResult.getPrefixes());
			blindClassification.setTrainDirs(filterDirectories(trainResult.getPrefixes(), trainDirs));
			blindClassification.setTestDirs(filterDirectories(trainResult.getPrefixes(), testDirs));
			blindClassification.classify(new File(resultsBaseDir, trainResult.getFile().getName().replace(".csv", "")));
		}
	}


	/**
	 * Keeps the folders whose name minus "%" equals a prefix, in the order of the input folders:
	 * prefixes {"10","4"} over 4%, 7%, 10%, 14% give [4%, 10%].
	 */
	private static File[] filterDirectories(final String[] prefixes, final File diretoriesToFilter[]) {
		File[] filteredDirectories = new File[prefixes.length];
		
		int j = 0;
		
		for (final File directory : diretoriesToFilter) {
			for (final String prefix : prefixes) {
				// A prefix is the whole folder name without "%". If there are fewer matches
				// than prefixes, the method throws.
				if (disolutionFolderToPrefix(directory.getName()).equals(prefix)) {
					filteredDirectories[j++] = directory;
					break;
				}
			}
		}
		
		// More matches than prefixes overflow the array and throw ArrayIndexOutOfBoundsException
		// before this check is reached.
		if (j != prefixes.length) {
			throw new IllegalArgumentException("Missing directories");
		}
		
		return filteredDirectories;
	}

	
	/**
	 * Groups the valid result files of a training run by Kappa and logs each as "name,kappa" to
	 * the given CSV.
	 */
	private final SortedMap<Double, Set<TrainResult>> bestClassifiers(
			final File trainResultsDir, 
			final String[] prefixes, 
			final File log) throws IOException {
		try (PrintWriter pw = new PrintWriter(log)) {
			final SortedMap<Double, Set<TrainResult>> kappas = new TreeMap<Double, Set<TrainResult>>();
	
			// Companion "-test.csv" files do not match the result name pattern, so build() returns
			// null for them and they are skipped.
			for (final File file : trainResultsDir.listFiles()) {
				final TrainResult result = TrainResult.build(file, prefixes);
				
				if (result != null) {
					// A file with no Kappa line yields NaN, which Double ordering in TreeMap
					// places above every number, so it would be taken as the best key.
					final double kappa = getKappa(file);
					if (!kappas.containsKey(kappa)) {
						kappas.put(kappa, new HashSet<TrainResult>());
					}
					// TrainResult keeps Object equality, so each file gets its own entry in the
					// set.
					kappas.get(kappa).add(result);
					pw.println(file.getName() + "," + kappa);
					
					if (logTestResults) {
						// The summary is written to a temp file and then moved over the original
						// feature selection file.
						final File tmpFile = File.createTempFile(result.getFeatureSelectionFile().getName(), "tmp");
						summarizePeakSelection(result.getFeatureSelectionFile(), tmpFile);
						result.getFeatureSelectionFile().delete();
						FileUtils.moveFile(tmpFile, result.getFeatureSelectionFile());
						tmpFile.delete();
					}
				}
			}
			
			return kappas;
		}
	}

	
	/**
	 * Reads the third whitespace-separated token of the first line starting with "Kappa": "Kappa
	 * statistic  0.85" gives 0.85. Returns NaN when no such line exists.
	 */
	private final static double getKappa(final File file) throws IOException {
		BufferedReader br = null;
		
		try {
			br = new BufferedReader(new FileReader(file));
			
			String line;
			
			while ((line = br.readLine()) != null) {
				if (line.startsWith("Kappa")) {
					return Double.parseDouble(line.split("\\s+")[2]);
				}
			}
			
			return Double.NaN;
		} finally {
			if (br != null) {
				try { br.close(); } catch (IOException e) {}
			}
		}
	}


	/**
	 * Joins with the separator between items only; an empty array gives an empty string.
	 */
	private final static String mergeStrings(final String[] strings, final String joiner) {
		StringBuilder sb = new StringBuilder();
		
		for(String string : strings) {
			if (sb.length() > 0) { sb.append(joiner); }
			sb.append(string);
		}
		
		return sb.toString();
	}

	
	/**
	 * {"10","4"} gives "(10|4)_".
	 */
	private final static String createAttrPrefixPattern(final String[] prefixes) {
		return new StringBuilder("(").append(mergeStrings(prefixes, "|")).append(")_").toString();
	}

	
	private SortedMap<String, SortedMap<String, File>> checkTrainDirectories() {
		return checkDirectories(trainDirs, conditionNames);
	}


	private SortedMap<String, SortedMap<String, File>> checkValidationDirectories() {
		return checkDirectories(validationDirs, conditionNames);
	}


	/**
	 * Maps each dataset folder name to its condition folders, both keyed and sorted by name.
	 * Throws IllegalArgumentException for any missing or unreadable dataset or condition folder.
	 */
	private final static SortedMap<String, SortedMap<String, File>> checkDirectories(final File[] datasetDirs, final String[] conditions) {
		final SortedMap<String, SortedMap<String, File>> trainFiles = new TreeMap<String, SortedMap<String, File>>();
		
		for (final File trainDir : datasetDirs) {
			if (!(trainDir.isDirectory() && trainDir.canRead())) {
				throw new IllegalArgumentException("Missing data set directory: " + trainDir.getAbsolutePath());
			}
			
			final SortedMap<String, File> conditionFiles = new TreeMap<String, File>();
			// Keys are folder names, so two dataset folders with the same name overwrite each
			// other's entry.
			trainFiles.put(trainDir.getName(), conditionFiles);
			
			for (final String condition : conditions) {
				final File conditionDir = new File(trainDir, condition);

				if (!(conditionDir.isDirectory() && conditionDir.canRead())) {
					throw new IllegalArgumentException("Missing condition directory: " + conditionDir.getAbsolutePath());
				}

				conditionFiles.put(condition, conditionDir);
			}
		}
		
		return trainFiles;
	}

	
	/**
	 * Wrapper for train results
	 */
	private static final class TrainResult {
		/**
		 * Prefixes and classifier are parsed from the result file name; featureSelectionFile is
		 * the "-test.csv" sibling of file.
		 */
		private final String[] prefixes;
		private final String classifier;
		private final File file;
		private final File featureSelectionFile;
		
		public TrainResult(final String[] prefixes, final String classifier, final File file, final File featureSelectionFile) {
			this.prefixes = prefixes;
			this.classifier = classifier;
			this.file = file;
			this.featureSelectionFile = featureSelectionFile;
		}
		
		/**
		 * Creates a TrainResult instance for the file if it is a valid train result archive,
		 * or returns null otherwise.
		 */
		public static TrainResult build(final File file, final String[] validPrefixes) {
			// With prefixes {"10","4"} the name must look like "4-10.<id>.csv": one or more valid
			// prefixes joined by "-", a known classifier id, then ".csv".
			final String orPrefixes = mergeStrings(validPrefixes, "|");
			final String prefixesPattern = String.format("^(%s)(-(%s))*", orPrefixes, orPrefixes);
			final String classifierPattern = String.format("(%s)", mergeStrings(Utils.classifierIds(), "|"));
			final String fileNamePattern = String.format("%s\\.%s\\.csv", prefixesPattern, classifierPattern);
			
			if (file.canRead() && file.getName().matches(fileNamePattern)) {
				// Splitting on dots gives the prefix group in [0] and the classifier id in [1];
				// the prefixes keep their order from the name.
				final String[] split = file.getName().split("\\.");
				
				return new TrainResult(
						/* Prefixes    */ split[0].split("-"), 
						/* Classifier  */ split[1], 
						/* File        */ file,
						/* Feature Sel */ new File(file.getParentFile(), file.getName().replace(".csv", "-test.csv")));
			}
			
			return null;
		}

		/**
		 * @return the prefixes
		 */
		public String[] getPrefixes() {
			return prefixes;
		}

		/**
		 * @return the classifier
		 */
		public String getClassifier() {
			return classifier;
		}

		/**
		 * @return the file
		 */
		public File getFile() {
			return file;
		}
		
		/**
		 * @return the featureSelectionFile
		 */
		public File getFeatureSelectionFile() {
			return featureSelectionFile;
		}
	}
}
