/*
 * Checks the distance functions handed out by DistanceFunctionType on three hand-built samples.
 * Also checks the rule that a function must be given its Instances before it measures, and that it
 * accepts only instances of those Instances. Covers the order and labels of the types, and how
 * DistanceAnalysisResult reduces the statistics of each class pair under each strategy. The helper
 * samples puts the class attribute last and makes it the class index, so the tests can see whether
 * a measure counts it.
 */
package es.pelvefen.ei.sing.bi.operations.distances;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.sing.bi.operations.DistanceAnalysisResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.junit.Test;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instances;
import weka.core.Utils;

/**
 * The distance measures between samples and the strategies that measure classes from them.
 */
public class DistancesTest {
	/** Three samples over three peptides and a class: a=(1,0,1), b=(1,1,0), c=(0,0,0) with a missing peptide. */
	static Instances samples() {
		final ArrayList<Attribute> attributes = new ArrayList<Attribute>();
		attributes.add(new Attribute("p1"));
		attributes.add(new Attribute("p2"));
		attributes.add(new Attribute("p3"));
		attributes.add(new Attribute("CLASS", Arrays.asList("A", "B")));
		final Instances instances = new Instances("samples", attributes, 3);
		// The class index lets a measure leave the class attribute out, as Hamming does.
		instances.setClassIndex(3);
		instances.add(new DenseInstance(1d, new double[] { 1, 0, 1, 0 }));
		instances.add(new DenseInstance(1d, new double[] { 1, 1, 0, 1 }));
		// Sample c has p3 missing.
		instances.add(new DenseInstance(1d, new double[] { 0, 0, Utils.missingValue(), 1 }));
		return instances;
	}

	static double distance(DistanceFunctionType type, int a, int b) {
		// Each call builds fresh samples and binds the function to them before measuring.
		final Instances instances = samples();
		final DistanceFunction function = type.getFunction();
		function.setInstances(instances);
		return function.distance(instances.instance(a), instances.instance(b));
	}

	@Test
	public void hammingCountsDifferentPeptidesButNotTheClass() {
		// a=(1,0,1) and b=(1,1,0) differ in p2 and p3, which gives 2; the class differs too but is
		// not counted. b and c differ in p1 and p2, and the missing p3 adds one more, which gives
		// 3.
		assertEquals(2d, distance(DistanceFunctionType.HAMMING, 0, 1), 0d);
		// A missing value is always a difference
		assertEquals(3d, distance(DistanceFunctionType.HAMMING, 1, 2), 0d);

		final Instances instances = samples();
		final NormHammingDistanceFunction normalized = new NormHammingDistanceFunction();
		normalized.setInstances(instances);
		// The normalized form divides by the three peptides: 2 / 3.
		assertEquals(2d / 3d, normalized.distance(instances.instance(0), instances.instance(1)), 1e-9);
	}

	@Test
	public void jaccardIsTheShareOfCommonPeptides() {
		// a and b share only p1 out of the union {p1, p2, p3}, which gives 1 / 3.
		assertEquals(1d / 3d, distance(DistanceFunctionType.JACCARD, 0, 1), 1e-9);
		// c has no present peptide, so it shares none with a and the value is 0.
		assertEquals(0d, distance(DistanceFunctionType.JACCARD, 0, 2), 0d);
		assertTrue(DistanceFunctionType.JACCARD.isBiggerNearer());
		// Jaccard is a similarity, so its nearest value, 1, is the minimum distance.
		assertEquals(1d, DistanceFunctionType.JACCARD.getMinDistance(), 0d);
	}

	/**
	 * The Pearson r of (1,0,1,0) and (1,1,0,1) is −0.5 / √0.75 = −1/√3, so the expected 1 − r is 1
	 * + 1/√3.
	 */
	@Test
	public void correlationAndEuclidean() {
		// (1,0,1,0) and (1,1,0,1): the class value takes part in the correlation
		assertEquals(1d + 1d / Math.sqrt(3d), distance(DistanceFunctionType.CORRELATION, 0, 1), 1e-9);
		// Euclidean distance gives the same value in either order.
		assertEquals(distance(DistanceFunctionType.EUCLIDEAN, 1, 0), distance(DistanceFunctionType.EUCLIDEAN, 0, 1), 1e-9);
		assertTrue(distance(DistanceFunctionType.EUCLIDEAN, 0, 1) > 0);
	}

	@Test
	public void measuresNeedTheirSamples() {
		final DistanceFunction function = DistanceFunctionType.HAMMING.getFunction();
		final Instances instances = samples();
		try {
			// Measuring before setInstances throws NullPointerException.
			function.distance(instances.instance(0), instances.instance(1));
			fail("no instances set");
		} catch (NullPointerException e) {
		}

		function.setInstances(instances);
		try {
			// samples() builds a new Instances, and its instance is rejected with
			// IllegalArgumentException even though the values are equal.
			function.distance(samples().instance(0), instances.instance(1));
			fail("an instance of other samples");
		} catch (IllegalArgumentException e) {
		}

		// Each type hands out its own function
		assertNotSame(DistanceFunctionType.HAMMING.getFunction(), DistanceFunctionType.HAMMING.getFunction());
	}

	@Test
	public void typesAreOrderedByName() {
		final List<DistanceFunctionType> types = new ArrayList<DistanceFunctionType>(Arrays.asList(DistanceFunctionType.values()));
		// NameComparator sorts by display name, such as Hamming, which gives alphabetical order
		// here.
		types.sort(new DistanceFunctionType.NameComparator());
		assertEquals(Arrays.asList(DistanceFunctionType.CORRELATION, DistanceFunctionType.EUCLIDEAN, DistanceFunctionType.HAMMING, DistanceFunctionType.JACCARD), types);
		assertEquals("Hamming", DistanceFunctionType.HAMMING.toString());
	}

	@Test
	public void strategiesTakeTheMeanTheNearestOrTheFarthest() {
		// Distances of class pairs: A with A (1, 3), A with B (4, 6, 11) and B with B (2).
		final DescriptiveStatistics aa = new DescriptiveStatistics(new double[] { 1, 3 });
		final DescriptiveStatistics ab = new DescriptiveStatistics(new double[] { 4, 6, 11 });
		final DescriptiveStatistics bb = new DescriptiveStatistics(new double[] { 2 });
		// Only the upper triangle is given, and the B with A cell is null; the results below show
		// it is read from the A with B statistics.
		final DistanceAnalysisResult result = new DistanceAnalysisResult(new Object[] { "A", "B" }, new Object[0][0],
			new DescriptiveStatistics[][] { { aa, ab }, { null, bb } }, DistanceFunctionType.HAMMING.getFunction(), DistanceStrategy.AVG);

		// Row 0 is the header: an empty corner cell, then the class names.
		assertArrayEquals(new Object[] { null, "A", "B" }, result.getMeanClassDistanceMatrix()[0]);
		// Means: A with A is (1 + 3) / 2 = 2, and A with B is (4 + 6 + 11) / 3 = 7.
		assertArrayEquals(new Object[] { "A", 2d, 7d }, result.getMeanClassDistanceMatrix()[1]);
		// Nearest: B with A is the minimum of the A with B statistics, 4.
		assertArrayEquals(new Object[] { "B", 4d, 2d }, result.getNearestClassDistanceMatrix()[2]);
		// Farthest: B with A is their maximum, 11.
		assertArrayEquals(new Object[] { "B", 11d, 2d }, result.getFarthestClassDistanceMatrix()[2]);

		result.setDistanceStrategy(DistanceStrategy.FARTHEST);
		// After the switch to farthest, the formatted cell for row A and column B gives 11.
		assertEquals(11d, result.getFormattedClassDistanceMatrix()[1][2]);
		assertEquals("Farthest", DistanceStrategy.FARTHEST.toString());
		assertEquals("NEA", DistanceStrategy.NEAREST.getShortName());
	}
}
