/*
 * Integration tests that start the AIBench core without a GUI, with three plug-ins, then run each
 * wine operation by its id, as the menu would. Inputs are wrapped into ParamSpec values by
 * CoreUtils. Helpers load the RED and WHITE class directories as LabeledData and export them to
 * ARFF files in temporary directories. The tests then read those files back with Weka or feed them
 * to further jobs: cross-validation, PCA, merging, discretizing, classifier saving and the
 * blind-sample pipelines. startPlugins must run before any test, since run looks operations up in
 * the core singleton. Tests that redirect System.out or set system properties restore them in
 * finally blocks.
 */
package es.pelvefen.ei.sing.wine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.star.frame.XDesktop;
import com.sun.star.uno.UnoRuntime;

import es.pelvefen.ei.aibench.Launcher;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.OOUNOUtils;
import es.pelvefen.ei.sing.bi.operations.data.LoadLabeledData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.normalization.InterNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;
import es.pelvefen.ei.sing.wine.datatypes.PCAData;
import es.pelvefen.ei.sing.wine.datatypes.classification.ClassificationAnalysis;
import es.pelvefen.ei.sing.wine.datatypes.classification.TrainedClassifier;
import es.pelvefen.ei.sing.wine.operations.AnalysisType;
import es.pelvefen.ei.sing.wine.operations.CrossMergeARFFs;
import es.pelvefen.ei.sing.wine.operations.DiscretizeARFF;
import es.pelvefen.ei.sing.wine.operations.ExportClassifiedDataSampleToWeka;
import es.pelvefen.ei.sing.wine.operations.ExportMergedClassifiedDataSampleToLCM;
import es.pelvefen.ei.sing.wine.operations.ExportMergedClassifiedDataSampleToWeka;
import es.pelvefen.ei.sing.wine.operations.ImportClassifiedDataSampleFromWeka;
import es.pelvefen.ei.sing.wine.operations.KCrossValidation;
import es.pelvefen.ei.sing.wine.operations.LOOCrossValidation;
import es.pelvefen.ei.sing.wine.operations.Load3DPCA;
import es.pelvefen.ei.sing.wine.operations.LoadAndFullKCVAnalysisWithFeatureSelection;
import es.pelvefen.ei.sing.wine.operations.LoadAndFullLOOCVAnalysis;
import es.pelvefen.ei.sing.wine.operations.LoadAndFullLOOCVAnalysisWithFeatureSelection;
import es.pelvefen.ei.sing.wine.operations.LoadAndOptimizeLOOCVAnalysisWithFeatureSelection;
import es.pelvefen.ei.sing.wine.operations.LoadAndOptimizeLOOCVAnalysisWithKCVAndFeatureSelection;
import es.pelvefen.ei.sing.wine.operations.LoadAndPrincipalComponentAnalysisWeka;
import es.pelvefen.ei.sing.wine.operations.MergeARFFs;
import es.pelvefen.ei.sing.wine.operations.NormalizeClassifiedData;
import es.pelvefen.ei.sing.wine.operations.PCA3DData;
import es.pelvefen.ei.sing.wine.operations.PrincipalComponentAnalysisWeka;
import es.pelvefen.ei.sing.wine.operations.RandomSampleNumberTestSummarizer;
import es.pelvefen.ei.sing.wine.operations.RandomSampleNumberTestThreaded;
import es.pelvefen.ei.sing.wine.operations.SampleCrossValidation;
import es.pelvefen.ei.sing.wine.operations.SampleMZCorrection;
import es.pelvefen.ei.sing.wine.operations.SimpleExportMergedClassifiedDataSampleToWeka;
import es.pelvefen.ei.sing.wine.operations.SpectraMZCorrection;
import es.pelvefen.ei.sing.wine.operations.carolina.AlignAndFilterByTrainLabeledData;
import es.pelvefen.ei.sing.wine.operations.carolina.CarolinaClassifyBlindStacking;
import es.pelvefen.ei.sing.wine.operations.carolina.CarolinaClassifyBlindStackingGood;
import es.pelvefen.ei.sing.wine.operations.carolina.ClassifyBlindWithKnowledge;
import es.pelvefen.ei.sing.wine.operations.carolina.ClassifyBlindWithTestFilter;
import es.pelvefen.ei.sing.wine.operations.carolina.CompleteAnalysisWithKnowledge;
import es.pelvefen.ei.sing.wine.operations.carolina.alignment.reference.AlignLabeledDataToReference;
import es.pelvefen.ei.sing.wine.operations.carolina.trainvalidationtest.TrainValidationClassificationWithTestFilter;
import es.pelvefen.ei.sing.wine.operations.classification.CreateClassificationAnalysis;
import es.pelvefen.ei.sing.wine.operations.classification.CreateTrainedClassifier;
import es.pelvefen.ei.sing.wine.operations.classification.LoadTrainedClassifier;
import es.pelvefen.ei.sing.wine.operations.classification.SaveTrainedClassifier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import weka.classifiers.trees.J48;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

/**
 * Each job of the wine plug-in, run through the core as its menu entry runs it, on two classes
 * (RED, WHITE) of four samples with two spectra each: the classes share the peaks 1000 and 1500,
 * red alone has 1200 and white alone 1800.
 */
public class WineJobsTest {
	/**
	 * Plug-in ids passed to Launcher.main as its arguments.
	 */
	static final String[] PLUGINS = { "es.pelvefen.ei.sing.peptideanalysis", "es.pelvefen.ei.sing.bi", "es.pelvefen.ei.sing.wine" };

	/** A port left to its default value. */
	static final Object DEFAULT = new Object();

	@BeforeClass
	public static void startPlugins() {
		// Set before launching so it is already in place when the core starts.
		System.setProperty("aibench.nogui", "true");
		// as the program starts: Weka leaves its package directory alone (see the README)
		System.setProperty("weka.core.loadPackages", "false");
		// Runs once for the whole class, so every test shares one core and its clipboard.
		Launcher.main(PLUGINS);
	}

	/** Runs the operation of the class (its id is the lower-cased class name) with these inputs. */
	static List<Object> run(Class<?> operation, Object... inputs) {
		// Keeps one slot per input position. A DEFAULT input leaves its slot null, so the
		// operation uses that port's default value.
		final ParamSpec[] params = new ParamSpec[inputs.length];
		for (int i = 0; i < inputs.length; i++) {
			if (inputs[i] != DEFAULT) {
				// Arrays.asList on a single Object wraps it as one element even when it is an
				// array such as LabeledData[], so each input fills exactly one port.
				params[i] = CoreUtils.createParams(Arrays.asList(inputs[i]))[0];
			}
		}
		final Core core = Core.getInstance();
		// getName includes the package, so the id looked up is the full class name in lower case.
		// The result list holds the operation's outputs, and callers take index 0.
		return core.executeOperation(core.getOperationById(operation.getName().toLowerCase()), null, params);
	}

	static File resource(String path) throws Exception {
		// The resource must exist on the class path as a plain file, since its URL is turned into
		// a File.
		return new File(WineJobsTest.class.getResource("/wine/" + path).toURI());
	}

	public static File temporaryDirectory() throws Exception {
		final File directory = Files.createTempDirectory("wine").toFile();
		directory.deleteOnExit();
		return directory;
	}

	static File[] classDirectories() throws Exception {
		return new File[] { resource("data/RED"), resource("data/WHITE") };
	}

	/** The samples of a class directory, peaks under an intensity of 20 left out. */
	static LabeledData labeledData(String className) throws Exception {
		// Runs the loader with the class name given twice, the 20 intensity cutoff, the "csv"
		// format and the class directory.
		return (LabeledData) run(LoadLabeledData.class, className, className, 20f, "csv", resource("data/" + className), false).get(0);
	}

	static LabeledData[] classes() throws Exception {
		return new LabeledData[] { labeledData("RED"), labeledData("WHITE") };
	}

	public static Instances read(File arff) throws Exception {
		final Instances instances = ConverterUtils.DataSource.read(arff.getAbsolutePath());
		// Every ARFF read here must have an attribute named "class"; it becomes the class
		// attribute.
		instances.setClass(instances.attribute("class"));
		return instances;
	}

	static List<String> attributeNames(Instances instances) {
		final List<String> names = new ArrayList<String>();
		for (int i = 0; i < instances.numAttributes(); i++) {
			names.add(instances.attribute(i).name());
		}
		return names;
	}

	/** One instance per sample (merged replicates), named by class, number and sample id. */
	public static File mergedArff(File directory) throws Exception {
		return mergedArff(directory, true);
	}

	/** One instance per sample (merged replicates), named by class and number (and sample id). */
	public static File mergedArff(File directory, boolean addNames) throws Exception {
		// The name depends on addNames so that both variants can be written to one directory, as
		// carolinaPipelines does.
		final File arff = new File(directory, addNames ? "merged.arff" : "numbered.arff");
		// Uses a tolerance of 100 in PPM; the last argument turns the instance names on or off.
		run(ExportMergedClassifiedDataSampleToWeka.class, classes(), IntraNormalizations.None, MassPeptideToleranceType.PPM, 100f,
			0.5d, 0f, 0f, false, false, addNames, arff);
		return arff;
	}

	/** One instance per spectrum (replicate), named by sample id and replicate. */
	public static File replicatesArff(File directory) throws Exception {
		final File arff = new File(directory, "replicates.arff");
		run(ExportClassifiedDataSampleToWeka.class, classes(), IntraNormalizations.None, MassPeptideToleranceType.PPM, 100f,
			0.5d, 0f, 0f, false, false, arff);
		return arff;
	}

	/** The peak attribute whose mass rounds to the given one. */
	public static Attribute peakAttribute(Instances instances, int mass) {
		// Only names made of digits and dots count as peaks, which skips "sample" and "class".
		// Math.round(float) gives an int, so a name such as "1199.87" matches 1200.
		for (int i = 0; i < instances.numAttributes(); i++) {
			final String name = instances.attribute(i).name();
			if (name.matches("[0-9.]+") && Math.round(Float.parseFloat(name)) == mass) {
				return instances.attribute(i);
			}
		}
		throw new AssertionError("no peak " + mass + " in " + attributeNames(instances));
	}

	static String text(File file) throws Exception {
		return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
	}

	static List<Float> masses(SpectrumData spectrum) {
		final List<Float> masses = new ArrayList<Float>();
		// Masses are rounded so that a peak near 1200 compares equal to 1200f.
		for (IPeak peak : spectrum) {
			masses.add((float) Math.round(peak.getMass()));
		}
		return masses;
	}

	@Test
	public void exportMergedToWekaAndImportBack() throws Exception {
		final File arff = mergedArff(temporaryDirectory());

		final Instances instances = read(arff);
		// There are 4 samples in each of 2 classes, and their replicates are merged, giving 8
		// instances.
		assertEquals(8, instances.numInstances());
		// the peak 1100 is under the peak intensity: sample, five peaks, class
		assertEquals(7, instances.numAttributes());
		assertEquals("RED#1#R1", instances.instance(0).stringValue(instances.attribute("sample")));
		assertEquals("RED", instances.instance(0).stringValue(instances.classAttribute()));

		// Gives back one LabeledData per class value, in the order RED then WHITE.
		final LabeledData[] imported = (LabeledData[]) run(ImportClassifiedDataSampleFromWeka.class, false, "", arff).get(0);
		assertEquals(2, imported.length);
		assertEquals("RED", imported[0].getClassName());
		assertEquals(4, imported[0].getExperimentalData().size());
		assertEquals("RED#1#R1", imported[0].getExperimentalData().get(0).getId());
		// data[0] is the first spectrum of the first red sample, R1.
		final List<Float> red = masses(imported[0].getExperimentalData().get(0).data[0]);
		assertTrue(red.contains(1200f));
		assertFalse(red.contains(1800f));
		assertTrue(masses(imported[1].getExperimentalData().get(0).data[0]).contains(1800f));
	}

	@Test
	public void exportSamplesKeepTheClassOfAClassNameGivenTwice() throws Exception {
		// red samples in two parts, the white ones between them
		final LabeledData moreRed = (LabeledData) run(LoadLabeledData.class, "RED", "RED", 20f, "csv", resource("blind"), false).get(0);
		final File arff = new File(temporaryDirectory(), "replicates.arff");
		run(ExportClassifiedDataSampleToWeka.class, new LabeledData[] { labeledData("RED"), labeledData("WHITE"), moreRed }, IntraNormalizations.None,
			MassPeptideToleranceType.PPM, 100f, 0.5d, 0f, 0f, false, false, arff);

		final Instances instances = read(arff);
		// Every sample id not starting with W, blind ones included, must carry RED. This checks
		// that the second RED set is not given a class of its own.
		for (Instance instance : instances) {
			final String sample = instance.stringValue(instances.attribute("sample"));
			assertEquals(sample, sample.startsWith("W") ? "WHITE" : "RED", instance.stringValue(instances.classAttribute()));
		}
	}

	@Test
	public void simpleExportToWeka() throws Exception {
		final File arff = new File(temporaryDirectory(), "simple.arff");
		// Uses the same 100 PPM tolerance as the other exports, with no normalization input.
		run(SimpleExportMergedClassifiedDataSampleToWeka.class, classes(), MassPeptideToleranceType.PPM, 100f, 0.5d, false, arff, "");

		final Instances instances = read(arff);
		assertEquals(8, instances.numInstances());
		assertTrue(attributeNames(instances).contains("sample"));
		assertEquals(2, instances.classAttribute().numValues());
	}

	@Test
	public void mergeCrossMergeAndDiscretizeArffs() throws Exception {
		final File directory = temporaryDirectory();
		final File merged = mergedArff(directory);
		final File copy = new File(directory, "copy.arff");
		// An identical copy, so the merge sees two files with equal peaks under different
		// prefixes.
		FileUtils.copyFile(merged, copy);

		final File result = new File(directory, "result.arff");
		// Each file's peak attributes get the prefix and an underscore, while sample and class
		// appear once: 2 + 5 × 2 = 12 attributes.
		final Instances mergedInstances = (Instances) run(MergeARFFs.class, new File[] { merged, copy }, new String[] { "a", "b" }, result).get(0);
		assertEquals(8, mergedInstances.numInstances());
		// sample, class and the five peaks of each file under its prefix
		assertEquals(12, mergedInstances.numAttributes());
		assertTrue(attributeNames(mergedInstances).toString(), attributeNames(mergedInstances).contains("a_" + peakAttribute(read(merged), 1200).name()));
		assertTrue(attributeNames(mergedInstances).contains("b_" + peakAttribute(read(merged), 1200).name()));
		assertTrue(result.isFile());

		final File crossDirectory = new File(directory, "cross");
		crossDirectory.mkdir();
		// Three files give the triple plus the three pairs, 4 results, and each result is written
		// as its own file in crossDirectory.
		final Instances[] crossed = (Instances[]) run(CrossMergeARFFs.class, new File[] { merged, copy, merged }, new String[] { "a", "b", "c" }, crossDirectory).get(0);
		// the three files together and each pair
		assertEquals(4, crossed.length);
		assertEquals(4, crossDirectory.list().length);

		final File discrete = new File(directory, "discrete.arff");
		// Turns the peaks into nominal yes/no attributes. Instance 0 is red and holds 1200;
		// instance 7 is white and lacks it.
		run(DiscretizeARFF.class, merged, discrete);
		final Instances discreteInstances = read(discrete);
		final Attribute red = peakAttribute(discreteInstances, 1200);
		assertTrue(red.isNominal());
		assertEquals("yes", discreteInstances.instance(0).stringValue(red));
		assertEquals("no", discreteInstances.instance(7).stringValue(red));
	}

	@Test
	public void exportToLCM() throws Exception {
		final File directory = temporaryDirectory();
		// Writes data.arff, LCM.dat with one transaction line per sample, and the mass and
		// instance index files into the directory.
		run(ExportMergedClassifiedDataSampleToLCM.class, classes(), IntraNormalizations.None, MassPeptideToleranceType.PPM, 100f,
			0.5d, 0f, 0f, false, false, true, directory);

		assertTrue(new File(directory, "data.arff").isFile());
		final List<String> transactions = FileUtils.readLines(new File(directory, "LCM.dat"), StandardCharsets.UTF_8);
		assertEquals(8, transactions.size());
		assertTrue(text(new File(directory, "MassIndexes.txt")).contains("1200"));
		assertTrue(text(new File(directory, "InstancesIndexes.txt")).contains("R1"));
	}

	@Test
	public void crossValidations() throws Exception {
		final File directory = temporaryDirectory();
		final File merged = mergedArff(directory);

		// 4 folds with J48 must classify all 8 samples correctly. The spaces match the padding of
		// Weka's summary.
		final String kcv = (String) run(KCrossValidation.class, merged, false, 4, new J48()).get(0);
		assertTrue(kcv, kcv.contains("Correctly Classified Instances           8"));

		// A kappa of 1 means full agreement between predicted and real classes.
		final String loo = (String) run(LOOCrossValidation.class, merged, true, null).get(0);
		assertTrue(loo, loo.contains("Kappa statistic                          1"));

		// Runs on the per-replicate ARFF; its report lists each replicate as "R1#1,".
		final String scv = (String) run(SampleCrossValidation.class, replicatesArff(directory), false, 0, new J48()).get(0);
		assertTrue(scv, scv.contains("Accuracy: 1.0"));
		assertTrue(scv, scv.contains("R1#1,"));
	}

	/** The single grid point of the full analyses: peak intensity 0, S/N 3, 100 ppm, presence 0.5. */
	static Object[] grid(Object analysisType, File resultsDirectory) throws Exception {
		// The list starts with 1, and an analysis type is added only when given. Every later input
		// therefore moves one place between the plain LOOCV job and the typed ones.
		final List<Object> inputs = new ArrayList<Object>(Arrays.asList(1));
		if (analysisType != null) {
			inputs.add(analysisType);
		}
		inputs.addAll(Arrays.asList("0.5", "0.5", "1", MassPeptideToleranceType.PPM, "100", "100", "50"));
		inputs.addAll(Arrays.asList(classDirectories(), ",", "m/z", "Rel. Intens.", "SN", "0", "0", "1", "3", "3", "1", resultsDirectory));
		return inputs.toArray();
	}

	/**
	 * The results folder the tests expect for the single grid point, e.g.
	 * "PI0.000_FV3.000_TOL100.000_PRE0.500".
	 */
	static final String GRID_POINT = String.format("PI%.3f_FV%.3f_TOL%.3f_PRE%.3f", 0d, 3d, 100d, 0.5d);

	@Test
	public void loadAndFullAnalyses() throws Exception {
		final File loo = temporaryDirectory();
		// grid returns an Object[], which becomes the varargs array itself, so each element fills
		// its own port.
		run(LoadAndFullLOOCVAnalysis.class, grid(null, loo));
		final File looPoint = new File(loo, GRID_POINT);
		assertTrue(new File(looPoint, "data.arff").isFile());
		assertTrue(text(new File(looPoint, "J48.txt")).contains("Kappa statistic"));
		assertTrue(new File(looPoint, "NBS-D.txt").isFile());
		assertTrue(new File(looPoint, "SVR.txt").isFile());

		final File looFS = temporaryDirectory();
		run(LoadAndFullLOOCVAnalysisWithFeatureSelection.class, grid(AnalysisType.DISCRETE, looFS));
		// With the DISCRETE type the FS10 folder holds only the "-D" outputs, and the plain
		// IB1.txt is absent.
		final File looFSPoint = new File(new File(looFS, GRID_POINT), "data_FS10");
		assertTrue(text(new File(looFSPoint, "IB1-D.txt")).contains("Kappa statistic"));
		assertFalse(new File(looFSPoint, "IB1.txt").exists());

		final File kcvFS = temporaryDirectory();
		final Object[] kcvInputs = grid(AnalysisType.CONTINUOUS, kcvFS);
		final List<Object> withFolds = new ArrayList<Object>(Arrays.asList(kcvInputs));
		// With a type present, indices 0 to 8 run from 1 to "50", so index 9 puts the 4 folds just
		// before the class directories.
		withFolds.add(9, 4);
		run(LoadAndFullKCVAnalysisWithFeatureSelection.class, withFolds.toArray());
		assertTrue(text(new File(new File(new File(kcvFS, GRID_POINT), "data_FS5"), "RaF.txt")).contains("Kappa statistic"));
	}

	@Test
	public void loadAndOptimizeAnalyses() throws Exception {
		final File loo = temporaryDirectory();
		run(LoadAndOptimizeLOOCVAnalysisWithFeatureSelection.class, grid(AnalysisType.DISCRETE, loo));
		final String classification = text(new File(loo, "classification.csv"));
		// The CSV starts with the ID, real, predicted and per-class columns, has one row per
		// sample and ends with a PERFORMANCE block.
		assertTrue(classification, classification.startsWith("ID,Real,Predicted,RED,WHITE\n"));
		assertTrue(classification, classification.contains("R1,RED,RED"));
		assertTrue(classification, classification.contains("PERFORMANCE"));
		assertTrue(new File(new File(loo, "analysis_W4"), "summary-rank.csv").isFile());

		final File kcv = temporaryDirectory();
		final List<Object> withFolds = new ArrayList<Object>(Arrays.asList(grid(AnalysisType.DISCRETE, kcv)));
		// Same position as in the KCV full analysis: the 3 folds go right after the ninth input.
		withFolds.add(9, 3);
		run(LoadAndOptimizeLOOCVAnalysisWithKCVAndFeatureSelection.class, withFolds.toArray());
		assertTrue(text(new File(kcv, "classification.csv")).contains("W2,WHITE,WHITE"));
	}

	@Test
	public void randomSampleNumberTestAndSummary() throws Exception {
		final File results = temporaryDirectory();
		// Takes the data directory holding both classes, the results directory and 1.
		run(RandomSampleNumberTestThreaded.class, resource("data"), results, 1);

		// one test of two and one of three samples per class
		final File twoSamples = new File(results, "2-Bottles");
		// Each "N-Bottles" folder holds one run folder per repetition.
		assertEquals(1, twoSamples.list().length);
		assertEquals(1, new File(results, "3-Bottles").list().length);
		final File run = twoSamples.listFiles()[0];
		assertTrue(text(new File(run, "J48_2-D.txt")).contains("Kappa: "));

		final File summary = new File(results, "summary.ods");
		try {
			run(RandomSampleNumberTestSummarizer.class, twoSamples, summary);
		} finally {
			// Shuts down the office desktop through UNO even when the summary fails, then resets
			// the helper's connection state.
			UnoRuntime.queryInterface(XDesktop.class, OOUNOUtils.getDesktop()).terminate();
			OOUNOUtils.resetOO();
		}
		assertTrue(summary.length() > 0);
	}

	@Test
	public void principalComponentAnalyses() throws Exception {
		final File merged = mergedArff(temporaryDirectory());

		// The first sample is red and the eighth white, as in the exported ARFF.
		final PCAData pca = (PCAData) run(PrincipalComponentAnalysisWeka.class, read(merged), -1, 0.95d, true, false).get(0);
		assertEquals(8, pca.getSampleCount());
		assertEquals("class", pca.getClassKey());
		assertEquals(Arrays.asList("RED", "WHITE"), Arrays.asList(pca.getClasses()));
		// the first component splits the classes
		final double red = pca.getSamples()[0].getData()[0];
		final double white = pca.getSamples()[7].getData()[0];
		assertTrue(Math.signum(red) != Math.signum(white));

		// Sample ids keep the names written into the merged ARFF.
		final PCAData loaded = (PCAData) run(LoadAndPrincipalComponentAnalysisWeka.class, -1, 0.95d, true, true, merged).get(0);
		assertEquals("RED#1#R1", loaded.getSamples()[0].getId());
		assertFalse(loaded.getEigenValues().isEmpty());

		// The CSV gives 4 coordinates under the classes red and white; a class that is not present
		// gives null.
		final PCA3DData pca3D = (PCA3DData) run(Load3DPCA.class, resource("pca3d.csv")).get(0);
		assertEquals(Arrays.asList("red", "white"), pca3D.getClasses());
		assertEquals(4, pca3D.getCoords().length);
		assertNull(pca3D.getCoords("rose"));
	}

	@Test
	public void principalComponentAnalysisKeepsTheComponentsAsked() throws Exception {
		// all the variance covered: more than two components otherwise
		final PCAData pca = (PCAData) run(PrincipalComponentAnalysisWeka.class, read(mergedArff(temporaryDirectory())), 2, 1d, true, false).get(0);
		assertEquals(2, pca.getComponentsCount());
	}

	@Test
	public void mzCorrectionAndNormalization() throws Exception {
		final File results = temporaryDirectory();
		// Corrects the two spectra of R1 against each other and writes each one as a CSV into
		// results.
		final ExperimentalData corrected = (ExperimentalData) run(SpectraMZCorrection.class, resource("data/RED/R1"), true, MassPeptideToleranceType.PPM, 100f, results).get(0);
		// the first peak in both spectra (1000) is moved onto its mean mass in each spectrum
		final float first = corrected.data[0].get(0).getMass();
		assertEquals(first, corrected.data[1].get(0).getMass(), 0.0001f);
		final String s1 = text(new File(results, "s1.csv"));
		// The header is followed by the corrected first mass as Float.toString prints it.
		assertTrue(s1, s1.startsWith("m/z,Rel. Intens.,SN\n" + first + ","));

		// The last port keeps its default; WHITE holds 4 samples.
		final ExperimentalData[] samples = (ExperimentalData[]) run(SampleMZCorrection.class, resource("data/WHITE"), false, MassPeptideToleranceType.PPM, 100f, DEFAULT).get(0);
		assertEquals(4, samples.length);

		// every spectrum ends with the mean intensity of all of them
		final LabeledData[] data = classes();
		// The normalization changes the LabeledData in place, which is why the same objects are
		// read afterwards. It compares R1's first spectrum with the fourth white sample's second
		// spectrum.
		run(NormalizeClassifiedData.class, InterNormalizations.TIC, data);
		assertEquals(meanIntensity(data[0].getExperimentalData().get(0).data[0]), meanIntensity(data[1].getExperimentalData().get(3).data[1]), 0.001);
	}

	@Test
	public void carolinaPipelines() throws Exception {
		// The root of the /wine resources; its "data" child holds the class folders.
		final File train = resource("").getAbsoluteFile();
		final File[] trainDirs = { new File(train, "data") };
		final File[] testDirs = { resource("blind") };
		final String[] classNames = { "RED", "WHITE" };
		final String[] prefixes = { "p" };

		final File knowledge = temporaryDirectory();
		// Passes the train and test folders, the class names, the prefix, the "j48" classifier,
		// 0.5, 150 PPM, the peak list and the output folder.
		run(ClassifyBlindWithKnowledge.class, trainDirs, testDirs, classNames, prefixes, false, "j48", 0.5f, 150f, MassPeptideToleranceType.PPM,
			resource("peaks.csv"), knowledge);
		// The file must hold exactly the header and one prediction per blind sample.
		assertEquals(Arrays.asList("Sample,Prediction", "BLINDX1,RED", "BLINDX2,WHITE"),
			FileUtils.readLines(new File(knowledge, "classification.csv"), StandardCharsets.UTF_8));

		final File testFilter = temporaryDirectory();
		run(ClassifyBlindWithTestFilter.class, trainDirs, testDirs, classNames, prefixes, false, "j48", 0.5f, 150f, MassPeptideToleranceType.PPM,
			0.1d, testFilter);
		assertTrue(text(new File(testFilter, "classification.csv")).contains("BLINDX2,WHITE"));

		// the stacking takes the class of a sample from its name ("RED#1")
		final File directory = temporaryDirectory();
		final File stackingTrain = new File(directory, "train.arff");
		// The unnamed export writes numbered.arff, whose attributes are then prefixed with "p" to
		// form the stacking train set.
		final Instances prefixed = MergeARFFs.merge(new String[] { "p" }, new Instances[] { read(mergedArff(directory, false)) });
		ConverterUtils.DataSink.write(stackingTrain.getAbsolutePath(), prefixed);
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The stacking prints its predictions, so standard output is captured and restored
		// afterwards.
		System.setOut(new PrintStream(printed, true));
		try {
			run(CarolinaClassifyBlindStacking.class, new String[] { "p_" }, stackingTrain, stackingTrain);
		} finally {
			System.setOut(out);
		}
		// one prediction per test sample (too few samples for the peaks to pass the randomization
		// test, so the base classifiers see none)
		for (String sample : new String[] { "RED#1", "RED#4", "WHITE#1", "WHITE#4" }) {
			// (?s) lets .* span lines. Each sample must start a line of its own as "NAME: CLASS",
			// with a newline before it.
			assertTrue(printed.toString(), printed.toString().matches("(?s).*\\n" + sample + ": (RED|WHITE)\\n.*"));
		}

		final File merged = mergedArff(directory);

		final File trainDirectory = new File(directory, "train");
		final File validationDirectory = new File(directory, "validation");
		// The same data serves as both train and validation set; copyFile also creates the missing
		// folders.
		FileUtils.copyFile(merged, new File(trainDirectory, "data.arff"));
		FileUtils.copyFile(merged, new File(validationDirectory, "data.arff"));
		final File trainValidation = temporaryDirectory();
		run(TrainValidationClassificationWithTestFilter.class, trainDirectory, validationDirectory, false, trainValidation);
		final String validation = text(new File(trainValidation, "data.j48.csv"));
		// one prediction per validation sample (with four samples a class no peak passes the test
		// filter, so the classifier sees none)
		assertTrue(validation, validation.contains("\nRED#1#R1,0.500,0.500,RED,"));
		assertTrue(validation, validation.contains("\nWHITE#4#W4,0.500,0.500,WHITE,"));
		assertTrue(validation, validation.contains("Summary"));

		// Aligns all samples to the reference at index 0 with 150 PPM and 0.5.
		final AlignedLabeledData aligned = (AlignedLabeledData) run(AlignLabeledDataToReference.class, classes(), 0, 150f, MassPeptideToleranceType.PPM, 0.5f).get(0);
		assertEquals(8, aligned.getNumSamples());
		// the peaks of the reference (the consensus of the first sample, R1): 1800 is not among them
		assertEquals(Arrays.asList(1000f, 1200f, 1500f, 1650f), roundedPeaks(aligned.getPeaks()));
	}

	/** Data sets "1%" and "10%": a train result of "1" takes the "1%" folders alone. */
	@Test
	public void carolinaCompleteAnalysisTellsApartDataSetsWhoseNamesStartAlike() throws Exception {
		final File directory = temporaryDirectory();
		// each peak is present in some samples of each class and missing in others
		final String[][] peaks = { { "1000", "1200" }, { "1000" }, { "1200", "1800" }, { "1000", "1200", "1500" },
			{ "1500", "1800" }, { "1500" }, { "1800", "1000" }, { "1500", "1800", "1200" } };
		final File[] trainDirs = new File[2];
		final File[] testDirs = new File[2];
		final String[] names = { "1%", "10%" };
		for (int i = 0; i < 2; i++) {
			trainDirs[i] = new File(new File(directory, "train"), names[i]);
			for (int sample = 0; sample < peaks.length; sample++) {
				final StringBuilder spectrum = new StringBuilder("m/z,Rel. Intens.,SN\n");
				for (String peak : peaks[sample]) {
					spectrum.append(peak).append(".00,50,20\n");
				}
				// Gives paths such as RED/R0/s1.csv and WHITE/W4/s1.csv, with every peak at
				// intensity 50 and S/N 20.
				FileUtils.write(new File(trainDirs[i], (sample < 4 ? "RED/R" : "WHITE/W") + sample + "/s1.csv"), spectrum, StandardCharsets.UTF_8);
			}
			// The test folder is assigned inside the call and filled with both blind samples for
			// each data set.
			FileUtils.copyDirectory(resource("blind"), testDirs[i] = new File(new File(directory, "test"), names[i]));
		}
		final File results = new File(directory, "results");
		run(CompleteAnalysisWithKnowledge.class, trainDirs, testDirs, new String[] { "RED", "WHITE" }, 0.5d, 0.5d, 1d, 150f, 150f, 1f,
			false, true, resource("peaks.csv"), false, results);
		// The job names its folder from the 150 PPM tolerance and the 50% presence.
		final File[] blind = new File(results, "150PPM_50POP/test-with-knowledge").listFiles();
		assertTrue(Arrays.toString(blind), blind.length > 0);
		for (File result : blind) {
			// Each data set's result, the "1%" one included, must hold a prediction for BLINDX2.
			assertTrue(result.getName(), text(new File(result, "classification.csv")).contains("BLINDX2,"));
		}
	}

	@Test
	public void carolinaBlindSamplesClassifiedTogetherKeepTheirOwnData() throws Exception {
		// two threads, and each test aligner lets its task align only once both tasks have given
		// their blind sample to an aligner
		final CyclicBarrier bothSamplesGiven = new CyclicBarrier(2);
		final ClassifyBlindWithKnowledge classify = new ClassifyBlindWithKnowledge() {
			@Override
			protected AlignAndFilterByTrainLabeledData createTestAligner() {
				final AlignAndFilterByTrainLabeledData aligner = new AlignAndFilterByTrainLabeledData() {
					@Override
					public void setAdditionalData(LabeledData[] additionalData) {
						super.setAdditionalData(additionalData);
						try {
							bothSamplesGiven.await(10, TimeUnit.SECONDS);
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
					}
				};
				// A subclass replaces the job's own aligner, so it is given the same 150 PPM
				// tolerance and 0.5 POP here.
				aligner.setPeptideTolerance(150f);
				aligner.setPeptideToleranceType(MassPeptideToleranceType.PPM);
				aligner.setPop(0.5f);
				return aligner;
			}
		};
		classify.setTrainDirs(new File[] { resource("data") });
		classify.setTestDirs(new File[] { resource("blind") });
		classify.setClassNames(new String[] { "RED", "WHITE" });
		classify.setPrefixes(new String[] { "p" });
		classify.setClassifierId("j48");
		classify.setPop(0.5f);
		classify.setFilterPeakList(resource("peaks.csv"));
		final File results = temporaryDirectory();
		// Asks the job for two worker threads; the property is cleared afterwards so other tests
		// run as usual.
		System.setProperty("wine.carolina.threads", "2");
		try {
			classify.classify(results);
		} finally {
			System.clearProperty("wine.carolina.threads");
		}
		// The expected lines match the single-threaded run in carolinaPipelines, so data shared
		// between the two threads would show up as a different result.
		assertEquals(Arrays.asList("Sample,Prediction", "BLINDX1,RED", "BLINDX2,WHITE"),
			FileUtils.readLines(new File(results, "classification.csv"), StandardCharsets.UTF_8));
	}

	@Test
	public void carolinaStackingClassifiesTheSamplesOfEveryTestDirectoryAndNamesTheOthers() throws Exception {
		// the stacking takes the class of a sample from its name less two characters (RED01); X2 is
		// in the first test directory only
		final File directory = temporaryDirectory();
		final File[] trainDirs = { new File(directory, "train/p1"), new File(directory, "train/p2") };
		final File[] testDirs = { new File(directory, "test/p1"), new File(directory, "test/p2") };
		for (File trainDir : trainDirs) {
			for (String className : new String[] { "RED", "WHITE" }) {
				for (int i = 1; i <= 4; i++) {
					// Copies R1..R4 to RED01..RED04, so dropping the last two characters of a name
					// gives its class.
					FileUtils.copyDirectory(resource("data/" + className + "/" + className.charAt(0) + i), new File(trainDir, className + "/" + className + "0" + i));
				}
			}
		}
		FileUtils.copyDirectory(resource("blind"), testDirs[0]);
		// The second test directory holds only X1.
		FileUtils.copyDirectory(resource("blind/X1"), new File(testDirs[1], "X1"));
		final File results = new File(directory, "results");

		final PrintStream out = System.out;
		// Discards the printed output of the stacking.
		System.setOut(new PrintStream(new ByteArrayOutputStream(), true));
		try {
			run(CarolinaClassifyBlindStackingGood.class, testDirs, trainDirs, new String[] { "RED", "WHITE" }, new String[] { "p1", "p2" }, results);
			// fail throws an AssertionError, which this RuntimeException catch does not take, so
			// the test fails if the job completes.
			org.junit.Assert.fail("X2 is not in every test directory");
		} catch (RuntimeException e) {
			// The job's error is wrapped by the core, and its cause must name the missing X2.
			assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("X2"));
		} finally {
			System.setOut(out);
		}
		// Even though the job fails, the file holds the header and BLINDX1's prediction, 2 lines.
		final List<String> classification = FileUtils.readLines(new File(results, "classification.csv"), StandardCharsets.UTF_8);
		assertEquals(2, classification.size());
		assertTrue(classification.get(1), classification.get(1).matches("BLINDX1,(RED|WHITE)"));
	}

	static List<Float> roundedPeaks(float[] peaks) {
		final List<Float> rounded = new ArrayList<Float>();
		for (float peak : peaks) {
			rounded.add((float) Math.round(peak));
		}
		return rounded;
	}

	@Test
	public void trainedClassifiers() throws Exception {
		final J48 j48 = new J48();
		j48.buildClassifier(read(mergedArff(temporaryDirectory())));
		// Wraps the trained J48 and records one prediction, "red", for the first red sample.
		final TrainedClassifier created = (TrainedClassifier) run(CreateTrainedClassifier.class, j48).get(0);
		created.addPrediction(labeledData("RED").getExperimentalData().get(0), "red");

		final File file = new File(temporaryDirectory(), "j48.tc");
		// true writes the recorded predictions along with the classifier, so 1 comes back; the run
		// with false overwrites the file without them, and 0 come back.
		run(SaveTrainedClassifier.class, created, true, file);
		final TrainedClassifier loaded = (TrainedClassifier) run(LoadTrainedClassifier.class, file).get(0);
		assertTrue(loaded.getClassifier() instanceof J48);
		assertEquals(1, loaded.countPreditions());

		run(SaveTrainedClassifier.class, created, false, file);
		assertEquals(0, ((TrainedClassifier) run(LoadTrainedClassifier.class, file).get(0)).countPreditions());
	}

	@Test
	public void classificationAnalysis() throws Exception {
		// The merged ARFF gives one spectrum per sample, which CreateClassificationAnalysis
		// accepts.
		final LabeledData[] representatives = (LabeledData[]) run(ImportClassifiedDataSampleFromWeka.class, false, "", mergedArff(temporaryDirectory())).get(0);
		final ClassificationAnalysis analysis = (ClassificationAnalysis) run(CreateClassificationAnalysis.class, "Wines", representatives).get(0);
		assertEquals("Wines", analysis.getName());
		assertEquals(2, analysis.getData().length);
		// The job puts its result on the core clipboard.
		assertNotNull(Core.getInstance().getClipboard().getClipboardItem(analysis));

		try {
			run(CreateClassificationAnalysis.class, "Replicates", classes());
			org.junit.Assert.fail("samples of two spectra must be refused");
		} catch (RuntimeException e) {
			// The core wraps the job's IllegalArgumentException as the cause of a
			// RuntimeException.
			assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
	}

	static double meanIntensity(SpectrumData spectrum) {
		double total = 0;
		for (IPeak peak : spectrum) {
			total += peak.getIntensity();
		}
		// An empty spectrum gives 0 / 0, which is NaN.
		return total / spectrum.size();
	}
}
