/*
 * Launches the peptide analysis and biomarker search plug-ins with their main window, then runs
 * each biomarker job through the core and checks its outputs. Normal and altered spectra become a
 * profiling experiment, whose common and non-common peptides are counted and extracted. A loaded
 * marker list is searched in mixture spectra, giving 16O/18O ratios per marker and spectrum. Each
 * test also builds the matching views and checks that they have content.
 */
package es.pelvefen.ei.sing.bs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.aibench.Launcher;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.sing.bs.datatypes.profiling.AlteredExperimentalData;
import es.pelvefen.ei.sing.bs.datatypes.profiling.CommonPeptides;
import es.pelvefen.ei.sing.bs.datatypes.profiling.NormalExperimentalData;
import es.pelvefen.ei.sing.bs.datatypes.profiling.Profiling;
import es.pelvefen.ei.sing.bs.datatypes.profiling.ProfilingExperiment;
import es.pelvefen.ei.sing.bs.datatypes.profiling.ProfilingType;
import es.pelvefen.ei.sing.bs.datatypes.searching.MixtureResult;
import es.pelvefen.ei.sing.bs.datatypes.searching.MixtureResults;
import es.pelvefen.ei.sing.bs.datatypes.searching.MixturedExperimentalData;
import es.pelvefen.ei.sing.bs.gui.profiling.ProfilingExperimentView;
import es.pelvefen.ei.sing.bs.gui.profiling.ProfilingView;
import es.pelvefen.ei.sing.bs.gui.searching.MixtureResultsViewer;
import es.pelvefen.ei.sing.bs.operations.profiling.CreateProfilingExperiment;
import es.pelvefen.ei.sing.bs.operations.profiling.ExtractCommonPeptides;
import es.pelvefen.ei.sing.bs.operations.profiling.LoadCommonPeptides;
import es.pelvefen.ei.sing.bs.operations.profiling.LoadProfilingExperimentalData;
import es.pelvefen.ei.sing.bs.operations.searching.BiomarkerSearch;
import es.pelvefen.ei.sing.bs.operations.searching.LoadMixturedExperimentalData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job of the biomarker search plug-in, run through the core as its menu entry runs it.
 */
public class BsJobsTest {
	static final String[] PLUGINS = { "es.pelvefen.ei.sing.peptideanalysis", "es.pelvefen.ei.sing.bs" };

	@BeforeClass
	public static void startPlugins() {
		// The life cycle of this plug-in waits for the main window, so it starts with the window
		final String noGui = System.getProperty("aibench.nogui");
		// Saved first so a value set for other tests is put back afterwards; if the property was
		// unset, it stays unset.
		System.clearProperty("aibench.nogui");
		// The finally restores it even if launching throws.
		try {
			Launcher.main(PLUGINS);
		} finally {
			if (noGui != null) {
				System.setProperty("aibench.nogui", noGui);
			}
		}
	}

	static List<Object> run(Class<?> operation, Object... inputs) {
		final Core core = Core.getInstance();
		// Operation ids are the lower-cased class names; inputs go to the ports by position, and
		// callers use the first output.
		return core.executeOperation(core.getOperationById(operation.getName().toLowerCase()), null, CoreUtils.createParams(Arrays.asList(inputs)));
	}

	static File[] files(String... names) throws Exception {
		final File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			// Resources under /bs/ must be plain files for File(URI); the array keeps the order of
			// the names.
			files[i] = new File(BsJobsTest.class.getResource("/bs/" + names[i]).toURI());
		}
		return files;
	}

	static ProfilingExperiment profilingExperiment() throws Exception {
		// Each load job returns one data object built from both files of its type.
		final NormalExperimentalData normal = (NormalExperimentalData) run(LoadProfilingExperimentalData.class,
			ProfilingType.NORMAL, 0f, files("n1.csv", "n2.csv")).get(0);
		final AlteredExperimentalData altered = (AlteredExperimentalData) run(LoadProfilingExperimentalData.class,
			ProfilingType.ALTERED, 0f, files("a1.csv", "a2.csv")).get(0);

		return (ProfilingExperiment) run(CreateProfilingExperiment.class, "Profiling", normal, altered, 0.5f).get(0);
	}

	static List<Float> masses(CommonPeptides peptides) {
		final List<Float> masses = new ArrayList<Float>();
		for (Object[] row : peptides.getMatrixData()) {
			// The first column of each row is the mass as a Float; any other type fails the cast.
			masses.add((Float) row[0]);
		}
		return masses;
	}

	@Test
	public void profilingExperimentAndCommonPeptides() throws Exception {
		// The life cycle's activator enables the operation once normal and altered data are loaded
		final String create = "es.pelvefen.ei.sing.bs.operations.profiling.createprofilingexperiment";
		// Holds only while no normal and altered data have yet been loaded into the shared core,
		// so it must be checked before profilingExperiment runs.
		assertFalse(Core.getInstance().getOperationById(create).isEnabled());
		final ProfilingExperiment experiment = profilingExperiment();
		assertTrue(Core.getInstance().getOperationById(create).isEnabled());
		final Profiling profiling = experiment.getProfiling();

		// 1000.5 and 1500.7 are in the normal and altered data; 1200.6 and 1300.65 in one of them
		assertEquals(2, profiling.getCommonCount());
		assertEquals(2, profiling.getNonCommonCount());

		final CommonPeptides extracted = (CommonPeptides) run(ExtractCommonPeptides.class, "Common", profiling).get(0);
		// The output name gets the peptide count appended in brackets.
		assertEquals("Common [2]", extracted.getName());
		assertEquals(2, extracted.size());

		assertTrue(new ProfilingExperimentView(experiment).getTabCount() > 0);
		assertTrue(new ProfilingView(profiling).getComponentCount() > 0);
	}

	@Test
	public void biomarkerSearch() throws Exception {
		final CommonPeptides common = (CommonPeptides) run(LoadCommonPeptides.class, "Markers", files("common.list")[0]).get(0);
		// The markers come back in file order.
		assertEquals(Arrays.asList(1000.5f, 1500.7f), masses(common));

		final MixturedExperimentalData mixture = (MixturedExperimentalData) run(LoadMixturedExperimentalData.class, 0f, files("m1.csv", "m2.csv")).get(0);
		assertEquals(2, mixture.size());

		// Searches both markers in both mixture spectra; the results come back in marker order.
		final MixtureResults results = (MixtureResults) run(BiomarkerSearch.class, "Search", common, mixture, 0.5f, 7f).get(0);

		// 16O/18O: 100/20 and 80/20 for 1000.5; 90/10 and no 18O peak for 1500.7
		final MixtureResult first = results.get(0);
		// One ratio per mixture spectrum: 100/20 = 5 and 80/20 = 4.
		assertArrayEquals(new Float[] { 5f, 4f }, first.getRatios());
		final MixtureResult second = results.get(1);
		// 90/10 = 9, compared with a float tolerance; the second spectrum's ratio is null because
		// it has no 18O peak.
		assertEquals(9f, second.getRatios()[0], 1e-5f);
		assertNull(second.getRatios()[1]);

		// The viewer must build child components from the results.
		assertTrue(new MixtureResultsViewer(results).getComponentCount() > 0);
	}
}
