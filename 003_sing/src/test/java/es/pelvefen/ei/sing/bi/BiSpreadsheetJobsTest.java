/*
 * Runs the spreadsheet-writing distance operations through BiJobsTest.run on the classes from
 * BiJobsTest.classes, then checks each saved .ods file by reading back its sheet names. Every
 * output goes into the temporary directory and is marked for deletion when the JVM exits. Plugins
 * are started once before all tests. After them, the desktop from OOUNOUtils, if one exists, is
 * told to terminate and OOUNOUtils is reset. The helper sheets does the checking: it unzips
 * content.xml and collects the table:name attribute of every table element, in document order.
 */
package es.pelvefen.ei.sing.bi;

import static es.pelvefen.ei.sing.bi.BiJobsTest.classes;
import static es.pelvefen.ei.sing.bi.BiJobsTest.resource;
import static es.pelvefen.ei.sing.bi.BiJobsTest.run;
import static es.pelvefen.ei.sing.bi.BiJobsTest.temporaryDirectory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.sing.bi.operations.DistanceAnalysisResult;
import es.pelvefen.ei.sing.bi.operations.OODistanceAnalysis;
import es.pelvefen.ei.sing.bi.operations.OOSpectraDistanceAnalysis;
import es.pelvefen.ei.sing.bi.operations.OOUNOUtils;
import es.pelvefen.ei.sing.bi.operations.SpectraDistanceAnalysisResult;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceStrategy;
import es.pelvefen.ei.sing.bi.operations.tests.DistanceAnalysisTest;
import es.pelvefen.ei.sing.bi.operations.tests.LoadAndPSDATest;
import es.pelvefen.ei.sing.bi.operations.tests.ParametrizableDistanceAnalysisTest;
import es.pelvefen.ei.sing.bi.operations.tests.ParametrizableSpectraDistanceAnalysisTest;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance.ConversionValues;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import com.sun.star.frame.XDesktop;
import com.sun.star.uno.UnoRuntime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The distance analyses and parameter sweeps that write spreadsheets, through the office started
 * headless by the UNO bootstrap.
 */
public class BiSpreadsheetJobsTest {
	@BeforeClass
	public static void startPlugins() {
		// Uses the same plugin start-up as BiJobsTest, so operations can be run through its run
		// helper.
		BiJobsTest.startPlugins();
	}

	@AfterClass
	public static void stopOffice() {
		final Object desktop = OOUNOUtils.getDesktop();
		// A null desktop means no office was obtained, so there is nothing to terminate and
		// nothing to reset.
		if (desktop != null) {
			try {
				// Any RuntimeException from terminate is swallowed, so the reset below still runs.
				UnoRuntime.queryInterface(XDesktop.class, desktop).terminate();
			} catch (RuntimeException e) {
				// the office closes the connection while it ends
			}
			// The reset happens only when a desktop was found.
			OOUNOUtils.resetOO();
		}
	}

	/** The names of the sheets of a saved spreadsheet, read from its content. */
	static List<String> sheets(File spreadsheet) throws Exception {
		// An OpenDocument spreadsheet is a zip archive, and its sheets are declared in the
		// content.xml entry.
		final ZipFile zip = new ZipFile(spreadsheet);
		try {
			final InputStream in = zip.getInputStream(zip.getEntry("content.xml"));
			final ByteArrayOutputStream content = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			// Copies the whole entry before matching, because the pattern runs over the full text;
			// read returns -1 at the end of the entry, which ends the loop.
			for (int read; (read = in.read(buffer)) > 0;) {
				content.write(buffer, 0, read);
			}
			final List<String> names = new ArrayList<String>();
			// Each match captures the quoted name. For example, <table:table
			// table:name="PPM_150.00_NEA_HAM_PRE_0.50" yields PPM_150.00_NEA_HAM_PRE_0.50.
			final Matcher matcher = Pattern.compile("<table:table table:name=\"([^\"]*)\"").matcher(content.toString("UTF-8"));
			while (matcher.find()) {
				names.add(matcher.group(1));
			}
			return names;
		} finally {
			// Closing in finally releases the archive even when the entry is absent or reading
			// throws.
			zip.close();
		}
	}

	@Test
	public void ooDistanceAnalysis() throws Exception {
		final File file = new File(temporaryDirectory(), "distances.ods");
		file.deleteOnExit();

		// After the classes come null, a PPM tolerance of 150, the nearest strategy, the Hamming
		// function, presence conversion, 0.5 and the output file; run returns a list and its first
		// element is the result.
		final DistanceAnalysisResult result = (DistanceAnalysisResult) run(OODistanceAnalysis.class, classes(), null,
			MassPeptideToleranceType.PPM, 150f, DistanceStrategy.NEAREST, DistanceFunctionType.HAMMING, ConversionValues.PRESENCE, 0.5f, file).get(0);

		assertEquals(DistanceStrategy.NEAREST, result.getDistanceStrategy());
		// The expected name joins the chosen values with underscores: tolerance type, tolerance to
		// two decimals, NEA, HAM, PRE and 0.5 to two decimals.
		assertTrue(sheets(file).contains("PPM_150.00_NEA_HAM_PRE_0.50"));
	}

	@Test
	public void ooSpectraDistanceAnalysis() throws Exception {
		final File file = new File(temporaryDirectory(), "spectra.ods");
		file.deleteOnExit();

		final SpectraDistanceAnalysisResult result = (SpectraDistanceAnalysisResult) run(OOSpectraDistanceAnalysis.class, classes(), null,
			MassPeptideToleranceType.PPM, 150f, DistanceStrategy.AVG, DistanceFunctionType.JACCARD, ConversionValues.PRESENCE, 0.5f, file).get(0);

		assertTrue(result != null);
		// The spectra analysis names its sheet the same way, here with AVG and JAC in place of NEA
		// and HAM.
		assertTrue(sheets(file).contains("PPM_150.00_AVG_JAC_PRE_0.50"));
	}

	@Test
	public void distanceAnalysisTest() throws Exception {
		final File file = new File(temporaryDirectory(), "test.ods");
		file.deleteOnExit();

		// DistanceAnalysisTest is given only the classes and the output file; it sweeps its own
		// parameter steps.
		run(DistanceAnalysisTest.class, classes(), file);

		// One sheet per step (three tolerances, two presences, three strategies) and the summary
		final List<String> sheets = sheets(file);
		// Three tolerances times two presences times three strategies makes 18 step sheets, so a
		// count above 18 also requires the summary sheet.
		assertTrue(sheets.size() > 18);
		assertTrue(sheets.contains("PPM_100.00_AVG_HAM_PRE_1.00"));
		assertTrue(sheets.contains("PPM_500.00_FAR_HAM_PRE_0.80"));
	}

	@Test
	public void parametrizableDistanceAnalysisTests() throws Exception {
		final File distances = new File(temporaryDirectory(), "distances.ods");
		distances.deleteOnExit();
		// The expected sheets show that these bounds give presences 0.00 and 1.00 and tolerances
		// 100 and 200, which makes four step sheets.
		run(ParametrizableDistanceAnalysisTest.class, classes(), 0d, 1d, 1d, 100d, 200d, 100f, distances);
		final List<String> distanceSheets = sheets(distances);
		for (String step : new String[] { "PPM_100.00_AVG_HAM_PRE_0.00", "PPM_100.00_AVG_HAM_PRE_1.00", "PPM_200.00_AVG_HAM_PRE_0.00", "PPM_200.00_AVG_HAM_PRE_1.00" }) {
			// The step name is passed as the assertion message, so a failure names the missing
			// sheet.
			assertTrue(step, distanceSheets.contains(step));
		}

		final File spectra = new File(temporaryDirectory(), "spectra.ods");
		spectra.deleteOnExit();
		// Here each range has a single value, 1 and 150; the test only requires more than one
		// sheet.
		run(ParametrizableSpectraDistanceAnalysisTest.class, classes(), 1d, 1d, 1d, 150d, 150d, 50f, spectra);
		assertTrue(sheets(spectra).size() > 1);
	}

	@Test
	public void loadAndPSDATest() throws Exception {
		final File directory = temporaryDirectory();

		// The two class resources are loaded by the operation itself, with a comma separator and
		// the three column names given here, before the analysis writes into the directory.
		run(LoadAndPSDATest.class, 1d, 1d, 1d, 150d, 150d, 50f,
			new File[] { resource("classA"), resource("classB") }, ",", "m/z", "Rel. Intens.", "SN",
			5f, 5f, 5f, 0f, 0f, 1f, directory);

		// The file name expected from this run is fixed, so it is marked for deletion here rather
		// than before the run.
		final File file = new File(directory, "5.000_0.000.ods");
		file.deleteOnExit();
		assertTrue(sheets(file).size() > 1);
	}
}
