/*
 * Checks the two statistics calculators on a three-peptide table. Each row holds a mass in column
 * 0 followed by one value per sample, and classes maps each class name to its sample columns. A
 * value at or below the absence threshold counts as absent, one at or above the presence threshold
 * as present, and one in between as neither. The two-class calculator gives Fisher p-values. The
 * multi-class one runs a randomization test whose number of simulations comes from its
 * constructor, a system property, or a default of 10000. Statistics requires p- and q-values for
 * the same masses.
 */
package es.pelvefen.ei.sing.bi.operations.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The p- and q-values of the differential analysis: absence and presence of each peptide in the
 * samples of each class.
 */
public class StatisticsCalculatorsTest {
	/** Masses in column 0; samples 1-4 of class A, 5-8 of class B. */
	static final Float[][] DATA = {
		// In every A sample, in no B sample
		{ 1000f, 100f, 100f, 90f, 100f, 0f, 0f, 10f, 0f },
		// The same in both classes
		{ 1200f, 100f, 0f, 100f, 0f, 100f, 0f, 100f, 0f },
		// Between the thresholds in half of the samples
		{ 1500f, 50f, 50f, 100f, 0f, 50f, 50f, 100f, 0f }
	};

	static Map<String, Integer[]> classes() {
		final Map<String, Integer[]> classes = new LinkedHashMap<String, Integer[]>();
		// Columns 1 to 4 of DATA belong to class A and 5 to 8 to class B; the linked map keeps A
		// first.
		classes.put("A", new Integer[] { 1, 2, 3, 4 });
		classes.put("B", new Integer[] { 5, 6, 7, 8 });
		return classes;
	}

	@Test
	public void absenceAndPresenceThresholds() {
		final BiClassStatisticsCalculator calculator = new BiClassStatisticsCalculator();

		// Both thresholds are inclusive: 20 counts as absent and 80 as present.
		assertEquals(Boolean.FALSE, calculator.getAbsencePresence(20f, 20f, 80f, false));
		assertEquals(Boolean.TRUE, calculator.getAbsencePresence(80f, 20f, 80f, false));
		// 50 lies strictly between the thresholds, so the result is null.
		assertEquals(null, calculator.getAbsencePresence(50f, 20f, 80f, false));
		// Rounded, 20.9 is 20 and so absent
		assertEquals(Boolean.FALSE, calculator.getAbsencePresence(20.9f, 20.5f, 80f, true));
		// Without rounding, 20.9 is above 20.5, so it is neither absent nor present.
		assertEquals(null, calculator.getAbsencePresence(20.9f, 20.5f, 80f, false));
	}

	@Test
	public void biClassFisherTest() throws Exception {
		final BiClassStatisticsCalculator calculator = new BiClassStatisticsCalculator();
		final List<Float> progress = Collections.synchronizedList(new ArrayList<Float>());
		calculator.addProgressHandler(new StatisticsCalculator.ProgressHandler() {
			public void processed(StatisticsCalculator.ProgressEvent event) {
				progress.add(event.getProgress());
			}
		});

		// The 0 matches DATA's mass column; thresholds are 20 and 80 with no rounding.
		final StatisticsCalculator.Statistics statistics = calculator.updateStatistics(classes(), DATA, 0, 20f, 80f, false);

		assertEquals(3, statistics.size());
		// 4 against 0 out of 4: Fisher's p = 2 / C(8,4)
		assertEquals(2d / 70d, statistics.getPValues().get(1000f), 1e-9);
		// For 1200, A has values 100, 0, 100, 0 and B the same, two present in each, so p is 1.
		assertEquals(1d, statistics.getPValues().get(1200f), 1e-9);
		// Each q-value checked here is at least its p-value.
		assertTrue(statistics.getQValues().get(1000f) >= statistics.getPValues().get(1000f));
		// The last progress event reports 1.
		assertEquals(1f, progress.get(progress.size() - 1), 0f);
		// The argument decides the test named: 8 gives Fisher and 1001 gives Chi-Square.
		assertTrue(calculator.getInfo(8).contains("Fisher"));
		assertTrue(calculator.getInfo(1001).contains("Chi-Square"));
	}

	@Test
	public void multiClassRandomizationTest() throws Exception {
		final MultiClassStatisticsCalculator calculator = new MultiClassStatisticsCalculator(2000);

		final StatisticsCalculator.Statistics statistics = calculator.updateStatistics(classes(), DATA, 0, 20f, 80f, false);

		assertEquals(3, statistics.size());
		// The randomization result varies from run to run, so only an upper bound is checked.
		assertTrue(statistics.getPValues().get(1000f) < 0.1);
		assertEquals(1d, statistics.getPValues().get(1200f), 1e-9);
		assertTrue(calculator.getInfo(8).contains("2000 replications"));

		// The property overrides the default; the finally block clears it so the next line sees
		// the default again.
		System.setProperty("peptideanalysis.toi.randomization.simulations", "500");
		try {
			assertEquals(500, new MultiClassStatisticsCalculator().getSimulations());
		} finally {
			System.clearProperty("peptideanalysis.toi.randomization.simulations");
		}
		assertEquals(10000, new MultiClassStatisticsCalculator().getSimulations());
	}

	@Test
	public void statisticsNeedTheSameValues() {
		final Map<Float, Double> p = new HashMap<Float, Double>();
		p.put(1000f, 0.5);
		try {
			// p has a value for mass 1000 but q has none, so construction throws
			// IllegalArgumentException.
			new StatisticsCalculator.Statistics(p, new HashMap<Float, Double>());
			fail("p- and q-values of other masses");
		} catch (IllegalArgumentException e) {
		}
	}
}
