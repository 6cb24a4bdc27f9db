/*
 * Checks the rules behind the wine jobs against small ARFF and spectrum fixtures from
 * WineJobsTest. Cross-validation output is matched against Weka's own predictions and against
 * class names taken from sample names by classOf. Feature selection is checked by the attributes
 * an AttributeSelectedClassifier keeps, and ranking by a directory tree of written result files.
 * Alignment is checked on three hand-built spectra whose peak intensities are a tenth of their
 * masses.
 */
package es.pelvefen.ei.sing.wine.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.Peak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.wine.WineJobsTest;
import es.pelvefen.ei.sing.wine.operations.carolina.Utils;
import es.pelvefen.ei.sing.wine.operations.carolina.alignment.reference.ReferenceAligner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.SortedSet;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.evaluation.NominalPrediction;
import weka.classifiers.meta.AttributeSelectedClassifier;
import weka.classifiers.trees.J48;
import weka.core.Instances;

/**
 * The rules the wine jobs rest on: which sample each cross-validation fold tests, how the feature
 * selection analyses are ranked and which peaks they keep, and the alignment to a reference
 * spectrum.
 */
public class WineRulesTest {
	@BeforeClass
	public static void startPlugins() {
		WineJobsTest.startPlugins();
	}

	/** The class of a sample named "CLASS#number#id". */
	private static String classOf(String sample) {
		// Takes the text before the first '#', so "RED#1#x" gives RED. A name without '#' makes
		// substring(0, -1) throw.
		return sample.substring(0, sample.indexOf('#'));
	}

	@Test
	public void foldsAreNamedAfterTheSamplesTheyTest() throws Exception {
		final Instances instances = WineJobsTest.read(WineJobsTest.mergedArff(WineJobsTest.temporaryDirectory()));

		// the carolina ids follow the randomized, stratified order the cross-validation tests in
		final String[] ids = Utils.getSampleIds(instances, 33, 4);
		final Instances withoutSample = new Instances(instances);
		// The sample name is deleted before the evaluation so the classifier cannot use it, while
		// the ids are computed on the full set.
		withoutSample.deleteAttributeAt(withoutSample.attribute("sample").index());
		final Evaluation evaluation = new Evaluation(withoutSample);
		evaluation.crossValidateModel(new J48(), withoutSample, 4, new Random(33));
		for (int i = 0; i < ids.length; i++) {
			// Prediction i's actual class must be the class named by ids[i].
			final NominalPrediction prediction = (NominalPrediction) evaluation.predictions().get(i);
			assertEquals(ids[i], classOf(ids[i]), withoutSample.classAttribute().value((int) prediction.actual()));
		}
		// The ids computed without a seed and fold count come in a different order.
		assertFalse(Arrays.asList(ids).equals(Arrays.asList(Utils.getSampleIds(instances))));

		// leave-one-out: each line names the sample it predicts (the classes are separable)
		final LOOCrossValidation loo = new LOOCrossValidation();
		loo.setFile(WineJobsTest.mergedArff(WineJobsTest.temporaryDirectory()));
		loo.setClassifier(new J48());
		final String[] lines = loo.classify().split("\n");
		// The first output line holds the class names, and the next eight are the samples. Each
		// has the sample in its first field and the predicted class in its last, which must equal
		// the sample's class.
		for (int i = 1; i <= 8; i++) {
			final String[] fields = lines[i].split(",");
			assertEquals(lines[i], classOf(fields[0]), fields[fields.length - 1]);
		}
	}

	@Test
	public void kFoldLinesAreNamedAfterTheSamplesTheyPredict() throws Exception {
		final KCrossValidation kcv = new KCrossValidation();
		kcv.setFile(WineJobsTest.mergedArff(WineJobsTest.temporaryDirectory()));
		kcv.setNumFolds(4);
		kcv.setClassifier(new J48());
		// one line per sample after the class names (the classes are separable)
		final String[] lines = kcv.classify().split("\n");
		// Each of the eight lines after the header must name a sample in its first field and
		// predict that sample's class in its last.
		for (int i = 1; i <= 8; i++) {
			final String[] fields = lines[i].split(",");
			assertEquals(lines[i], classOf(fields[0]), fields[fields.length - 1]);
		}
	}

	@Test
	public void sampleFoldsHoldEveryReplicateAndDropUncertainPeaks() throws Exception {
		final File arff = WineJobsTest.replicatesArff(WineJobsTest.temporaryDirectory());
		final SampleCrossValidation cv = new SampleCrossValidation();
		cv.setFile(arff);
		cv.setClassifier(new J48());

		// With one repetition required, 1650 stays, and both replicates of R1 appear as output
		// lines.
		cv.setMinimumRepetitions(1);
		final String all = cv.classify();
		assertTrue(all.contains("R1#1,") && all.contains("R1#2,"));
		assertNotNull(WineJobsTest.peakAttribute(cv.getLastInstances(), 1650));

		// the peak 1650 is in one of the two spectra of every sample: never kept with two
		cv.setMinimumRepetitions(2);
		cv.classify();
		// peakAttribute reports an absent peak with an AssertionError, so catching it here is the
		// expected outcome.
		try {
			WineJobsTest.peakAttribute(cv.getLastInstances(), 1650);
			org.junit.Assert.fail("1650 must be dropped");
		} catch (AssertionError e) {
		}
		// 1200 stays under the stricter setting.
		assertNotNull(WineJobsTest.peakAttribute(cv.getLastInstances(), 1200));

		// samples are ordered as numbers within names
		final List<String> names = new ArrayList<String>(Arrays.asList("S10", "S2", "S1", "R3", "S02"));
		// Digits are compared as numbers, so S2 comes before S10, and S02 comes after S2 although
		// both hold two. R3 comes first because R sorts before S.
		names.sort(new AlphaNumComparator());
		assertEquals(Arrays.asList("R3", "S1", "S2", "S02", "S10"), names);
	}

	@Test
	public void sampleFoldsTestEachOfTenReplicatesOnce() throws Exception {
		final List<String> names = new ArrayList<String>();
		// Four samples of ten replicates give 40 names such as A1#10. The A rows carry 1 and the B
		// rows 0 in attribute 1000, which makes the classes separable.
		for (String sample : new String[] { "A1", "A2", "B1", "B2" }) {
			for (int replicate = 1; replicate <= 10; replicate++) {
				names.add(sample + "#" + replicate);
			}
		}
		final StringBuilder arff = new StringBuilder("@relation replicates\n@attribute sample {" + String.join(",", names) + "}\n"
			+ "@attribute 1000 numeric\n@attribute class {A,B}\n@data\n");
		for (String name : names) {
			arff.append(name).append(name.startsWith("A") ? ",1,A\n" : ",0,B\n");
		}
		final File file = new File(WineJobsTest.temporaryDirectory(), "replicates.arff");
		FileUtils.write(file, arff, StandardCharsets.UTF_8);

		final SampleCrossValidation cv = new SampleCrossValidation();
		cv.setFile(file);
		cv.setClassifier(new J48());
		// one line a replicate
		int lines = 0;
		for (String line : cv.classify().split("\n")) {
			// Only result lines start with a sample, a '#', the replicate number and a comma, and
			// [0-9]+ lets replicate 10 count too.
			if (line.matches("[AB][12]#[0-9]+,.*")) {
				lines++;
			}
		}
		assertEquals(names.size(), lines);
	}

	@Test
	public void featureSelectionKeepsThePeaksThatTellTheClassesApart() throws Exception {
		final Instances instances = WineJobsTest.read(WineJobsTest.mergedArff(WineJobsTest.temporaryDirectory()));
		// The sample attribute is removed so that only peak attributes can be selected.
		instances.deleteAttributeAt(instances.attribute("sample").index());

		// 4 against 4: the class peaks have a q-value of about 0.07, the shared ones 1
		final AttributeSelectedClassifier ten = (AttributeSelectedClassifier) FullLOOCVAnalysisWithFeatureSelection.withFeatureSelection(new J48(), 10, 2);
		ten.buildClassifier(instances);
		// At threshold 10, exactly the two class peaks 1200 and 1800 are selected, and the model
		// text must name both.
		assertEquals(2, (int) ten.measureNumAttributesSelected());
		assertTrue(ten.toString(), ten.toString().contains(WineJobsTest.peakAttribute(instances, 1200).name()));
		assertTrue(ten.toString().contains(WineJobsTest.peakAttribute(instances, 1800).name()));

		final Classifier five = FullLOOCVAnalysisWithFeatureSelection.withFeatureSelection(new J48(), 5, 2);
		five.buildClassifier(instances);
		// At threshold 5, no peak passes.
		assertEquals(0, (int) ((AttributeSelectedClassifier) five).measureNumAttributesSelected());
	}

	private static void result(File directory, String name, double kappa) throws Exception {
		// Writes a minimal Weka-style summary with an accuracy line and a Kappa statistic line.
		FileUtils.write(new File(directory, name), "Correctly Classified Instances 8 100 %\nKappa statistic                          " + kappa + "\n",
			StandardCharsets.UTF_8);
	}

	@Test
	public void rankingOrdersConfigurationsByKappa() throws Exception {
		final File results = WineJobsTest.temporaryDirectory();
		// As the assertions on best and next show, directory names carry peak intensity, filtering
		// value, tolerance and pop: PI0.050 gives 0.05 and TOL100.000 gives 100.
		final File first = new File(results, "PI0.000_FV3.000_TOL100.000_PRE0.500");
		final File second = new File(results, "PI0.050_FV3.000_TOL150.000_PRE1.000");
		result(new File(first, "data_FS5"), "J48.txt", 0.5);
		result(new File(first, "data_FS5"), "SMO-D.txt", 1);
		result(new File(first, "data_FS10"), "J48.txt", 0.75);
		result(new File(second, "data_FS5"), "NaB.txt", 1);
		// not results of the analysis
		result(new File(second, "data_FS5"), "ABC.txt", 1);
		// A folder outside the PI_FV_TOL_PRE naming and a data folder without an _FS threshold
		// yield no configuration, and neither does ABC.txt.
		result(new File(results, "other"), "J48.txt", 1);
		result(new File(second, "data"), "J48.txt", 1);

		final File ranking = new File(results, "ranking.csv");
		final SortedSet<PreprocessingConfiguration> configurations = new RankFullLOOCVWithFS() {
			{
				this.setResultsDirectory(results);
			}
		}.analyze(ranking);

		// Four configurations are kept: J48 at 0.5 and at 0.75, and SMO-D and NaB at 1.
		assertEquals(4, configurations.size());
		final PreprocessingConfiguration best = configurations.last();
		// equal kappa: the smaller tolerance ranks higher
		assertEquals("SMO", best.getClassifierID());
		assertEquals(AnalysisType.DISCRETE, best.getAnalysisType());
		assertEquals(100d, best.getTolerance(), 0);
		assertEquals(0.5, best.getPop(), 0);
		assertEquals(3d, best.getFilteringValue(), 0);
		assertEquals(5d, best.getFsThreshold(), 0);
		// headSet(best).last() is the configuration ranked just below the best.
		final PreprocessingConfiguration next = configurations.headSet(best).last();
		assertEquals("NaB", next.getClassifierID());
		assertEquals(AnalysisType.CONTINUOUS, next.getAnalysisType());
		assertEquals(0.05, next.getPeakIntensity(), 0.0001);
		assertEquals("J48", configurations.first().getClassifierID());
		assertEquals(0.5, configurations.first().getKappa(), 0);

		// The file has five lines for four configurations, and loading it must give back an equal
		// set.
		assertEquals(5, FileUtils.readLines(ranking, StandardCharsets.UTF_8).size());
		assertEquals(configurations, RankFullLOOCVWithFS.load(ranking));
	}

	private static SpectrumData spectrum(String name, float... masses) {
		final SpectrumData spectrum = new SpectrumData(name, name, 0);
		for (float mass : masses) {
			// Intensity is mass / 10, so an aligned peak's intensity shows which input peak it
			// came from.
			spectrum.add(new Peak(mass, mass / 10));
		}
		return spectrum;
	}

	private static List<Float> masses(SpectrumData spectrum) {
		final List<Float> masses = new ArrayList<Float>();
		for (IPeak peak : spectrum) {
			masses.add(peak.getMass());
		}
		return masses;
	}

	@Test
	public void alignmentToReferenceKeepsTheReferenceMasses() {
		final SpectrumData reference = spectrum("reference", 1000f, 1500f);
		// 1000.05 is within 100 ppm of 1000 and 1500.3 is not; 1800 has no reference peak
		final SpectrumData near = spectrum("near", 1000.05f, 1500.3f, 1800f);
		// two peaks of one spectrum near 1000: the nearest is taken
		final SpectrumData two = spectrum("two", 999.92f, 999.97f, 1500.1f);

		// Spectrum 0 is the reference, and 100 ppm is 0.1 at mass 1000 and 0.15 at 1500. In near,
		// 1000.05 maps to 1000, while 1500.3 (0.3 away) and 1800 are dropped. In two, 999.97 (0.03
		// away) beats 999.92 (0.08 away), and 1500.1 maps to 1500.
		final SpectrumData[] aligned = new ReferenceAligner(0, MassPeptideToleranceType.PPM, 100f).preprocess(new SpectrumData[] { reference, near, two });

		assertEquals(Arrays.asList(1000f, 1500f), masses(aligned[0]));
		assertEquals(Arrays.asList(1000f), masses(aligned[1]));
		// The aligned peak takes the reference mass but keeps its own intensity, 1000.05 / 10.
		assertEquals(100.005f, aligned[1].get(0).getIntensity(), 0.001f);
		assertEquals(Arrays.asList(1000f, 1500f), masses(aligned[2]));
		assertEquals(99.997f, aligned[2].get(0).getIntensity(), 0.001f);
		assertEquals("near", aligned[1].getSimpleName());

		try {
			// Index 3 lies past the three spectra passed, so the aligner must refuse it.
			new ReferenceAligner(3, MassPeptideToleranceType.PPM, 100f).preprocess(new SpectrumData[] { reference, near, two });
			org.junit.Assert.fail("the reference must be one of the spectra");
		} catch (IllegalArgumentException e) {
		}
	}
}
