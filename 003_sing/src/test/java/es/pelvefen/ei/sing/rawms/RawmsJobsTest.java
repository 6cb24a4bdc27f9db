/*
 * Runs each job of the program end to end on small test spectra, the way a menu entry runs it, and
 * checks what the job returns, writes or puts on the clipboard. The workbench is started once for
 * the whole class, and `run` looks up an operation by id in the core singleton and executes it
 * with inputs given positionally, one per input port. Outputs come back either as the returned
 * list or as named clipboard items, which `item` fetches. Every test shares that core and its
 * clipboard, so items from earlier tests stay there, and lookups by name take the most recent
 * match. Loaders feed preprocessing, alignment and analysis jobs, and the helpers rebuild those
 * inputs inside each test rather than sharing them.
 */
package es.pelvefen.ei.sing.rawms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.aibench.Launcher;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.bi.data.Clustering;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.data.interfaces.IStorable;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceStrategy;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance;
import es.pelvefen.ei.sing.bims.datatypes.BiClustering;
import es.pelvefen.ei.sing.bims.operations.ExportMergedLabeledDataSampleToBiBit;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.rawms.alignment.MaldiQuantIntraSampleAlignmentOperation;
import es.pelvefen.ei.sing.rawms.baseline.MaldiQuantBaselineCorrectionOperation;
import es.pelvefen.ei.sing.rawms.baseline.NoBaseLineCorrectionOperation;
import es.pelvefen.ei.sing.rawms.baseline.PROCessBaselineCorrectionOperation;
import es.pelvefen.ei.sing.rawms.baseline.PROcessBaselineCorrection;
import es.pelvefen.ei.sing.rawms.datatypes.ClassifiedAlignedDataSet;
import es.pelvefen.ei.sing.rawms.datatypes.ClassifiedPreprocessedData;
import es.pelvefen.ei.sing.rawms.datatypes.ClassifiedRawData;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakListSet;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledRawData;
import es.pelvefen.ei.sing.rawms.datatypes.QualityControlResult;
import es.pelvefen.ei.sing.rawms.datatypes.UnclassifiedPreprocessedData;
import es.pelvefen.ei.sing.rawms.datatypes.UnclassifiedRawData;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledRawData;
import es.pelvefen.ei.sing.rawms.normalization.MaldiQuantNormalization;
import es.pelvefen.ei.sing.rawms.operations.LoadBatchClassifiedRawData;
import es.pelvefen.ei.sing.rawms.operations.LoadClassifiedPreprocessedData;
import es.pelvefen.ei.sing.rawms.operations.LoadClassifiedRawData;
import es.pelvefen.ei.sing.rawms.operations.LoadUnclassifiedPreprocessedData;
import es.pelvefen.ei.sing.rawms.operations.LoadUnclassifiedRawData;
import es.pelvefen.ei.sing.rawms.operations.PreprocessClassifiedData;
import es.pelvefen.ei.sing.rawms.operations.analysis.LabeledPrincipalComponentAnalysis;
import es.pelvefen.ei.sing.rawms.operations.analysis.QualityControlAnalysis;
import es.pelvefen.ei.sing.rawms.operations.analysis.UnlabeledPrincipalComponentAnalysis;
import es.pelvefen.ei.sing.rawms.operations.classification.CreateClassificationAnalysis;
import es.pelvefen.ei.sing.rawms.operations.load.LoadSpectrumRawData;
import es.pelvefen.ei.sing.rawms.operations.preprocessing.AlignPeakLists;
import es.pelvefen.ei.sing.rawms.operations.save.SaveData;
import es.pelvefen.ei.sing.rawms.operations.save.SaveDiscriminantPeakList;
import es.pelvefen.ei.sing.rawms.operations.save.SaveExperimentalData;
import es.pelvefen.ei.sing.rawms.operations.save.SavePeakList;
import es.pelvefen.ei.sing.rawms.operations.save.SaveRawData;
import es.pelvefen.ei.sing.rawms.peackdetection.MaldiQuantPeakDetectionOperation;
import es.pelvefen.ei.sing.rawms.peackdetection.MassSpecWaveletPeakDetectionOperation;
import es.pelvefen.ei.sing.rawms.peackdetection.PROcessPeakDetectionOperation;
import es.pelvefen.ei.sing.rawms.peackdetection.PeakDetector;
import es.pelvefen.ei.sing.rawms.preprocessing.alignment.MaldiQuantAlignment;
import es.pelvefen.ei.sing.rawms.preprocessing.alignment.RepresentativeSpectrumGeneratorImpl;
import es.pelvefen.ei.sing.rawms.preprocessing.peakdetection.MaldiQuantPeakDetection;
import es.pelvefen.ei.sing.rawms.smoothing.MaldiQuantSmoothingOperation;
import es.pelvefen.ei.sing.rawms.smoothing.NoSmoothingOperation;
import es.pelvefen.ei.sing.rawms.transform.Transformer;
import es.pelvefen.ei.sing.rawms.transform.MaldiQuantTransformingOperation;
import es.pelvefen.ei.sing.wine.datatypes.PCAData;
import es.pelvefen.ei.sing.wine.datatypes.classification.ClassificationAnalysis;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job of the Raw MS program, run through the core as its menu entry runs it, on small spectra
 * made for the tests (four peaks, at 1020, 1055, 1095 and 1135, over a sloping baseline).
 */
public class RawmsJobsTest {
	/**
	 * Plugin id handed to the launcher next to the peptide analysis plugin, so that this plugin's
	 * operations get registered in the core.
	 */
	static final String PLUGIN = "es.pelvefen.ei.sing.rawms";
	/**
	 * Masses of the four peaks in the test spectra, in ascending order; `assertPeaks` compares
	 * sorted detected masses against them index by index.
	 */
	static final double[] PEAKS = { 1020, 1055, 1095, 1135 };

	/**
	 * JUnit makes a fresh temporary directory for each test and deletes it afterwards, so files
	 * written by one test never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startProgram() {
		// The life cycle works on the main window, so the workbench starts with it (under Xvfb).
		System.clearProperty("aibench.nogui");
		// Launching happens once for the class, so every test runs against the same core
		// singleton, its registered operations and one shared clipboard.
		Launcher.main(new String[] { "es.pelvefen.ei.sing.peptideanalysis", PLUGIN });
	}

	/** Runs the operation of that id with these inputs, one per input port in order. */
	static List<Object> run(String id, Object... inputs) {
		final Core core = Core.getInstance();
		// Fails with the id in the message if no operation has that id, instead of handing null to
		// `executeOperation`.
		assertNotNull("operation " + id, core.getOperationById(id));
		// Inputs are matched to ports by position. Because of varargs, a lone array argument would
		// be spread into several inputs, which is why callers cast a single array to Object (see
		// the batch raw data load and the quality control test).
		return core.executeOperation(core.getOperationById(id), null, CoreUtils.createParams(Arrays.asList(inputs)));
	}

	/** Runs the operation of the class (its id is the lower-cased class name). */
	static List<Object> run(Class<?> operation, Object... inputs) {
		// `getName` gives the fully qualified name, so `LoadClassifiedRawData` becomes the id
		// `es.pelvefen.ei.sing.rawms.operations.loadclassifiedrawdata`; operations registered
		// under short ids such as `rawms.load.unlabeledrawdata` have to go through the string
		// overload.
		return run(operation.getName().toLowerCase(), inputs);
	}

	static File file(String path) throws Exception {
		// Resolves a path under `/rawms/` on the test classpath. A missing resource makes
		// `getResource` return null and this line throws; a resource inside a jar rather than a
		// directory cannot become a File.
		return new File(RawmsJobsTest.class.getResource("/rawms/" + path).toURI());
	}

	/** The user data of the last clipboard item of that class and name. */
	static <T> T item(Class<T> type, String name) {
		// Does not stop at the first match: the clipboard keeps items from earlier tests and
		// earlier calls, so the last item with that class and name wins.
		T found = null;
		for (ClipboardItem item : Core.getInstance().getClipboard().getItemsByClass(type)) {
			if (item.getName().equals(name)) {
				found = type.cast(item.getUserData());
			}
		}
		// A missing item fails the test here, so callers never get null back.
		assertNotNull(type.getSimpleName() + " " + name + " on the clipboard", found);
		return found;
	}

	static SpectrumData spectrum(String path) throws Exception {
		// The load operation takes 0f and the file, and its first output is the spectrum.
		return (SpectrumData) run(LoadSpectrumRawData.class, 0f, file(path)).get(0);
	}

	/** Asserts that the masses are the four peaks of the test spectra, within a point. */
	static void assertPeaks(SpectrumData peaks) {
		// Sorting works on whatever array `getMasses` returns, and it is needed because detectors
		// may report peaks in any order before they are compared index by index with `PEAKS`.
		final double[] masses = peaks.getMasses();
		Arrays.sort(masses);
		// The message prints the detected masses, so an extra or missing peak shows which masses
		// were found.
		assertEquals(Arrays.toString(masses), PEAKS.length, masses.length);
		for (int i = 0; i < PEAKS.length; i++) {
			// A tolerance of 1.01 accepts a detected 1094.2 for 1095 but rejects 1093.9.
			assertEquals(PEAKS[i], masses[i], 1.01);
		}
	}

	/**
	 * Finds the point whose mass is within 0.01 of the one asked for, so it only works for masses
	 * that are actually sampled in the spectrum.
	 */
	static double intensityAt(SpectrumData data, double mass) {
		for (IPeak peak : data) {
			if (Math.abs(peak.getMass() - mass) < 0.01) {
				return peak.getIntensity();
			}
		}
		// Throwing AssertionError rather than returning a default makes a missing point fail the
		// test instead of comparing against a made-up intensity.
		throw new AssertionError("no point at " + mass);
	}

	static UnlabeledRawData unlabeledRawData() throws Exception {
		// The id given here becomes the data's id, which the tests later check and which
		// `SaveData` uses as the output directory name.
		return (UnlabeledRawData) run("rawms.load.unlabeledrawdata", "Raw A", file("raw/A")).get(0);
	}

	static LabeledPeakList[] labeledPeakLists() throws Exception {
		// The batch load returns nothing the tests use; its lists land on the clipboard, and the
		// two named A and B are read back from there.
		run("rawms.load.batchlabeledpeaklist", 0f, new File[] { file("peaks/A"), file("peaks/B") }, false);
		return new LabeledPeakList[] { item(LabeledPeakList.class, "A"), item(LabeledPeakList.class, "B") };
	}

	static ClassifiedPreprocessedData classifiedPeaks(String className) throws Exception {
		// The class name is passed twice, as the name and as the class, followed by 0f, the csv
		// extension and false, in port order.
		return (ClassifiedPreprocessedData) run(LoadClassifiedPreprocessedData.class, className, className, 0f, "csv", file("peaks/" + className), false).get(0);
	}

	/** The labeled peak lists A and B matched with a representative spectrum per sample. */
	static LabeledAlignedPeakListSet matchedPeakLists() throws Exception {
		// The tolerance 0.002 is used for both the intra-sample and the inter-sample aligner; they
		// are separate instances built from the same parameter map.
		final HashMap<String, Float> alignment = new HashMap<String, Float>();
		alignment.put(MaldiQuantAlignment.TOLERANCE_PARAMETER, 0.002f);
		final HashMap<String, Float> pop = new HashMap<String, Float>();
		// POP 0.5 is the parameter of the generator that builds one representative spectrum per
		// sample.
		pop.put(RepresentativeSpectrumGeneratorImpl.POP_PARAMETER, 0.5f);
		run(AlignPeakLists.class, labeledPeakLists(), new MaldiQuantAlignment(alignment), new RepresentativeSpectrumGeneratorImpl(pop), new MaldiQuantAlignment(alignment));
		// The clipboard name ends in a space and `item` compares with `equals`, so the trailing
		// space has to stay.
		return item(LabeledAlignedPeakListSet.class, "Labeled Matched Peak List Set ");
	}

	@Test
	public void loadsSpectrumRawDataOfEachFormat() throws Exception {
		// One file of each supported format, all holding the same spectrum: 161 points starting at
		// mass 1000, with the highest point near 1095.
		for (String path : new String[] { "raw/A/A1/A1-1.mzML", "raw/A/A1/A1-2.mzXML", "raw/A/A2/A2-1.csv", "raw/A/A2/A2-2.mzML" }) {
			final SpectrumData spectrum = spectrum(path);
			assertEquals(path, 161, spectrum.size());
			assertEquals(path, 1000, spectrum.getMasses()[0], 0);
			// Tracks the highest intensity and its mass; the first point above 0 replaces the zero
			// start.
			double highest = 0;
			double highestMass = 0;
			for (IPeak peak : spectrum) {
				if (peak.getIntensity() > highest) {
					highest = peak.getIntensity();
					highestMass = peak.getMass();
				}
			}
			assertEquals(path, 1095, highestMass, 1);
		}
		// the first intensity of the zlib-compressed mzML, as written
		assertEquals(42.576, spectrum("raw/A/A1/A1-1.mzML").getIntensities()[0], 1e-3);
	}

	@Test
	public void loadsUnlabeledAndLabeledRawData() throws Exception {
		final UnlabeledRawData unlabeled = unlabeledRawData();
		assertEquals("Raw A", unlabeled.getId());
		// Raw A has two samples, A1 and A2, and A2 holds two spectra of 161 points each.
		assertEquals(2, unlabeled.countExperimentalData());
		assertEquals("A1", unlabeled.getExperimentalData().get(0).getId());
		assertEquals(2, unlabeled.getExperimentalData().get(1).data.length);
		assertEquals(161, unlabeled.getExperimentalData().get(1).data[1].size());

		// Without the Object cast the File array would be spread into two inputs for an operation
		// that takes one.
		run("rawms.load.batchlabeledrawdata", (Object) new File[] { file("raw/A"), file("raw/B") });
		final LabeledRawData b = item(LabeledRawData.class, "B");
		assertEquals("B", b.getClassName());
		assertEquals(2, b.countExperimentalData());
		// Sample B2 of class B has only one spectrum.
		assertEquals(1, b.getExperimentalData().get(1).data.length);
	}

	@Test
	public void loadsClassifiedAndUnclassifiedRawData() throws Exception {
		// The format list here has spaces after the commas, while the later calls have none; both
		// are given to the loaders as shown.
		final ClassifiedRawData a = (ClassifiedRawData) run(LoadClassifiedRawData.class, "Raw A", "A", "mzML, mzXML, csv", file("raw/A")).get(0);
		assertEquals("A", a.getClassName());
		assertEquals(2, a.countExperimentalData());

		// Only mzML and mzXML files are loaded here, so the csv spectra under raw/B are left out.
		run(LoadBatchClassifiedRawData.class, "mzML,mzXML", new File[] { file("raw/A"), file("raw/B") });
		// only the mzML and mzXML files: B2 has one, B1 one
		assertEquals(1, item(ClassifiedRawData.class, "B").getExperimentalData().get(0).data.length);

		// Both samples of raw/B are loaded when all three formats are allowed.
		final UnclassifiedRawData unclassified = (UnclassifiedRawData) run(LoadUnclassifiedRawData.class, "Raw B", "mzML,mzXML,csv", file("raw/B")).get(0);
		assertEquals(2, unclassified.countExperimentalData());
	}

	@Test
	public void loadsPeakLists() throws Exception {
		// The first spectrum of sample A1 in the peak list files has 5 peaks, one more than
		// `PEAKS`.
		final UnlabeledPeakList unlabeled = (UnlabeledPeakList) run("rawms.load.unlabeledpeaklist", "Peaks A", 0f, file("peaks/A"), false).get(0);
		assertEquals(2, unlabeled.countExperimentalData());
		assertEquals(5, unlabeled.getExperimentalData().get(0).data[0].size());

		final LabeledPeakList[] labeled = labeledPeakLists();
		assertEquals("B", labeled[1].getClassName());
		assertEquals(2, labeled[1].countExperimentalData());
		// The first peak list of class B has exactly 300 at mass 1060, and the tolerance is zero.
		assertEquals(300, intensityAt(labeled[1].getExperimentalData().get(0).data[0], 1060.0), 0);

		final ClassifiedPreprocessedData classified = classifiedPeaks("A");
		assertEquals(2, classified.countExperimentalData());
		final UnclassifiedPreprocessedData unclassified = (UnclassifiedPreprocessedData) run(LoadUnclassifiedPreprocessedData.class, "Peaks B", 0f, "csv", file("peaks/B"), false).get(0);
		assertEquals(2, unclassified.countExperimentalData());
	}

	@Test
	public void loadsAlignedPeakLists() throws Exception {
		final UnlabeledAlignedPeakList unlabeled = (UnlabeledAlignedPeakList) run("rawms.load.unlabeledalignedpeaklist", "Aligned A", 0f, file("peaks/A"), false).get(0);
		assertEquals(2, unlabeled.countExperimentalData());

		// A and B each contribute one aligned list with two samples, giving 4 samples in total.
		final LabeledAlignedPeakListSet set = (LabeledAlignedPeakListSet) run("rawms.load.batchlabeledalignedpeaklist", 0f, new File[] { file("peaks/A"), file("peaks/B") }, false).get(0);
		assertEquals(2, set.getExperimentalData().size());
		assertEquals(4, set.countSamples());
		assertTrue(set.getExperimentalData().get(0) instanceof LabeledAlignedPeakList);
	}

	@Test
	public void configuresAndRunsEachPreprocessingStepThroughR() throws Exception {
		final SpectrumData raw = spectrum("raw/A/A1/A1-1.mzML");
		final double[] intensities = raw.getIntensities();

		// The configuration operation returns a Preprocessable, and the test applies it straight
		// to the raw spectrum. Index 50 is just a point away from the edges.
		final SpectrumData sqrt = ((es.pelvefen.ei.sing.rawms.Preprocessable) run(MaldiQuantTransformingOperation.class, MaldiQuantTransformingOperation.baselineFunction.sqrt).get(0)).preprocess(raw);
		assertEquals(Math.sqrt(intensities[50]), sqrt.getIntensities()[50], 1e-4);

		final SpectrumData smoothed = ((es.pelvefen.ei.sing.rawms.Preprocessable) run(MaldiQuantSmoothingOperation.class, MaldiQuantSmoothingOperation.baselineFunction.movingavg).get(0)).preprocess(raw);
		// A moving average over five points centred on index 10 covers indices 8 to 12; each
		// intensity is added divided by 5, so the sum is their mean.
		double mean = 0;
		for (int i = 8; i <= 12; i++) {
			mean += intensities[i] / 5;
		}
		assertEquals(mean, smoothed.getIntensities()[10], 1e-3);

		// Every MaldiQuant baseline method must keep all 161 points, bring point 5 under 12 and
		// leave more than 550 at the 1095 peak.
		for (MaldiQuantBaselineCorrectionOperation.baselineFunction method : MaldiQuantBaselineCorrectionOperation.baselineFunction.values()) {
			final SpectrumData corrected = ((es.pelvefen.ei.sing.rawms.Preprocessable) run(MaldiQuantBaselineCorrectionOperation.class, method).get(0)).preprocess(raw);
			assertEquals(method.toString(), 161, corrected.size());
			// the baseline (about 40 at the start, 24 at the end) is gone, the peaks stay
			assertTrue(method + ": " + corrected.getIntensities()[5], corrected.getIntensities()[5] < 12);
			assertTrue(method.toString(), intensityAt(corrected, 1095) > 550);
		}
		for (PROcessBaselineCorrection.BaselineMethods method : PROcessBaselineCorrection.BaselineMethods.values()) {
			// Each PROcess baseline method is configured with 0.1f and must pass the same checks
			// as the MaldiQuant methods.
			final SpectrumData corrected = ((PROcessBaselineCorrection) run(PROCessBaselineCorrectionOperation.class, method, 0.1f).get(0)).preprocess(raw);
			assertTrue(method + ": " + corrected.getIntensities()[5], corrected.getIntensities()[5] < 12);
			assertTrue(method.toString(), intensityAt(corrected, 1095) > 550);
		}

		// total ion current: the area under the normalized spectrum is 1
		final SpectrumData normalized = new MaldiQuantNormalization(new HashMap<String, String>()).preprocess(raw);
		// Trapezoid rule: each step adds the mass gap times the mean of the two neighbouring
		// intensities, and the loop starts at 1 because it needs the previous point.
		double area = 0;
		for (int i = 1; i < normalized.size(); i++) {
			area += (normalized.getMasses()[i] - normalized.getMasses()[i - 1]) * (normalized.getIntensities()[i] + normalized.getIntensities()[i - 1]) / 2;
		}
		// With total ion current normalization the summed area should be 1 to within 1e-4.
		assertEquals(1, area, 1e-4);

		// Three detectors, each with its own parameters in port order; each one must find exactly
		// the four peaks of the test spectra.
		assertPeaks(((PeakDetector) run(MaldiQuantPeakDetectionOperation.class, 6f, 10f).get(0)).preprocess(raw));
		assertPeaks(((PeakDetector) run(MassSpecWaveletPeakDetectionOperation.class, 2f, 2f, 0.0001f).get(0)).preprocess(raw));
		assertPeaks(((PeakDetector) run(PROcessPeakDetectionOperation.class, 2f, 0.003f, 0.2f).get(0)).preprocess(raw));

		// The "no smoothing" and "no baseline correction" jobs both return a NoPreprocessing
		// instance.
		assertTrue(run(NoSmoothingOperation.class).get(0) instanceof es.pelvefen.ei.sing.rawms.NoPreprocessing);
		assertTrue(run(NoBaseLineCorrectionOperation.class).get(0) instanceof es.pelvefen.ei.sing.rawms.NoPreprocessing);
	}

	@Test
	public void putsTheLifecyclePresetsOnTheClipboard() throws Exception {
		// `item` asserts that each named preset is on the clipboard, so the loop fails on the
		// first preset that is missing.
		for (String name : new String[] { "None", "Automatic", "Snip", "Convex Hull", "Median", "Moving Avg.", "Total Ion Current", "Log", "Log 10", "Square root" }) {
			item(es.pelvefen.ei.sing.rawms.Preprocessable.class, name);
		}
		final SpectrumData raw = spectrum("raw/A/A2/A2-1.csv");
		final SpectrumData log10 = item(es.pelvefen.ei.sing.rawms.Preprocessable.class, "Log 10").preprocess(raw);
		// Index 70 is an arbitrary inner point used to check the Log 10 preset.
		assertEquals(Math.log10(raw.getIntensities()[70]), log10.getIntensities()[70], 1e-4);
		final SpectrumData automatic = item(es.pelvefen.ei.sing.rawms.Preprocessable.class, "Automatic").preprocess(raw);
		assertTrue(automatic.getIntensities()[5] < 12);
		final SpectrumData median = item(es.pelvefen.ei.sing.rawms.Preprocessable.class, "Median").preprocess(raw);
		assertTrue(median.getIntensities()[5] < 12);
		// Only checks that the moving average changed point 10, not its value.
		assertTrue(item(es.pelvefen.ei.sing.rawms.Preprocessable.class, "Moving Avg.").preprocess(raw).getIntensities()[10] != raw.getIntensities()[10]);
	}

	@Test
	public void preprocessesClassifiedAndUnclassifiedDataIntoFiles() throws Exception {
		// A single MaldiQuant detector (SNR 6, half window 10) follows four NoPreprocessing steps
		// and a null step, all in port order.
		final File output = folder.newFolder("preprocessed");
		final HashMap<String, Float> detection = new HashMap<String, Float>();
		detection.put(MaldiQuantPeakDetection.SNR_PARAMETER, 6f);
		detection.put(MaldiQuantPeakDetection.HALF_WINDOW_SIZE_PARAMETER, 10f);
		final PeakDetector detector = new es.pelvefen.ei.sing.rawms.peackdetection.MaldiQuantPeakDetection(detection);
		final es.pelvefen.ei.sing.rawms.NoPreprocessing none = new es.pelvefen.ei.sing.rawms.NoPreprocessing();

		final UnclassifiedRawData unclassified = (UnclassifiedRawData) run(LoadUnclassifiedRawData.class, "Raw A", "mzML,mzXML,csv", file("raw/A")).get(0);
		final UnclassifiedPreprocessedData preprocessed = (UnclassifiedPreprocessedData) run("rawms.preprocessunclassifieddata", unclassified,
			none, none, none, none, null, detector, new File(output, "unclassified")).get(0);
		// The output is laid out as sample directory, then sample name, spectrum number and csv,
		// so A1's first spectrum goes to A1/A1.1.csv.
		assertTrue(new File(output, "unclassified/A1/A1.1.csv").isFile());
		assertPeaks(preprocessed.getExperimentalData().get(0).data[0]);

		final ClassifiedData[] classified = {
			(ClassifiedRawData) run(LoadClassifiedRawData.class, "A", "A", "mzML,mzXML,csv", file("raw/A")).get(0),
			(ClassifiedRawData) run(LoadClassifiedRawData.class, "B", "B", "mzML,mzXML,csv", file("raw/B")).get(0)
		};
		// The returned list is not used; the preprocessed data of class B is read back from the
		// clipboard.
		run("rawms.preprocessseveralcdata", classified, none, none, none, none, null, detector, new File(output, "classified"));
		assertTrue(new File(output, "classified/B/B2/B2.1.csv").isFile());
		final ClassifiedPreprocessedData b = item(ClassifiedPreprocessedData.class, "B");
		assertEquals(2, b.countExperimentalData());
		// B's second sample must still show the four peaks after preprocessing.
		assertPeaks(b.getExperimentalData().get(1).data[0]);
	}

	@Test
	public void cancellingThePreprocessingKeepsTheOtherFilesOfTheOutputDirectory() throws Exception {
		final File output = folder.newFolder("chosen");
		final File notes = new File(output, "notes.txt");
		assertTrue(notes.createNewFile());
		final es.pelvefen.ei.sing.rawms.NoPreprocessing none = new es.pelvefen.ei.sing.rawms.NoPreprocessing();
		// A one-element array lets the anonymous classes below share the current execution.
		final Core.Execution[] running = new Core.Execution[1];
		// Cancel is pressed while the first spectrum is transformed
		final Transformer cancelling = new Transformer() {
			public SpectrumData preprocess(SpectrumData input) {
				// Cancels whatever execution the listener saw start last. The load call inside the
				// `run` arguments starts and finishes first, so by the time a spectrum is
				// transformed, `running[0]` holds the preprocessing execution.
				running[0].cancel();
				return input;
			}
		};
		// Only `executionStarted` does anything; it stores each execution as it starts.
		final Core.Listener listener = new Core.Listener() {
			public void operationRegistered(OperationDefinition<?> op) {}
			public void operationEnabled(OperationDefinition<?> op, boolean enabled) {}
			public void executionStarted(Core.Execution execution) { running[0] = execution; }
			public void executionFinished(Core.Execution execution, Throwable failure) {}
		};
		// The listener is registered before any run and removed in `finally`, so a failing
		// assertion cannot leave it attached to the shared core for later tests.
		Core.getInstance().addListener(listener);
		try {
			// The output is the chosen directory itself, which already holds notes.txt, and the
			// cancelling transformer is in the first step port.
			run("rawms.preprocessunclassifieddata", run(LoadUnclassifiedRawData.class, "Raw A", "mzML,mzXML,csv", file("raw/A")).get(0),
				cancelling, none, none, none, null, none, output);
			// After cancelling, the unrelated file in the directory survives and no sample
			// directory A1 is left behind.
			assertTrue(notes.isFile());
			assertFalse(new File(output, "A1").exists());

			// The same cancellation check runs for classified data through the class-named
			// operation, reusing the same directory.
			run(PreprocessClassifiedData.class, run(LoadClassifiedRawData.class, "A", "A", "mzML,mzXML,csv", file("raw/A")).get(0),
				cancelling, none, none, none, null, none, output);
			assertTrue(notes.isFile());
			assertFalse(new File(output, "A1").exists());
		} finally {
			Core.getInstance().removeListener(listener);
		}
	}

	@Test
	public void matchesPeakListsWithIntraAndInterSampleAlignment() throws Exception {
		final LabeledAlignedPeakListSet set = matchedPeakLists();
		assertEquals(2, set.getExperimentalData().size());
		// Each set entry's id has the intra and inter matching steps appended to the class name.
		assertEquals("A INTRA-MATCHED INTER-MATCHED", ((LabeledAlignedPeakList) set.getExperimentalData().get(0)).getId());
		// one representative spectrum per sample, all sharing the masses of the peaks they have
		final SpectrumData a1 = set.getSamplesData().get(0).data[0];
		// Index 3 is the fourth sample; with A's samples first, that is B's second sample.
		final SpectrumData b2 = set.getSamplesData().get(3).data[0];
		assertEquals(1, set.getSamplesData().get(0).data.length);
		assertEquals(5, a1.size());
		// After matching, peaks that appear in both samples carry exactly the same mass, so the
		// tolerance is 0.
		assertEquals(a1.getMasses()[0], b2.getMasses()[0], 0);
		assertEquals(a1.getMasses()[2], b2.getMasses()[2], 0);

		// the intra-sample aligner the configuration operation returns
		final es.pelvefen.ei.sing.rawms.alignment.MaldiQuantAlignment intra = (es.pelvefen.ei.sing.rawms.alignment.MaldiQuantAlignment) run(MaldiQuantIntraSampleAlignmentOperation.class, 0.8f, 0.002f).get(0);
		assertEquals(4, intra.preprocess(item(LabeledPeakList.class, "A").getExperimentalData().get(0).data).size());
	}

	@Test
	public void alignsClassifiedAndUnclassifiedDataBetweenSamples() throws Exception {
		final File output = folder.newFolder("aligned");
		final ClassifiedAlignedDataSet set = (ClassifiedAlignedDataSet) run("rawms.alignment.intersample-maldiquant",
			new ClassifiedPreprocessedData[] { classifiedPeaks("A"), classifiedPeaks("B") }, 0.002f, new File(output, "classified")).get(0);
		assertEquals(2, set.getExperimentalData().size());
		final SpectrumData a1 = set.getExperimentalData().get(0).getExperimentalData().get(0).data[0];
		final SpectrumData b1 = set.getExperimentalData().get(1).getExperimentalData().get(0).data[0];
		assertEquals(a1.getMasses()[0], b1.getMasses()[0], 0);
		assertEquals(a1.getMasses()[2], b1.getMasses()[2], 0);
		assertTrue(new File(output, "classified/A/A1/A1.1.csv").isFile());

		final UnclassifiedPreprocessedData peaks = (UnclassifiedPreprocessedData) run(LoadUnclassifiedPreprocessedData.class, "Peaks B", 0f, "csv", file("peaks/B"), false).get(0);
		final UnclassifiedPreprocessedData aligned = (UnclassifiedPreprocessedData) run("rawms.alignment.intersample-unclassified-maldiquant", peaks, 0.002f, new File(output, "unclassified")).get(0);
		// The aligned data keeps the input id with " Aligned" appended.
		assertEquals("Peaks B Aligned", aligned.getId());
		// After alignment, the second mass of the first sample's first spectrum matches that of
		// the second sample's second spectrum exactly.
		assertEquals(aligned.getExperimentalData().get(0).data[0].getMasses()[1], aligned.getExperimentalData().get(1).data[1].getMasses()[1], 0);
	}

	@Test
	public void controlsTheQualityOfPeakLists() throws Exception {
		final LabeledPeakList[] lists = labeledPeakLists();
		final HashMap<String, Float> alignment = new HashMap<String, Float>();
		alignment.put(MaldiQuantAlignment.TOLERANCE_PARAMETER, 0.002f);
		// Cast to Object so the LabeledPeakList array reaches its port as one input.
		final QualityControlResult result = (QualityControlResult) run(QualityControlAnalysis.class, (Object) lists, new MaldiQuantAlignment(alignment)).get(0);
		assertTrue(result.isLabeled());
		assertEquals(2, result.getExperimentalDatas().size());
		assertEquals(2, result.getPeptideFingerprints().size());
	}

	@Test
	public void clustersClassifiedAndUnclassifiedData() throws Exception {
		final UnclassifiedPreprocessedData peaks = (UnclassifiedPreprocessedData) run(LoadUnclassifiedPreprocessedData.class, "Peaks A", 0f, "csv", file("peaks/A"), false).get(0);
		// Unclassified clustering with a mass tolerance of 150 PPM, average distance, Euclidean
		// distance and POP conversion; the other arguments are passed through as given.
		final Clustering unclassified = (Clustering) run("bims.ucclustering", peaks, null, MassPeptideToleranceType.PPM, 150f, DistanceStrategy.AVG,
			DistanceFunctionType.EUCLIDEAN, ExperimentalDataToInstance.ConversionValues.POP, 0f, 0.0, folder.newFolder("ucclustering")).get(0);
		assertTrue(unclassified.getDataFile().isFile());

		// The classified clustering takes the same arguments but an array of classified data, and
		// it is checked through its strains file rather than its data file.
		final Clustering classified = (Clustering) run("bims.clustering", new ClassifiedData[] { classifiedPeaks("A"), classifiedPeaks("B") }, null, MassPeptideToleranceType.PPM, 150f, DistanceStrategy.AVG,
			DistanceFunctionType.EUCLIDEAN, ExperimentalDataToInstance.ConversionValues.POP, 0f, 0.0, folder.newFolder("clustering")).get(0);
		assertTrue(classified.getStrainsFile().isFile());
	}

	@Test
	public void analysesPrincipalComponentsOfLabeledAndUnlabeledData() throws Exception {
		// The matched set has two classes with two samples each, so the analysis sees 4 samples.
		final PCAData labeled = (PCAData) run(LabeledPrincipalComponentAnalysis.class, matchedPeakLists(), -1, 0.95).get(0);
		assertEquals(4, labeled.getSampleCount());
		assertTrue(labeled.getName().startsWith("PCA "));
		assertTrue(labeled.getComponentsCount() > 0);

		final UnlabeledAlignedPeakList peaks = (UnlabeledAlignedPeakList) run("rawms.load.unlabeledalignedpeaklist", "Aligned B", 0f, file("peaks/B"), false).get(0);
		final PCAData unlabeled = (PCAData) run(UnlabeledPrincipalComponentAnalysis.class, peaks, -1, 0.95).get(0);
		assertEquals(2, unlabeled.getSampleCount());
	}

	@Test
	public void createsAClassificationAnalysis() throws Exception {
		// The matched set has one representative spectrum per sample, so it is accepted, and the
		// analysis holds two entries.
		final ClassificationAnalysis analysis = (ClassificationAnalysis) run(CreateClassificationAnalysis.class, "CV", matchedPeakLists()).get(0);
		assertEquals("CV", analysis.getName());
		assertEquals(2, analysis.getData().length);
		try {
			// samples with more than one spectrum are refused
			run(CreateClassificationAnalysis.class, "CV", run("rawms.load.batchlabeledalignedpeaklist", 0f, new File[] { file("peaks/A") }, false).get(0));
			fail("two spectra per sample");
		} catch (RuntimeException e) {
			// The core reports the failure as a RuntimeException, and the test expects an
			// IllegalArgumentException as its cause.
			assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
	}

	@Test
	public void biclustersClassifiedAndUnclassifiedData() throws Exception {
		final File output = folder.newFolder("biclustering");
		final ClassifiedAlignedDataSet aligned = (ClassifiedAlignedDataSet) run("rawms.alignment.intersample-maldiquant",
			new ClassifiedPreprocessedData[] { classifiedPeaks("A"), classifiedPeaks("B") }, 0.002f, new File(output, "aligned")).get(0);
		// Every biclustering algorithm writes into its own directory so that result files do not
		// overwrite each other.
		for (ExportMergedLabeledDataSampleToBiBit.BiclusteringAlgorithm algorithm : ExportMergedLabeledDataSampleToBiBit.BiclusteringAlgorithm.values()) {
			final File directory = new File(output, algorithm.name());
			// The arguments follow the port order; Presence and Samples select the bicluster type
			// and the rows.
			final BiClustering biclustering = (BiClustering) run("bims.biclustering", aligned, 0.0, 1.0, false, ExportMergedLabeledDataSampleToBiBit.BiClusterType.Presence,
				algorithm, ExportMergedLabeledDataSampleToBiBit.BiclusteringRows.Samples, 2, 2, false, directory).get(0);
			assertTrue(algorithm.name(), new File(directory, BiClustering.BICLUSTERS_FILE).isFile());
			assertFalse(algorithm.name(), biclustering.getBiclusters().isEmpty());
		}

		final UnclassifiedPreprocessedData peaks = (UnclassifiedPreprocessedData) run(LoadUnclassifiedPreprocessedData.class, "Peaks A", 0f, "csv", file("peaks/A"), false).get(0);
		final UnclassifiedPreprocessedData alignedPeaks = (UnclassifiedPreprocessedData) run("rawms.alignment.intersample-unclassified-maldiquant", peaks, 0.002f, new File(output, "unclassified-aligned")).get(0);
		final File directory = new File(output, "unclassified");
		// The unclassified operation takes one argument fewer than the classified one, with no
		// trailing boolean before the directory.
		final BiClustering unclassified = (BiClustering) run("bims.ucbiclustering", alignedPeaks, 0.0, 1.0, false, ExportMergedLabeledDataSampleToBiBit.BiClusterType.Presence,
			ExportMergedLabeledDataSampleToBiBit.BiclusteringAlgorithm.BiMax, ExportMergedLabeledDataSampleToBiBit.BiclusteringRows.Samples, 2, 2, directory).get(0);
		assertFalse(unclassified.getBiclusters().isEmpty());
	}

	@Test
	public void savesDataRawDataPeakListsAndExperimentalData() throws Exception {
		final File output = folder.newFolder("saved");
		final UnlabeledRawData raw = unlabeledRawData();
		final LabeledPeakList[] peaks = labeledPeakLists();
		// `SaveData` names each output directory after the data's id, "Raw A" for the raw data and
		// "B" for the labeled list.
		run(SaveData.class, new IStorable[] { raw, peaks[1] }, output);
		assertTrue(new File(output, "Raw A/A2/spectrum2.csv").isFile());
		assertTrue(new File(output, "B/B2/spectrum1.csv").isFile());

		run(SaveRawData.class, raw, new File(output, "raw"));
		// The saved csv has one line more than the points, so 162 lines hold the 161 points.
		assertEquals(161, countLines(new File(output, "raw/A1/spectrum1.csv")) - 1);
		run(SavePeakList.class, peaks[0], new File(output, "peaks"));
		assertEquals(5, countLines(new File(output, "peaks/A1/spectrum1.csv")) - 1);
		run(SaveExperimentalData.class, peaks[0].getExperimentalData().get(1), new File(output, "sample"));
		// A's second sample saved alone gives one file per spectrum, and spectrum2.csv has 4
		// peaks.
		assertEquals(4, countLines(new File(output, "sample/spectrum2.csv")) - 1);

		// The file is named after the list, Discriminant.csv.
		final DiscriminantPeptideList list = new DiscriminantPeptideList("Discriminant", Arrays.asList(1020f, 1060f));
		run(SaveDiscriminantPeakList.class, list, new File(output, "list"));
		assertTrue(new File(output, "list/Discriminant.csv").isFile());
	}

	static int countLines(File file) throws Exception {
		// `Files.readAllLines` decodes the file as UTF-8 and counts every line, the extra one
		// included.
		return java.nio.file.Files.readAllLines(file.toPath()).size();
	}

	@Test
	public void registersEveryIdTheLifecycleAndLaunchersUse() {
		// Ids the lifecycle and launchers look up by string; the last two are lower-cased fully
		// qualified class names, the same form `run(Class, ...)` builds.
		final List<String> ids = new ArrayList<String>(Arrays.asList(
			"bims.clustering", "bims.ucclustering", "bims.biclustering", "bims.ucbiclustering",
			"rawms.preprocessseveralcdata", "rawms.preprocessunclassifieddata",
			"rawms.alignment.intersample-maldiquant", "rawms.alignment.intersample-unclassified-maldiquant",
			"rawms.load.unlabeledrawdata", "rawms.load.batchlabeledrawdata", "rawms.load.unlabeledpeaklist", "rawms.load.batchlabeledpeaklist",
			"rawms.load.unlabeledalignedpeaklist", "rawms.load.batchlabeledalignedpeaklist",
			"es.pelvefen.ei.sing.rawms.operations.analysis.unlabeledprincipalcomponentanalysis",
			"es.pelvefen.ei.sing.rawms.operations.analysis.labeledprincipalcomponentanalysis"));
		for (String id : ids) {
			assertNotNull(id, Core.getInstance().getOperationById(id));
		}
	}
}
