/*
 * Starts the peptide analysis and biomarker plug-ins without a GUI through Launcher. run then
 * executes each biomarker job by its operation id, and the result is checked against the class A
 * and class B resources under /bi. Helpers load each class directory as LabeledData, and that data
 * feeds the intersection, distance, clustering and classifier jobs. The list jobs build
 * DiscriminantPeptideLists from arrays of masses, and jobs that write files get a fresh temporary
 * directory. The core and its clipboard live for the whole class, so results of one test stay
 * visible to the next.
 */
package es.pelvefen.ei.sing.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.aibench.Launcher;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.bi.data.ClassifiedExperimentalData;
import es.pelvefen.ei.sing.bi.data.Clustering;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.data.TrainedClassifier;
import es.pelvefen.ei.sing.bi.operations.ClusteringAnalysis;
import es.pelvefen.ei.sing.bi.operations.CreateDiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.operations.DistanceAnalysis;
import es.pelvefen.ei.sing.bi.operations.DistanceAnalysisResult;
import es.pelvefen.ei.sing.bi.operations.FullDistanceAnalysis;
import es.pelvefen.ei.sing.bi.operations.InterClassAnalysis;
import es.pelvefen.ei.sing.bi.operations.InterClassIntersecStrain;
import es.pelvefen.ei.sing.bi.operations.IntraClassIntersecStrain;
import es.pelvefen.ei.sing.bi.operations.MultipleInterClassIntersecStrain;
import es.pelvefen.ei.sing.bi.operations.MultipleIntraClassIntersecStrain;
import es.pelvefen.ei.sing.bi.operations.SpectraDistanceAnalysis;
import es.pelvefen.ei.sing.bi.operations.SpectraDistanceAnalysisResult;
import es.pelvefen.ei.sing.bi.operations.TrainClassifier;
import es.pelvefen.ei.sing.bi.operations.data.AddClassifiedData;
import es.pelvefen.ei.sing.bi.operations.data.IntersecDiscriminantPeptideLists;
import es.pelvefen.ei.sing.bi.operations.data.LoadAndFilterClassifiedData;
import es.pelvefen.ei.sing.bi.operations.data.LoadAndFilterClassifiedStrainData;
import es.pelvefen.ei.sing.bi.operations.data.LoadAndOptimizeClassifiedData;
import es.pelvefen.ei.sing.bi.operations.data.LoadAndOptimizeClassifiedStrainData;
import es.pelvefen.ei.sing.bi.operations.data.LoadAndOptimizeExperimentalData;
import es.pelvefen.ei.sing.bi.operations.data.LoadClustering;
import es.pelvefen.ei.sing.bi.operations.data.LoadDiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.operations.data.LoadLabeledData;
import es.pelvefen.ei.sing.bi.operations.data.LoadLabeledStrainData;
import es.pelvefen.ei.sing.bi.operations.data.LoadTrainedClassifier;
import es.pelvefen.ei.sing.bi.operations.data.LoadUnclassifiedData;
import es.pelvefen.ei.sing.bi.operations.data.LoadUnclassifiedStrainData;
import es.pelvefen.ei.sing.bi.operations.data.MergeDiscriminantPeptideLists;
import es.pelvefen.ei.sing.bi.operations.data.SaveDiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.operations.data.SaveTrainedClassifier;
import es.pelvefen.ei.sing.bi.operations.data.SubtractDiscriminantPeptideLists;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceStrategy;
import es.pelvefen.ei.sing.bi.operations.tests.SampleParameterOptimization;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance.ConversionValues;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job of the biomarker identification plug-in, run through the core as its menu entry runs
 * it, on two classes of two strains with two spectra each.
 */
public class BiJobsTest {
	/**
	 * Passed to Launcher.main as its arguments. The peptide analysis plug-in is listed as well
	 * because the bi operations take its types, such as ExperimentalData and
	 * MassPeptideToleranceType.
	 */
	static final String[] PLUGINS = { "es.pelvefen.ei.sing.peptideanalysis", "es.pelvefen.ei.sing.bi" };

	@BeforeClass
	public static void startPlugins() {
		// Must be set before Launcher.main starts the platform.
		System.setProperty("aibench.nogui", "true");
		Launcher.main(PLUGINS);
	}

	/** Runs the operation of the class (its id is the lower-cased class name) with these inputs. */
	static List<Object> run(Class<?> operation, Object... inputs) {
		// Inputs go to the operation in port order, and the outputs come back as a list. A failing
		// operation surfaces as a RuntimeException whose cause is the job's own exception, which
		// several tests check.
		final Core core = Core.getInstance();
		return core.executeOperation(core.getOperationById(operation.getName().toLowerCase()), null, CoreUtils.createParams(Arrays.asList(inputs)));
	}

	static File resource(String path) throws Exception {
		// toURI turns the resource URL into a File; this works only while the resources are plain
		// files on disk, not entries of a jar.
		return new File(BiJobsTest.class.getResource("/bi/" + path).toURI());
	}

	static File[] spectra(String strain) throws Exception {
		// Both spectra of one strain, sp1 before sp2, for the jobs that load a single strain.
		return new File[] { resource(strain + "/sp1.csv"), resource(strain + "/sp2.csv") };
	}

	static File temporaryDirectory() throws Exception {
		// deleteOnExit removes a directory only if it is empty at exit, so the tests also mark the
		// files they write there.
		final File directory = Files.createTempDirectory("bi").toFile();
		directory.deleteOnExit();
		return directory;
	}

	/** The strains of a class directory, peaks under an intensity of 5 left out. */
	static LabeledData labeledData(String className) throws Exception {
		// Inputs are a name, the class name, the peak intensity, the spectra extension, the class
		// directory and false; the class name is stored upper-cased, as CLASSA.
		return (LabeledData) run(LoadLabeledData.class, "Data " + className, className, 5f, "csv", resource(className), false).get(0);
	}

	static LabeledData[] classes() throws Exception {
		// Class A first and class B second; the distance and clustering checks read rows and
		// columns in this order.
		return new LabeledData[] { labeledData("classA"), labeledData("classB") };
	}

	static List<String> ids(LabeledData data) {
		// Strain ids in the order the data holds them, so the tests can check that order after a
		// removal and an addition.
		final List<String> ids = new ArrayList<String>();
		for (LabeledExperimentalData strain : data.getExperimentalData()) {
			ids.add(strain.getId());
		}
		return ids;
	}

	@Test
	public void loadLabeledData() throws Exception {
		final LabeledData data = labeledData("classA");

		assertEquals("CLASSA", data.getClassName());
		assertEquals(Arrays.asList("A1", "A2"), ids(data));
		final LabeledExperimentalData a1 = data.getExperimentalData().get(0);
		// A strain holds one entry per spectrum, so a size of 2 means both files were read.
		assertEquals(2, a1.size());
		// 1100.55 (intensity 2) is under the peak intensity
		assertEquals(Arrays.asList(1000.5f, 1200.6f, 1500.7f), a1.data[0].listMasses());
		assertNotNull(Core.getInstance().getClipboard().getClipboardItem(data));

		try {
			// With txt as the extension no spectrum is found in the directory; the job's
			// PAException arrives as the cause of the RuntimeException.
			run(LoadLabeledData.class, "Empty", "classA", 5f, "txt", resource("classA"), false);
			fail("a directory without spectra must fail");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof PAException);
		}
	}

	@Test
	public void removedStrainAddedBack() throws Exception {
		final LabeledData data = labeledData("classA");
		final LabeledExperimentalData a1 = data.getExperimentalData().get(0);

		// The removed strain is appended when it is added back, so the order becomes A2, A1.
		assertTrue(data.removeExperimentalData(a1));
		assertTrue(data.addExperimentalData(a1));
		assertEquals(Arrays.asList("A2", "A1"), ids(data));

		final ClassifiedExperimentalData x1 = new ClassifiedExperimentalData("X1", 0f, 1, "X");
		final ClassifiedData classified = new ClassifiedData("Data X", "X", x1);
		// Adding back the strain given to the constructor succeeds after clear, so clear empties
		// the data.
		classified.clear();
		assertTrue(classified.addExperimentalData(x1));
		assertTrue(classified.containsExperimentalData(x1));
	}

	@Test
	public void loadAndFilterClassifiedData() throws Exception {
		// Inputs are the name, the class, 0, the separator, the mass, intensity and SN column
		// names, the SN threshold 12, the extension, the directory and true.
		final LabeledData data = (LabeledData) run(LoadAndFilterClassifiedData.class,
			"Filtered", "classB", 0f, ",", "m/z", "Rel. Intens.", "SN", 12f, "csv", resource("classB"), true).get(0);

		assertEquals(Arrays.asList("B1", "B2"), ids(data));
		// Peaks with an SN under 12 are left out and intensities are read as percentages
		final LabeledExperimentalData b1 = data.getExperimentalData().get(0);
		assertEquals(Arrays.asList(1000.5f, 1300.65f, 1700.8f), b1.data[0].listMasses());
		// The second spectrum keeps other peaks than the first, so filtering works on each
		// spectrum on its own.
		assertEquals(Arrays.asList(1000.52f, 1300.64f), b1.data[1].listMasses());
		assertEquals(1f, b1.data[0].getMeasurement(1000.5f).getIntensity(), 1e-6f);
	}

	@Test
	public void loadAndOptimizeClassifiedData() throws Exception {
		// The sweep values after the distance function are the same in every optimize job here and
		// in SampleParameterOptimization, whose test shows the setting they lead to.
		final LabeledData data = (LabeledData) run(LoadAndOptimizeClassifiedData.class,
			"Optimized", "classA", "csv", false, ",", "m/z", "Rel. Intens.", "SN",
			MassPeptideToleranceType.PPM, DistanceFunctionType.JACCARD,
			5f, 5f, 5f, 0f, 10f, 10f, 100f, 100f, 50f, 2d, 1d, resource("classA")).get(0);

		assertEquals(Arrays.asList("A1", "A2"), ids(data));
		// The spectra of A2 are alike only when 1500.71 (SN 9) is left out with a filtering
		// value of 10; those of A1 keep their three peptides
		assertEquals(3, data.getExperimentalData().get(0).data[0].size());
		assertEquals(Arrays.asList(1000.49f, 1200.59f), data.getExperimentalData().get(1).data[0].listMasses());
	}

	@Test
	public void loadUnclassifiedData() throws Exception {
		// This loader returns a plain array. The ids are checked without regard to order, since
		// the order of the two strains is not fixed.
		final ExperimentalData[] data = (ExperimentalData[]) run(LoadUnclassifiedData.class, 5f, "csv", resource("classB")).get(0);

		assertEquals(2, data.length);
		final List<String> ids = Arrays.asList(data[0].getId(), data[1].getId());
		assertTrue(ids.contains("B1") && ids.contains("B2"));
	}

	@Test
	public void loadStrainData() throws Exception {
		// The strain loaders take the spectra files of one strain instead of a class directory.
		final LabeledExperimentalData labeled = (LabeledExperimentalData) run(LoadLabeledStrainData.class,
			"Strain A1", "classA", 5f, spectra("classA/A1")).get(0);
		assertEquals("CLASSA", labeled.getClassName());
		assertEquals(2, labeled.size());

		final LabeledExperimentalData filtered = (LabeledExperimentalData) run(LoadAndFilterClassifiedStrainData.class,
			"Strain B2", "classB", ",", "m/z", "Rel. Intens.", "SN", 20f, 0f, spectra("classB/B2")).get(0);
		// With an SN threshold of 20, the first spectrum of B2 keeps two peaks.
		assertEquals(Arrays.asList(1000.48f, 1300.66f), filtered.data[0].listMasses());

		final LabeledExperimentalData optimized = (LabeledExperimentalData) run(LoadAndOptimizeClassifiedStrainData.class,
			"Strain A2", "classA", ",", "m/z", "Rel. Intens.", "SN", MassPeptideToleranceType.PPM, DistanceFunctionType.JACCARD,
			5f, 5f, 5f, 0f, 10f, 10f, 100f, 100f, 50f, 2d, 1d, spectra("classA/A2")).get(0);
		assertEquals("CLASSA", optimized.getClassName());
		// The sweep ranges reach the optimization: a filtering value of 10 leaves 1500.71 out
		assertEquals(Arrays.asList(1000.49f, 1200.59f), optimized.data[0].listMasses());

		// The id is the name given, and the result carries no class.
		final ExperimentalData unclassified = (ExperimentalData) run(LoadUnclassifiedStrainData.class, "Strain B1", 5f, spectra("classB/B1")).get(0);
		assertEquals("Strain B1", unclassified.getId());
		assertFalse(unclassified instanceof LabeledExperimentalData);

		final ExperimentalData experimental = (ExperimentalData) run(LoadAndOptimizeExperimentalData.class,
			"Sample", ",", "m/z", "Rel. Intens.", "SN", MassPeptideToleranceType.PPM, DistanceFunctionType.JACCARD,
			5f, 5f, 5f, 0f, 10f, 10f, 100f, 100f, 50f, 2d, 1d, spectra("classB/B1")).get(0);
		assertEquals(2, experimental.size());
	}

	@Test
	public void addClassifiedData() throws Exception {
		final LabeledData data = labeledData("classA");
		// A second directory holds strain A3, a copy of A1's first spectrum, to be added to the
		// loaded data.
		final File more = temporaryDirectory();
		final File strain = new File(more, "A3");
		strain.mkdir();
		Files.copy(resource("classA/A1/sp1.csv").toPath(), new File(strain, "sp1.csv").toPath());

		// The job changes data in place, appending the new strain after A1 and A2.
		run(AddClassifiedData.class, data, 5f, "csv", more);

		assertEquals(Arrays.asList("A1", "A2", "A3"), ids(data));
	}

	@Test
	public void discriminantPeptideLists() throws Exception {
		// The list's name gets its size in brackets: A, with three masses, becomes A [3].
		final DiscriminantPeptideList a = (DiscriminantPeptideList) run(CreateDiscriminantPeptideList.class, "A", new Float[] { 1000.5f, 1200.6f, 1500.7f }).get(0);
		final DiscriminantPeptideList b = (DiscriminantPeptideList) run(CreateDiscriminantPeptideList.class, "B", new Float[] { 1000.5f, 1300.65f }).get(0);
		assertEquals("A [3]", a.getName());

		// The merge returns the sorted union with duplicates removed: b before a still gives
		// 1000.5, 1200.6, 1300.65, 1500.7 rather than the order the lists were given in.
		final DiscriminantPeptideList merged = (DiscriminantPeptideList) run(MergeDiscriminantPeptideLists.class, "A+B", new DiscriminantPeptideList[] { b, a }).get(0);
		assertEquals(Arrays.asList(1000.5f, 1200.6f, 1300.65f, 1500.7f), merged);

		final DiscriminantPeptideList common = (DiscriminantPeptideList) run(IntersecDiscriminantPeptideLists.class, "A*B", new DiscriminantPeptideList[] { a, b }).get(0);
		assertEquals(Arrays.asList(1000.5f), common);

		// Subtract takes one list and an array of lists to remove from it; getSimpleName returns
		// the name as given, without the bracketed size.
		final DiscriminantPeptideList onlyA = (DiscriminantPeptideList) run(SubtractDiscriminantPeptideLists.class, "A-B", a, new DiscriminantPeptideList[] { b }).get(0);
		assertEquals(Arrays.asList(1200.6f, 1500.7f), onlyA);
		assertEquals("A-B", onlyA.getSimpleName());
	}

	@Test
	public void saveAndLoadDiscriminantPeptideList() throws Exception {
		final File file = new File(temporaryDirectory(), "peptides.list");
		file.deleteOnExit();

		run(SaveDiscriminantPeptideList.class, new DiscriminantPeptideList("Markers", Arrays.asList(1200.6f, 1300.65f)), file);
		// The saved file holds the name on its first line and one mass per line after it.
		assertEquals(Arrays.asList("Markers", "1200.6", "1300.65"), Files.readAllLines(file.toPath()));

		final DiscriminantPeptideList loaded = (DiscriminantPeptideList) run(LoadDiscriminantPeptideList.class, file).get(0);
		assertEquals("Markers", loaded.getSimpleName());
		assertEquals(Arrays.asList(1200.6f, 1300.65f), loaded);
	}

	@Test
	public void intraClassIntersection() throws Exception {
		final LabeledData data = labeledData("classA");
		final ExperimentalData[] strains = data.getExperimentalData().toArray(new ExperimentalData[0]);

		// Inputs are the class name, the strains, no intra normalization and an absolute tolerance
		// of 0.5.
		final IntraClassIntersection intersection = (IntraClassIntersection) run(IntraClassIntersecStrain.class,
			"CLASSA", strains, IntraNormalizations.None, MassPeptideToleranceType.ABSOLUTE, 0.5f).get(0);

		assertEquals("CLASSA", intersection.getClassName());
		// A1 and A2 hold the same three peptides, so the intersection has three reference masses.
		assertEquals(3, intersection.getReferenceMasses().size());
		assertEquals(2, intersection.getExperimentalData().length);
	}

	@Test
	public void interClassIntersection() throws Exception {
		final LabeledData[] data = classes();

		final InterClassIntersection intersection = (InterClassIntersection) run(InterClassIntersecStrain.class,
			data, IntraNormalizations.None, MassPeptideToleranceType.ABSOLUTE, 0.5f).get(0);
		assertEquals(2, intersection.countClasses());
		// The common peptide and two of each class
		assertEquals(5, intersection.getReferenceMasses().size());

		// InterClassAnalysis, given the same inputs, must find the same reference masses.
		final InterClassIntersection analysis = (InterClassIntersection) run(InterClassAnalysis.class,
			data, IntraNormalizations.None, MassPeptideToleranceType.ABSOLUTE, 0.5f).get(0);
		assertEquals(intersection.getReferenceMasses(), analysis.getReferenceMasses());

		try {
			// A single class is rejected, with an IllegalArgumentException as the cause.
			run(InterClassIntersecStrain.class, new LabeledData[] { data[0] }, IntraNormalizations.None, MassPeptideToleranceType.ABSOLUTE, 0.5f);
			fail("one class must fail");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
	}

	@Test
	public void multipleIntersections() throws Exception {
		final LabeledData[] data = classes();

		// Each tolerance launches one intersection in the background
		run(MultipleIntraClassIntersecStrain.class, data[0], IntraNormalizations.None, MassPeptideToleranceType.ABSOLUTE, "0.5, 1");
		run(MultipleInterClassIntersecStrain.class, data, IntraNormalizations.None, MassPeptideToleranceType.ABSOLUTE, "0.5");

		// Polls every 100 ms for up to 30 seconds; the checks are at least rather than exact
		// counts because earlier tests may already have stored intersections on the shared
		// clipboard.
		final long end = System.currentTimeMillis() + 30000;
		int intra, inter;
		do {
			Thread.sleep(100);
			intra = Core.getInstance().getClipboard().getItemsByClass(IntraClassIntersection.class).size();
			inter = Core.getInstance().getClipboard().getItemsByClass(InterClassIntersection.class).size();
		} while ((intra < 2 || inter < 1) && System.currentTimeMillis() < end);
		assertTrue(intra >= 2);
		assertTrue(inter >= 1);
	}

	@Test
	public void distanceAnalysis() throws Exception {
		final LabeledData[] data = classes();

		// The null second input and the PPM tolerance of 150 are shared by every distance job
		// here; the last value, 0.5 here and 1 further down, is the presence level.
		final DistanceAnalysisResult result = (DistanceAnalysisResult) run(DistanceAnalysis.class, data, null,
			MassPeptideToleranceType.PPM, 150f, DistanceStrategy.AVG, DistanceFunctionType.HAMMING, ConversionValues.PRESENCE, 0.5f).get(0);

		final Object[][] samples = result.getSampleDistanceMatrix();
		// Row 0 and column 0 are headers, so four strains give five rows, and cell [1][1] is A1
		// against itself, 0.
		assertEquals(5, samples.length);
		assertEquals("A1", samples[0][1]);
		assertEquals(0d, samples[1][1]);
		// A1 and A2 share their three peptides; A1 and B1 only the common one of five
		assertEquals(0d, samples[1][2]);
		// Hamming counts the peptides held by one strain only: of five peptides, A1 and B1 share
		// one, which gives 4.
		assertEquals(4d, samples[1][3]);
		final Object[][] classesMatrix = result.getFormattedClassDistanceMatrix();
		// The class distance with AVG comes to 4, and it must be the same in both directions.
		assertEquals(4d, (Double) classesMatrix[1][2], 0d);
		assertEquals(classesMatrix[1][2], classesMatrix[2][1]);

		final Object[][] full = (Object[][]) run(FullDistanceAnalysis.class, data, null,
			MassPeptideToleranceType.PPM, 150f, DistanceStrategy.AVG, DistanceFunctionType.HAMMING, ConversionValues.PRESENCE, 0.5f).get(0);
		assertEquals(5, full.length);
		// FullDistanceAnalysis returns the sample matrix itself, so its cell matches the one
		// above.
		assertEquals(samples[1][3], full[1][3]);

		final SpectraDistanceAnalysisResult spectra = (SpectraDistanceAnalysisResult) run(SpectraDistanceAnalysis.class, data, null,
			MassPeptideToleranceType.PPM, 150f, DistanceStrategy.AVG, DistanceFunctionType.JACCARD, ConversionValues.PRESENCE, 0.5f).get(0);
		assertNotNull(spectra);
	}

	@Test
	public void nearestJaccardIsTheMostSimilar() throws Exception {
		final LabeledData[] data = classes();

		// A bigger Jaccard value is nearer: a spectrum of A1 and one of A2 hold the same peptides
		final SpectraDistanceAnalysisResult spectra = (SpectraDistanceAnalysisResult) run(SpectraDistanceAnalysis.class, data, null,
			MassPeptideToleranceType.PPM, 150f, DistanceStrategy.NEAREST, DistanceFunctionType.JACCARD, ConversionValues.PRESENCE, 0.5f).get(0);
		// With NEAREST and Jaccard the largest value is taken, and two spectra holding the same
		// peptides give 1.
		assertEquals(1d, spectra.getSampleDistance().getDistances()[0][1], 0d);
		// The nearest spectra of different classes share one peptide of three, which gives 1/3.
		assertEquals(1d / 3d, spectra.getClassMixedDistance().getDistances()[0][1], 1e-9);

		// With full presence A2 and B2 share one of three peptides, A1 and B1 one of five
		final DistanceAnalysisResult result = (DistanceAnalysisResult) run(DistanceAnalysis.class, data, null,
			MassPeptideToleranceType.PPM, 150f, DistanceStrategy.NEAREST, DistanceFunctionType.JACCARD, ConversionValues.PRESENCE, 1f).get(0);
		// The nearest class distance is 1/3 from A2 and B2. The farthest matrix holds the smallest
		// Jaccard value, 1/5 from A1 and B1.
		assertEquals(1d / 3d, (Double) result.getFormattedClassDistanceMatrix()[1][2], 1e-9);
		assertEquals(1d / 5d, (Double) result.getFarthestClassDistanceMatrix()[1][2], 1e-9);
	}

	@Test
	public void distanceAnalysesOfTwoDataOfOneClass() throws Exception {
		// Both strain directories are loaded under one class name
		final LabeledData[] data = {
			(LabeledData) run(LoadLabeledData.class, "Data 1", "classX", 5f, "csv", resource("classA"), false).get(0),
			(LabeledData) run(LoadLabeledData.class, "Data 2", "classX", 5f, "csv", resource("classB"), false).get(0)
		};

		// Two data of one class still give one row and one column per strain: four strains plus
		// the header.
		final DistanceAnalysisResult result = (DistanceAnalysisResult) run(DistanceAnalysis.class, data, null,
			MassPeptideToleranceType.PPM, 150f, DistanceStrategy.AVG, DistanceFunctionType.HAMMING, ConversionValues.PRESENCE, 0.5f).get(0);
		assertEquals(5, result.getSampleDistanceMatrix().length);
		assertNotNull(run(SpectraDistanceAnalysis.class, data, null,
			MassPeptideToleranceType.PPM, 150f, DistanceStrategy.AVG, DistanceFunctionType.JACCARD, ConversionValues.PRESENCE, 0.5f).get(0));
	}

	@Test
	public void clusteringAnalysis() throws Exception {
		final File directory = temporaryDirectory();

		// After the distance settings come 0, a minimum variance of 0.1, which the loaded
		// clustering reports back, and the output directory.
		final Clustering clustering = (Clustering) run(ClusteringAnalysis.class, classes(), null,
			MassPeptideToleranceType.PPM, 150f, DistanceStrategy.AVG, DistanceFunctionType.HAMMING,
			ConversionValues.PRESENCE, 0f, 0.1d, directory).get(0);

		final List<String> cdt = Files.readAllLines(clustering.getDataFile().toPath());
		// Header, array ids and the four peptides that are not in every strain
		assertEquals(6, cdt.size());
		assertTrue(cdt.get(0).startsWith("GID\tUID\tNAME\t"));
		// The strains of each class lie side by side
		assertTrue(cdt.get(0).matches("GID\tUID\tNAME\tA\\d\\[CLASSA\\]\tA\\d\\[CLASSA\\]\tB\\d\\[CLASSB\\]\tB\\d\\[CLASSB\\]|GID\tUID\tNAME\tB\\d\\[CLASSB\\]\tB\\d\\[CLASSB\\]\tA\\d\\[CLASSA\\]\tA\\d\\[CLASSA\\]"));
		assertEquals(3, Files.readAllLines(clustering.getStrainsFile().toPath()).size());
		assertEquals(3, Files.readAllLines(clustering.getPeptidesFile().toPath()).size());

		// LoadClustering reads back the directory written above and recovers the strategy, the
		// distance and the minimum variance as well as the files.
		final Clustering loaded = (Clustering) run(LoadClustering.class, directory).get(0);
		assertEquals(clustering.getDataFile(), loaded.getDataFile());
		assertEquals(DistanceStrategy.AVG, loaded.getDistanceStrategy());
		assertEquals(DistanceFunctionType.HAMMING, loaded.getDistance());
		assertEquals(0.1d, loaded.getMinimumVariance(), 0d);
	}

	@Test
	public void trainSaveAndLoadClassifier() throws Exception {
		final DiscriminantPeptideList peptides = new DiscriminantPeptideList("Markers", Arrays.asList(1200.6f, 1300.65f, 1500.7f, 1700.8f));

		// Trained on the four strains over four marker peptides with an absolute tolerance of 0.5;
		// true goes with the evaluation that hasEvaluation confirms.
		final TrainedClassifier classifier = (TrainedClassifier) run(TrainClassifier.class, classes(), peptides,
			MassPeptideToleranceType.ABSOLUTE, 0.5f, true).get(0);
		assertTrue(classifier.hasEvaluation());
		assertEquals(4, classifier.getInstances().numInstances());

		final File directory = temporaryDirectory();
		run(SaveTrainedClassifier.class, classifier, directory);
		// Each saved file is marked for deletion so that the temporary directory is empty, and so
		// removable, at exit.
		for (String name : new String[] { "classifier.model", "data.arff", "data.csv", "peptides.list", "info.txt", "summary.txt" }) {
			assertTrue(name, new File(directory, name).isFile());
			new File(directory, name).deleteOnExit();
		}

		final TrainedClassifier loaded = (TrainedClassifier) run(LoadTrainedClassifier.class, directory).get(0);
		assertEquals(peptides, loaded.getPeptideList());
		assertEquals(MassPeptideToleranceType.ABSOLUTE, loaded.getPeptideToleranceType());
		assertEquals(4, loaded.getInstances().numInstances());
		// The loaded classifier tells the classes of the training strains apart
		for (int i = 0; i < 4; i++) {
			assertEquals(loaded.getInstances().instance(i).classValue(),
				loaded.getClassifier().classifyInstance(loaded.getInstances().instance(i)), 0d);
		}
	}

	@Test
	public void sampleParameterOptimization() throws Exception {
		final File directory = temporaryDirectory();

		final SampleParameterOptimization.OptimalParameters parameters = (SampleParameterOptimization.OptimalParameters)
			run(SampleParameterOptimization.class, spectra("classA/A2"), ",", "m/z", "Rel. Intens.", "SN",
				MassPeptideToleranceType.PPM, DistanceFunctionType.JACCARD,
				5f, 5f, 5f, 0f, 10f, 10f, 100f, 100f, 50f, 2d, 1d, directory).get(0);

		// Only with a filtering value of 10 both spectra hold the same peptides
		assertEquals(5f, parameters.getPeakIntensity(), 0f);
		assertEquals(10f, parameters.getFilteringValue(), 0f);
		// A confidence of 1 goes with both spectra holding the same peptides.
		assertEquals(1d, parameters.getConfidence(), 0d);
		final List<String> summary = Files.readAllLines(new File(directory, "summary.csv").toPath());
		assertEquals("PI,FV,Tolerance,Jaccard,Peaks", summary.get(0));
		assertEquals(3, summary.size());
		// Besides summary.csv, one file is written per setting, named after the peak intensity,
		// the filtering value and the tolerance, each with three decimals, as the PI, FV and
		// Tolerance columns show.
		assertTrue(new File(directory, "5.000_10.000_100.000.csv").isFile());
	}
}
