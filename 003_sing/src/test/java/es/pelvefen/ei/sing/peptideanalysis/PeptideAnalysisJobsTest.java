/*
 * Runs each job of the peptide analysis plug-in through the AIBench core and checks its outputs
 * against small CSV fixtures under /peptideanalysis on the classpath. startPlugin launches the
 * platform headless once per class, and run looks an operation up by its id, passes the inputs as
 * positional parameters and returns the outputs in order. The fixture helpers chain these runs:
 * locatedPeptides feeds inSilicoData and experimentalData into the locate job, so a fault in
 * loading shows up in several tests. PeptideAnalysisViewsTest reuses startPlugin, run and the
 * fixture helpers, which is why they are package-private.
 */
package es.pelvefen.ei.sing.peptideanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.aibench.Launcher;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.DirectExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.InverseExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.LabelType;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.ExperimentIntersec;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.FilteredPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.FilteredPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.InSilicoData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.NonLabeledRealPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.NonLabeledRealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedSpectraResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.peptideanalysis.normalization.InterNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.CreateExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.ExportToCSV;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadAndFilterExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadAndFilterSpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadSpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.insilico.FilterPeptides;
import es.pelvefen.ei.sing.peptideanalysis.operations.insilico.FilterPeptidesSpectra;
import es.pelvefen.ei.sing.peptideanalysis.operations.insilico.IntersecPeptides;
import es.pelvefen.ei.sing.peptideanalysis.operations.insilico.LoadInSilicoData;
import es.pelvefen.ei.sing.peptideanalysis.operations.insilico.LocatePeptidesExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.insilico.LocatePeptidesSpectra;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.IntersecSpectra;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.IntersecStrain;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.normalization.NormalizeExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.normalization.NormalizeSpectrum;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job of the peptide analysis plug-in, run through the core as its menu entry runs it.
 */
public class PeptideAnalysisJobsTest {
	/**
	 * Plug-in id handed to the launcher; the views test starts the platform through this class, so
	 * both test classes load the same plug-in.
	 */
	static final String PLUGIN = "es.pelvefen.ei.sing.peptideanalysis";

	@BeforeClass
	public static void startPlugin() {
		// Must be set before Launcher.main reads it, so the platform starts without opening any
		// window during the tests.
		System.setProperty("aibench.nogui", "true");
		Launcher.main(new String[] { PLUGIN });
	}

	/** Runs the operation of the class (its id is the lower-cased class name) with these inputs. */
	static List<Object> run(Class<?> operation, Object... inputs) {
		final Core core = Core.getInstance();
		// getName is the fully qualified name, so the looked-up id is the package plus class name
		// in lower case. The outputs come back as a list in the operation's order, which is why
		// callers take get(0) or get(1).
		return core.executeOperation(core.getOperationById(operation.getName().toLowerCase()), null, CoreUtils.createParams(Arrays.asList(inputs)));
	}

	static File file(String name) throws Exception {
		// getResource returns null for a missing fixture, so a wrong name fails here with a
		// NullPointerException; going through toURI keeps escaped characters in the path working.
		return new File(PeptideAnalysisJobsTest.class.getResource("/peptideanalysis/" + name).toURI());
	}

	static SpectrumData spectrum(String file) throws Exception {
		// The job's first output is the spectrum; the later tests read masses and intensities from
		// it, so s1.csv and s2.csv must keep their current rows.
		return (SpectrumData) run(LoadSpectrumData.class, 5f, file(file)).get(0);
	}

	static ExperimentalData experimentalData() throws Exception {
		// Both files become the spectra of one experiment, in array order: data[0] comes from
		// s1.csv and data[1] from s2.csv.
		return (ExperimentalData) run(LoadExperimentalData.class, 5f, new File[] { file("s1.csv"), file("s2.csv") }).get(0);
	}

	static InSilicoData inSilicoData() throws Exception {
		return (InSilicoData) run(LoadInSilicoData.class, 5f, file("insilico.csv")).get(0);
	}

	static RealPeptideDataSet locatedPeptides() throws Exception {
		// Each call reloads both fixtures and locates again, so tests that change the result never
		// share it.
		return (RealPeptideDataSet) run(LocatePeptidesExperimentalData.class, 0.5f, 0f, inSilicoData(), experimentalData()).get(0);
	}

	static ExperimentalData strain(String id, float[]... spectra) {
		// The last argument sizes data, which is then filled slot by slot; every spectrum here has
		// the strain id as its source.
		final ExperimentalData data = new ExperimentalData(id, 0f, spectra.length);
		for (int i = 0; i < spectra.length; i++) {
			data.data[i] = new SpectrumData("Spectrum " + (i + 1), id, 0f);
			for (float mass : spectra[i]) {
				// Every mass gets the same intensity, 10, so the intersection tests depend only on
				// masses and presence.
				data.data[i].addMeasurement(mass, 10f);
			}
		}
		return data;
	}

	/** Strain A has 100 in both spectra, 300 in one; strain B has 400 in both; both have 200. */
	static ExperimentalData[] strains() {
		// With an absolute tolerance of 0.5 the masses fall into four groups: about 100, about
		// 200, 300 and about 400. That gives the intersection matrix its four rows.
		return new ExperimentalData[] {
			strain("A", new float[] { 100f, 200f, 300f }, new float[] { 100.1f, 200.1f }),
			strain("B", new float[] { 200.05f, 400f }, new float[] { 200f, 400.1f })
		};
	}

	@Test
	public void createExperimentalData() throws Exception {
		final SpectrumData[] spectra = { spectrum("s1.csv"), spectrum("s2.csv") };

		// The float becomes the peak intensity of the result, and assertSame shows the spectra are
		// stored as given rather than copied.
		final Object inverse = run(CreateExperimentalData.class, LabelType.INVERSE, 2f, spectra).get(0);
		assertTrue(inverse instanceof InverseExperimentalData);
		assertSame(spectra[1], ((ExperimentalData) inverse).data[1]);
		assertEquals(2f, ((ExperimentalData) inverse).getPeakIntensity(), 0f);

		// The label type alone picks the subclass: DIRECT gives DirectExperimentalData for the
		// same spectra.
		assertTrue(run(CreateExperimentalData.class, LabelType.DIRECT, 2f, spectra).get(0) instanceof DirectExperimentalData);
	}

	@Test
	public void loadExperimentalData() throws Exception {
		final ExperimentalData data = experimentalData();

		assertEquals(2, data.size());
		assertEquals("Spectrum 1", data.data[0].getSimpleName());
		// Peaks under the peak intensity (3.0 in s1, 1.5 in s2) are left out
		assertEquals(5, data.data[0].size());
		assertEquals(6, data.data[1].size());
		// Loading also registers the result on the core clipboard, where the views look items up.
		assertNotNull(Core.getInstance().getClipboard().getClipboardItem(data));
	}

	@Test
	public void loadAndFilterExperimentalData() throws Exception {
		// The second file's masses below show that filtering works per file: each spectrum keeps
		// only its own surviving peaks.
		final ExperimentalData data = (ExperimentalData) run(LoadAndFilterExperimentalData.class,
			";", "m/z", "Rel. Intens.", "SN", 10f, 5f, new File[] { file("f1.csv"), file("f2.csv") }).get(0);

		assertEquals(2, data.size());
		assertEquals(Arrays.asList(1000.52f, 1002.51f, 1500.75f), data.data[0].listMasses());
		assertEquals(Arrays.asList(1000.48f, 2002.06f), data.data[1].listMasses());
	}

	@Test
	public void loadSpectrumData() throws Exception {
		final SpectrumData spectrum = spectrum("s1.csv");

		// The source is the bare file name, not the full path.
		assertEquals("s1.csv", spectrum.getSource());
		assertEquals(Arrays.asList(1000.52f, 1002.51f, 1004.53f, 1500.75f, 1502.74f), spectrum.listMasses());
		assertEquals(100f, spectrum.getMeasurement(1000.52f).getIntensity(), 0f);

		try {
			spectrum("bad.csv");
			fail("an invalid number must fail");
		} catch (RuntimeException e) {
			// The core wraps job failures in a RuntimeException, so the domain error has to be
			// read from getCause.
			assertTrue(e.getCause() instanceof PAException);
			assertTrue(e.getCause().getMessage().startsWith("Invalid number in line 3"));
		}
	}

	@Test
	public void loadAndFilterSpectrumData() throws Exception {
		final SpectrumData spectrum = (SpectrumData) run(LoadAndFilterSpectrumData.class,
			5f, ";", "m/z", "Rel. Intens.", "SN", 10f, file("f1.csv")).get(0);

		assertEquals(Arrays.asList(1000.52f, 1002.51f, 1500.75f), spectrum.listMasses());
		assertEquals(Arrays.asList("m/z", "Rel. Intens."), Arrays.asList(spectrum.getFieldNames()));

		try {
			// partial.csv lacks the named intensity column, so loading must stop instead of
			// returning a spectrum without intensities.
			run(LoadAndFilterSpectrumData.class, 5f, ";", "m/z", "Rel. Intens.", "SN", 10f, file("partial.csv"));
			fail("a header without the intensity column must fail");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof PAException);
		}
	}

	@Test
	public void exportToCSV() throws Exception {
		final File csv = File.createTempFile("spectrum", ".csv");
		csv.deleteOnExit();

		run(ExportToCSV.class, csv, true, spectrum("s2.csv"));

		final List<String> lines = Files.readAllLines(csv.toPath());
		// The header is followed by one line per measurement: s2.csv has six, so seven lines in
		// all.
		assertEquals("m/z,Intensity", lines.get(0));
		assertEquals("1000.48,90.0", lines.get(1));
		assertEquals(7, lines.size());
	}

	@Test
	public void loadInSilicoData() throws Exception {
		final InSilicoData data = inSilicoData();

		// The four in-silico peptides are numbered in file order, so index 0 is PEPAK.
		assertEquals(4, data.size());
		assertEquals("PEPAK", data.get(0).PeptideSequence);
		// 1000.50 and 1003.80 are closer than the overlapping mass (5.0)
		assertTrue(data.getOverlapping(0));
		assertTrue(data.getOverlapping(1));
		assertFalse(data.getOverlapping(2));
		assertFalse(data.getOverlapping(3));
	}

	@Test
	public void locatePeptidesSpectra() throws Exception {
		final List<Object> out = run(LocatePeptidesSpectra.class, 0.5f, 0f, inSilicoData(), spectrum("s1.csv"));
		// The job has two outputs: labeled matches at index 0 and non-labeled ones at index 1.
		final RealPeptideData labeled = (RealPeptideData) out.get(0);
		final NonLabeledRealPeptideData nonLabeled = (NonLabeledRealPeptideData) out.get(1);

		assertEquals(1, labeled.size());
		assertEquals(1000.5f, labeled.get(0).MassInSilico, 0f);
		assertEquals(1004.53f, labeled.get(0).Mass4, 0f);
		// The overlapping mark of the in-silico peptide reaches the located one
		assertTrue(labeled.get(0).Overlapping);

		assertEquals(1, nonLabeled.size());
		assertEquals(1502.74f, nonLabeled.get(0).Mass2, 0f);
		// The non-labeled match found 1502.74 as Mass2 but has -1 in Mass4.
		assertEquals(-1f, nonLabeled.get(0).Mass4, 0f);
	}

	@Test
	public void locatePeptidesExperimentalData() throws Exception {
		final List<Object> out = run(LocatePeptidesExperimentalData.class, 0.5f, 0f, inSilicoData(), experimentalData());
		final RealPeptideDataSet labeled = (RealPeptideDataSet) out.get(0);
		final NonLabeledRealPeptideDataSet nonLabeled = (NonLabeledRealPeptideDataSet) out.get(1);

		// Located data keeps one result per spectrum: s1 gives one labeled match and s2 gives two.
		assertEquals(2, labeled.size());
		assertEquals(1, labeled.data[0].size());
		assertEquals(2, labeled.data[1].size());
		assertEquals(1, nonLabeled.data[0].size());
		assertEquals(0, nonLabeled.data[1].size());
	}

	@Test
	public void filterPeptides() throws Exception {
		final FilteredPeptideDataSet filtered = (FilteredPeptideDataSet) run(FilterPeptides.class, 15f, locatedPeptides()).get(0);

		assertEquals(1, filtered.data[0].size());
		// In s2, 1000.48 has I4 10 < 15% of I0 90
		assertEquals(1, filtered.data[1].size());
		assertEquals(2000f, filtered.data[1].get(0).MassInSilico, 0f);
	}

	@Test
	public void filterPeptidesSpectra() throws Exception {
		// data[1] holds the peptides located in s2.
		final RealPeptideData s2 = locatedPeptides().data[1];

		// At noise level 2 the 1000.48 peptide still falls to the 15% rule (see filterPeptides),
		// leaving only 2000.
		final FilteredPeptideData filtered = (FilteredPeptideData) run(FilterPeptidesSpectra.class, 2f, 15f, s2).get(0);
		assertEquals(1, filtered.size());
		assertEquals(2000f, filtered.get(0).MassInSilico, 0f);

		// The noise level applies to the three intensities
		assertEquals(0, ((FilteredPeptideData) run(FilterPeptidesSpectra.class, 36f, 15f, s2).get(0)).size());
	}

	@Test
	public void intersecPeptides() throws Exception {
		final InSilicoData inSilico = inSilicoData();
		final RealPeptideDataSet located = locatedPeptides();

		// "All" with -1 keeps peptides found in every experiment; only PEPAK is in both.
		final ExperimentIntersec inAll = (ExperimentIntersec) run(IntersecPeptides.class, "All", inSilico, located, -1).get(0);
		assertEquals(1, inAll.data[0].size());
		assertEquals(1, inAll.data[1].size());
		assertEquals("PEPAK", inAll.data[1].get(0).PepSequence);

		// "One" with 1 keeps peptides found in at least one experiment, so s2 keeps both of its
		// matches.
		final ExperimentIntersec inOne = (ExperimentIntersec) run(IntersecPeptides.class, "One", inSilico, located, 1).get(0);
		assertEquals(1, inOne.data[0].size());
		assertEquals(2, inOne.data[1].size());
	}

	@Test
	public void intersecSpectra() throws Exception {
		// Only strain A is intersected, giving three references: about 100, about 200 and 300.
		final IntersectedSpectraResult result = (IntersectedSpectraResult) run(IntersecSpectra.class,
			strains()[0], MassPeptideToleranceType.ABSOLUTE, 0.5f).get(0);

		// 100.0 and 100.1 unify into their average; 300.0 is in one of two spectra
		assertEquals(1f, result.getFingerprint().getPercentageOfPresence(100.05f), 0f);
		assertEquals(0.5f, result.getFingerprint().getPercentageOfPresence(300f), 0f);
		assertEquals(3, result.getFingerprint().size());
	}

	@Test
	public void intersecStrain() throws Exception {
		final IntersectedStrainResult result = (IntersectedStrainResult) run(IntersecStrain.class,
			strains(), IntraNormalizations.None, MassPeptideToleranceType.ABSOLUTE, 0.5f).get(0);

		// Each row is a reference mass followed by its presence, in percent, in strain A and then
		// strain B. For example, 300 is in one of A's two spectra (50) and in none of B's (0).
		final Float[][] matrix = result.getMatrixData();
		assertEquals(4, matrix.length);
		assertEquals(Arrays.asList(100.05f, 100f, 0f), Arrays.asList(matrix[0]));
		// The 200 group has 100% presence in both strains, since every spectrum of both strains
		// has a peak near 200.
		assertEquals(Arrays.asList(100f, 100f), Arrays.asList(matrix[1][1], matrix[1][2]));
		assertEquals(Arrays.asList(300f, 50f, 0f), Arrays.asList(matrix[2]));
		assertEquals(Arrays.asList(0f, 100f), Arrays.asList(matrix[3][1], matrix[3][2]));
	}

	@Test
	public void normalizeExperimentalData() throws Exception {
		final ExperimentalData data = experimentalData();

		// The normalization changes the spectra in place, so data itself is checked afterwards.
		run(NormalizeExperimentalData.class, InterNormalizations.TIC, new ExperimentalData[] { data });

		// Total Ion Current: every spectrum ends with the same mean intensity
		final double mean0 = mean(data.data[0].getIntensities());
		assertEquals(mean0, mean(data.data[1].getIntensities()), 1e-3);
		// TIC scales each spectrum to the global mean: the original means are 62 (s1) and about
		// 49.17 (s2), so both end at their average, about 55.58.
		assertEquals((62 + 49.1666667) / 2, mean0, 1e-3);
	}

	@Test
	public void normalizeSpectrum() throws Exception {
		final SpectrumData spectrum = spectrum("s1.csv");

		// Runs in place on the loaded spectrum.
		run(NormalizeSpectrum.class, IntraNormalizations.Linear, spectrum);

		// Linear: (intensity - min) / (max - min), with min 30 and max 100
		assertEquals(1f, spectrum.getMeasurement(1000.52f).getIntensity(), 1e-6);
		assertEquals(0f, spectrum.getMeasurement(1502.74f).getIntensity(), 1e-6);
		// 1002.51 had intensity 60, so (60 - 30) / 70.
		assertEquals(30f / 70f, spectrum.getMeasurement(1002.51f).getIntensity(), 1e-6);
	}

	private static double mean(double[] values) {
		double sum = 0;
		for (double value : values) {
			sum += value;
		}
		// An empty array gives 0/0, which is NaN for doubles.
		return sum / values.length;
	}
}
