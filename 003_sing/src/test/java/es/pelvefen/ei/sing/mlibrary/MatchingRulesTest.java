package es.pelvefen.ei.sing.mlibrary;

import static es.pelvefen.ei.sing.mlibrary.MLibraryJobsTest.ABSOLUTE;
import static es.pelvefen.ei.sing.mlibrary.MLibraryJobsTest.database;
import static es.pelvefen.ei.sing.mlibrary.MLibraryJobsTest.file;
import static es.pelvefen.ei.sing.mlibrary.MLibraryJobsTest.marker;
import static es.pelvefen.ei.sing.mlibrary.MLibraryJobsTest.masses;
import static es.pelvefen.ei.sing.mlibrary.MLibraryJobsTest.matched;
import static es.pelvefen.ei.sing.mlibrary.MLibraryJobsTest.missing;
import static es.pelvefen.ei.sing.mlibrary.MLibraryJobsTest.modification;
import static es.pelvefen.ei.sing.mlibrary.MLibraryJobsTest.msData;
import static es.pelvefen.ei.sing.mlibrary.MLibraryJobsTest.msmsData;
import static es.pelvefen.ei.sing.mlibrary.MLibraryJobsTest.quercetin;
import static es.pelvefen.ei.sing.mlibrary.MLibraryJobsTest.quercetinFree;
import static es.pelvefen.ei.sing.mlibrary.MLibraryJobsTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.sing.mlibrary.database.Compound;
import es.pelvefen.ei.sing.mlibrary.database.CompoundState;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSLibraryAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSMarkerAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSStandardMatchAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.operations.MassesMatcher;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the analyses rest on: the mass tolerance windows, the modifications and compound
 * states, the presence of marker and library masses and the scores of a result.
 */
public class MatchingRulesTest {

	/**
	 * MLibraryJobsTest's static helpers run their jobs through the core, so the plug-in has to be
	 * started before any test here.
	 */
	@BeforeClass
	public static void startPlugin() {
		MLibraryJobsTest.startPlugin();
	}

	/**
	 * Every peak gets intensity 10, so these matches depend on mass alone.
	 */
	private static MSMSData msms(float... masses) {
		final MSMSData data = new MSMSData("MS/MS Data", "test", 0f);
		for (float mass : masses) {
			data.addMeasurement(mass, 10f);
		}
		return data;
	}

	private static MSData ms(float... masses) {
		final MSData data = new MSData("MS Data", "test", 0f);
		for (float mass : masses) {
			data.addMeasurement(mass, 10f);
		}
		return data;
	}

	/** The peaks matched to a target of 500 within the tolerance. */
	private static List<Float> around500(MassPeptideToleranceType type, float tolerance, float... peaks) {
		// The single target is 500, so each case below needs only peak masses, a tolerance type
		// and a tolerance.
		return masses(MassesMatcher.msmsMarkerMatch(Collections.singleton(500f), msms(peaks), type, tolerance).asPeakList());
	}

	@Test
	public void massTolerance() {
		// both ends of the window count; the nearest peak inside it is the match
		assertEquals(Arrays.asList(500.5f), around500(ABSOLUTE, 0.5f, 499.4f, 500.5f, 500.6f));
		// 499.5 is exactly 0.5 below, so the lower edge counts too.
		assertEquals(Arrays.asList(499.5f), around500(ABSOLUTE, 0.5f, 499.5f, 500.6f));
		// The distances are 0.3, 0.1 and 0.4, all inside the window; only 500.1, the nearest, is
		// kept.
		assertEquals(Arrays.asList(500.1f), around500(ABSOLUTE, 0.5f, 499.7f, 500.1f, 500.4f));
		// 498 is 2 away and 501 is 1 away, so nothing matches and the list is empty rather than
		// null.
		assertEquals(Arrays.asList(), around500(ABSOLUTE, 0.5f, 498f, 501f));
		// relative: 1% of 500 is 5; parts per million: 10 ppm of 500 is 0.005
		assertEquals(Arrays.asList(504.9f), around500(MassPeptideToleranceType.RELATIVE, 0.01f, 494.8f, 504.9f));
		// The window is 500 ± 0.005: 499.99 (0.01 away) and 500.006 (0.006 away) are out, 500.004
		// is in.
		assertEquals(Arrays.asList(500.004f), around500(MassPeptideToleranceType.PPM, 10f, 499.99f, 500.004f, 500.006f));

		// a compound keeps every peak at the same nearest distance, a plain mass only the first
		final ICompound compound = new Compound("C", 500f);
		// Both peaks are 0.5 from 500, a tie inside the window of 1, so the compound match holds
		// two entries.
		assertEquals(2, MassesMatcher.compoundMatch(Arrays.asList(compound), msms(499.5f, 500.5f), ABSOLUTE, 1f).size());
		// With the same tie, massMatch keeps only the first peak, 499.5.
		assertEquals(Arrays.asList(499.5f), masses(MassesMatcher.massMatch(Arrays.asList(500f), msms(499.5f, 500.5f), ABSOLUTE, 1f).asPeakList()));
	}

	@Test
	public void nearestPeak() throws Exception {
		// Kaempferol (286.24): 286.3 is nearer than 286.0, but 286.2 is the nearest
		final MSAnalysisResult result = (MSAnalysisResult) run("msanalysis",
			database("Flavonoids"), CompoundState.FREE, modification("None"), ABSOLUTE, 0.5f, ms(286.0f, 286.2f, 286.3f)).get(0);
		// The distances from 286.24 are 0.24, 0.04 and 0.06, all within 0.5; only the 0.04 peak is
		// reported.
		assertEquals(Arrays.asList(286.2f), matched(result));
	}

	@Test
	public void modifications() throws Exception {
		final IModification methylated = modification("Methylated");
		// state mass and variation are added: 100 + 176.16 + 14.02
		assertEquals(290.18f, methylated.modifyMass(CompoundState.CONJUGATED, 100f), 0.001f);
		// For the same state, unmodifyMass undoes modifyMass, so the round trip gives back 100.
		assertEquals(100f, methylated.unmodifyMass(CompoundState.CONJUGATED, methylated.modifyMass(CompoundState.CONJUGATED, 100f)), 0.001f);

		// Kaempferol (286.24) methylated and conjugated is looked for at 476.42
		final MSData data = ms(286.3f, 476.4f);
		final MSAnalysisResult modified = (MSAnalysisResult) run("msanalysis",
			database("Flavonoids"), CompoundState.CONJUGATED, methylated, ABSOLUTE, 0.5f, data).get(0);
		assertEquals(Arrays.asList(476.4f), matched(modified));
		assertEquals("Kaempferol", modified.matches.get(0).getMatch().getName());
		// The reported match mass is the modified one, not Kaempferol's own 286.24.
		assertEquals(476.42f, modified.matches.get(0).getMatchMass(), 0.001f);

		final MSAnalysisResult free = (MSAnalysisResult) run("msanalysis",
			database("Flavonoids"), CompoundState.FREE, modification("None"), ABSOLUTE, 0.5f, data).get(0);
		// Without the state mass and the variation, 476.4 is far outside the 0.5 window and only
		// 286.3 matches.
		assertEquals(Arrays.asList(286.3f), matched(free));
	}

	@Test
	public void presence() throws Exception {
		// a marker mass without a peak is missing
		final MSMSMarkerAnalysisResult sulfate = (MSMSMarkerAnalysisResult) run("msmsmarkeranalysis",
			302.24f, marker("Sulfate"), ABSOLUTE, 0.5f, msms(97f, 200f)).get(0);
		// 200 is within 0.5 of no marker mass, so it counts as neither matched nor missing.
		assertEquals(Arrays.asList(97f), matched(sulfate));
		// 79.96 is a marker mass with no peak within 0.5 of it.
		assertEquals(Arrays.asList(79.96f), missing(sulfate));

		// unified library spectra: with a presence of 1, 273.04 (in one of the two spectra) is left out
		final MSMSLibraryAnalysisResult library = (MSMSLibraryAnalysisResult) run("msmslibraryanalysis",
			302.24f, database("Flavonoids"), quercetin(), quercetinFree(), ABSOLUTE, 0.5f,
			true, ABSOLUTE, 0.5f, 1f, msmsData()).get(0);
		assertEquals(2, library.getPeakList().size());
		assertEquals(Arrays.asList(151.05f, 179f), matched(library));
	}

	@Test
	public void scores() throws Exception {
		final MSAnalysisResult result = (MSAnalysisResult) run("msanalysis",
			database("Flavonoids"), CompoundState.FREE, modification("None"), ABSOLUTE, 0.5f, msData()).get(0);
		// matches over measured peaks, and over the compounds of the database
		assertEquals("2/4 (50.00%)", result.getMeasuredMatchesSummary().toString());
		assertEquals("2/3 (66.67%)", result.getReferenceMatchesSummary().toString());
		// An absolute tolerance is labelled as the bare number, a relative one as a percentage
		// (0.05 becomes 5.00% below).
		assertEquals("0.5", result.getLblMassPeptideTolerace().toString());

		final MSAnalysisResult relative = (MSAnalysisResult) run("msanalysis",
			database("Flavonoids"), CompoundState.FREE, modification("None"), MassPeptideToleranceType.RELATIVE, 0.05f, ms()).get(0);
		// An empty spectrum prints "No Data" instead of a 0/0 ratio.
		assertEquals("No Data", relative.getMeasuredMatchesSummary().toString());
		assertEquals("5.00%", relative.getLblMassPeptideTolerace().toString());
	}

	@Test
	public void standardMatchFile() throws Exception {
		// a file of plain masses, one a line, instead of a spectrum
		final MSMSStandardMatchAnalysisResult masses = (MSMSStandardMatchAnalysisResult) run("msmsstandardmatchanalysis",
			302.24f, file("std-masses.txt"), 5f, ABSOLUTE, 0.5f, msmsData()).get(0);
		// 151.05 and 273 are masses from the file that have a peak within 0.5.
		assertEquals(Arrays.asList(151.05f, 273f), matched(masses));
		// 400 is in the file, but no peak lies within 0.5 of it.
		assertEquals(Arrays.asList(400f), missing(masses));

		// neither a spectrum nor a list of masses
		try {
			run("msmsstandardmatchanalysis", 302.24f, file("bad-std.txt"), 5f, ABSOLUTE, 0.5f, msmsData());
			fail();
		} catch (RuntimeException e) {
			final String message = e.getCause().getMessage();
			assertTrue(e.getCause() instanceof PAException);
			// The message ends with the offending line's text after the colon.
			assertTrue(message, message.startsWith("Invalid line format") && message.endsWith(": fragment."));
		}
	}
}
