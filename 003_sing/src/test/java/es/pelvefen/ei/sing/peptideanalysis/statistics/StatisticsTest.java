package es.pelvefen.ei.sing.peptideanalysis.statistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.FDRCorrection;
import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.HolmBonferroniCorrection;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.CachedRandomizationTestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.ChiSquareTestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.FisherTestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.RandomizationTestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.TestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.YatesChiSquareTestOfIndependence;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The tests of independence on count matrices (row 0 absences, row 1 presences, one column per
 * class) and the multiple-testing corrections.
 */
public class StatisticsTest {
	/** Presences 3 of 4 in class A and 2 of 7 in class B. */
	private static final int[][] TABLE = { { 1, 5 }, { 3, 2 } };
	/**
	 * All 10 of class A present and all 10 of class B absent.
	 */
	private static final int[][] ASSOCIATED = { { 0, 10 }, { 10, 0 } };
	/**
	 * Half present in each class.
	 */
	private static final int[][] INDEPENDENT = { { 5, 5 }, { 5, 5 } };

	@Test
	public void fisher() throws Exception {
		// Presences in A follow C(4,x)·C(7,5-x) of C(11,5) = 462. The observed x = 3 is 84; x = 0
		// (21) and x = 4 (7) are no more likely. (84 + 21 + 7) / 462 = 0.242424.
		assertEquals(0.242424, new FisherTestOfIndependence().test(TABLE), 1e-6);
		assertEquals(1.0, new FisherTestOfIndependence().test(INDEPENDENT), 1e-9);
	}

	/**
	 * Columns of 6 and 6 with 3 presences: x = 3 and x = 0 have C(6,3) = 20 each out of C(12,3) =
	 * 220, so 40 / 220 = 2 / 11.
	 */
	@Test
	public void fisherCountsTheTablesAsLikelyAsTheObservedOne() throws Exception {
		// Presences 3 of 6 in class A and none of 6 in class B: all three in class B is as likely
		assertEquals(2 / 11d, new FisherTestOfIndependence().test(new int[][] { { 3, 6 }, { 3, 0 } }), 1e-9);
	}

	@Test
	public void chiSquare() throws Exception {
		// 2x3 table with chi-square 20 and two degrees of freedom: p = exp(-20 / 2)
		assertEquals(Math.exp(-10), new ChiSquareTestOfIndependence().test(new int[][] { { 10, 20, 30 }, { 30, 20, 10 } }), 1e-9);
	}

	@Test
	public void yates() throws Exception {
		// 10 * (25 - 5)^2 / 625 = 6.4 with one degree of freedom
		assertEquals(0.011412, new YatesChiSquareTestOfIndependence().test(new int[][] { { 5, 0 }, { 0, 5 } }), 1e-6);
	}

	@Test
	public void twoByTwoTestsRejectOtherMatrices() throws Exception {
		// Only 2x2 tests must throw UnsupportedMatrixException here. The plain chi-square test
		// accepts a 2x3 table.
		final int[][] twoByThree = { { 1, 2, 3 }, { 3, 2, 1 } };
		for (TestOfIndependence test : new TestOfIndependence[] { new FisherTestOfIndependence(), new YatesChiSquareTestOfIndependence() }) {
			try {
				test.test(twoByThree);
				fail(test.getClass().getSimpleName() + " must reject a 2x3 matrix");
			} catch (UnsupportedMatrixException e) {
			}
		}
	}

	@Test
	public void randomization() throws Exception {
		// 300 simulated tables per test.
		final RandomizationTestOfIndependence test = new RandomizationTestOfIndependence(300);

		final double associated = test.test(ASSOCIATED);
		assertTrue(associated < 0.01);
		assertTrue(test.test(INDEPENDENT) > 0.5);
		// The same seed gives the same p-value
		assertEquals(associated, new RandomizationTestOfIndependence(300).test(ASSOCIATED), 0.0);
		// No presences at all: the statistic is undefined
		assertTrue(Double.isNaN(test.test(new int[][] { { 4, 4 }, { 0, 0 } })));

		// The shuffled tables keep the column totals
		final long[][] shuffled = RandomizationTestOfIndependence.generateRandom(TABLE, 20, 1L);
		// Column totals 1 + 3 = 4 and 5 + 2 = 7 must survive the shuffle.
		assertEquals(4, shuffled[0][0] + shuffled[1][0]);
		assertEquals(7, shuffled[0][1] + shuffled[1][1]);
	}

	@Test
	public void cachedRandomization() throws Exception {
		// The p-value cache is static, so it is cleared before and after to keep other tests from
		// seeing it.
		CachedRandomizationTestOfIndependence.clearPValueCache();
		final double pValue = new CachedRandomizationTestOfIndependence(300).test(ASSOCIATED);
		assertTrue(pValue < 0.01);

		// Cached by the table with its columns sorted, whatever the simulations asked for now
		assertEquals(pValue, new CachedRandomizationTestOfIndependence(10).test(new int[][] { { 10, 0 }, { 0, 10 } }), 0.0);
		CachedRandomizationTestOfIndependence.clearPValueCache();
	}

	/**
	 * The results come back in input order. Sorted 0.01, 0.02, 0.05, 0.08 give 0.04, 0.04, 0.0667,
	 * 0.08, which already decrease from the top.
	 */
	@Test
	public void corrections() throws Exception {
		// Benjamini-Hochberg: p * n / rank, then the running minimum from the largest rank
		assertArrayEquals(new double[] { 0.08, 0.04, 0.0666667, 0.04 },
			new FDRCorrection().correct(new double[] { 0.08, 0.01, 0.05, 0.02 }), 1e-6);
		// Holm-Bonferroni: p * (n - rank + 1)
		assertArrayEquals(new double[] { 0.04, 0.03, 0.04 },
			new HolmBonferroniCorrection().correct(new double[] { 0.04, 0.01, 0.02 }), 1e-9);
		// Empty input gives empty output.
		assertEquals(0, new FDRCorrection().correct(new double[0]).length);
	}

	@Test
	public void holmTakesTheRunningMaximumFromTheSmallestPValue() throws Exception {
		// 0.05 * 2 = 0.1 is kept for 0.08 too, whose own 0.08 * 1 is lower
		assertArrayEquals(new double[] { 0.04, 0.06, 0.1, 0.1 },
			new HolmBonferroniCorrection().correct(new double[] { 0.01, 0.02, 0.05, 0.08 }), 1e-9);
	}

	@Test
	public void correctedMultiTestKeepsTheOrder() throws Exception {
		final TestOfIndependence.Probabilities[] probabilities =
			new FisherTestOfIndependence().correctedMultiTest(new HolmBonferroniCorrection(), INDEPENDENT, TABLE);

		// Results follow the argument order. TABLE holds the smaller p-value, so its q is 0.242424
		// × 2 = 0.484848.
		assertEquals(1.0, probabilities[0].getPValue(), 1e-9);
		assertEquals(0.242424, probabilities[1].getPValue(), 1e-6);
		assertEquals(0.484848, probabilities[1].getQValue(), 1e-6);
	}

	@Test
	public void multiTestByKey() throws Exception {
		final Map<Float, Boolean[]> classA = new HashMap<>();
		final Map<Float, Boolean[]> classB = new HashMap<>();
		// The same counts as TABLE: 3 of 4 present in A and 2 of 7 in B.
		classA.put(100f, new Boolean[] { true, true, true, false });
		classB.put(100f, new Boolean[] { true, true, false, false, false, false, false });
		classA.put(200f, new Boolean[] { true, false, null, null });
		classB.put(200f, new Boolean[] { true, false, null, null, null, null, null });

		@SuppressWarnings("unchecked")
		final Map<Float, Double> pValues = StatisticsTestsUtils.multiTest(new FisherTestOfIndependence(), classA, classB);
		assertEquals(0.242424, pValues.get(100f), 1e-6);
		assertEquals(1.0, pValues.get(200f), 1e-9);

		// Both maps must have the same keys.
		classB.remove(200f);
		try {
			StatisticsTestsUtils.multiTest(new FisherTestOfIndependence(), classA, classB);
			fail("maps with different keys must be rejected");
		} catch (IllegalArgumentException e) {
		}

		// The vector is split by class sizes: {true, false} and {true, true, false}. Row 0 counts
		// absences (1, 1) and row 1 presences (1, 2).
		assertArrayEquals(new int[][] { { 1, 1 }, { 1, 2 } },
			StatisticsTestsUtils.binaryVectorToMatrix(new boolean[] { true, false, true, true, false }, new int[] { 2, 3 }));
	}
}
