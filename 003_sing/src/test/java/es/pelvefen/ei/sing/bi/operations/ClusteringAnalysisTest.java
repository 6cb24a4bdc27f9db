/*
 * Exercises ClusteringAnalysis.calculateNeighbours on small distance maps and checks the order,
 * names and distances of its joins. The helper joins renders each join as
 * "NODEnX=groupA+groupB@distance". The helper line builds the symmetric map of all pairwise
 * distances between four points on a line, with no self entries. The tests cover the three
 * strategies, similarity mode where larger values count as nearer, the members and distances of a
 * joined group, a tie, a single group, and how distancesMap handles a pair whose Jaccard value is
 * 0/0.
 */
package es.pelvefen.ei.sing.bi.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instances;

/**
 * The neighbour joining of the clustering analysis: which groups join first and at which distance.
 */
public class ClusteringAnalysisTest {
	/** Points on a line: a=0, b=1, c=5, d=11, as a distance map. */
	static Map<String, Map<String, Double>> line() {
		final Map<String, Double> positions = new LinkedHashMap<String, Double>();
		positions.put("a", 0d);
		positions.put("b", 1d);
		positions.put("c", 5d);
		positions.put("d", 11d);

		// The outer map keeps insertion order, so its keys iterate as a, b, c, d.
		final Map<String, Map<String, Double>> distances = new LinkedHashMap<String, Map<String, Double>>();
		for (String x : positions.keySet()) {
			final Map<String, Double> row = new HashMap<String, Double>();
			for (String y : positions.keySet()) {
				if (!x.equals(y)) {
					// Each distance is the absolute difference of positions, stored in both rows.
					// For example, b to d is |1 − 11| = 10.
					row.put(y, Math.abs(positions.get(x) - positions.get(y)));
				}
			}
			distances.put(x, row);
		}
		return distances;
	}

	static List<String> joins(List<ClusteringAnalysis.Neighbours> neighbours) {
		final List<String> joins = new ArrayList<String>();
		for (ClusteringAnalysis.Neighbours join : neighbours) {
			joins.add(join.getName() + "=" + join.groupA.getName() + "+" + join.groupB.getName() + "@" + join.distance);
		}
		return joins;
	}

	/**
	 * Under the mean strategy, c is (5 + 4) / 2 = 4.5 from {a, b}, and d is (11 + 10 + 6) / 3 = 9
	 * from {a, b, c}. The new node is always groupB and the single point is groupA.
	 */
	@Test
	public void strategiesMeasureTheGroupsFromTheirMembers() {
		// a and b join at 1; then c is 4.5 (mean), 4 (nearest) or 5 (farthest) from them
		assertEquals(Arrays.asList("NODE1X=a+b@1.0", "NODE2X=c+NODE1X@4.5", "NODE3X=d+NODE2X@9.0"),
			joins(ClusteringAnalysis.calculateNeighbours(DistanceStrategy.AVG, false, line())));
		// Nearest: c to {a, b} is min(5, 4) = 4, and d to {a, b, c} is min(11, 10, 6) = 6.
		assertEquals(Arrays.asList("NODE1X=a+b@1.0", "NODE2X=c+NODE1X@4.0", "NODE3X=d+NODE2X@6.0"),
			joins(ClusteringAnalysis.calculateNeighbours(DistanceStrategy.NEAREST, false, line())));
		// Farthest: c to {a, b} is max(5, 4) = 5, and d to {a, b, c} is max(11, 10, 6) = 11.
		assertEquals(Arrays.asList("NODE1X=a+b@1.0", "NODE2X=c+NODE1X@5.0", "NODE3X=d+NODE2X@11.0"),
			joins(ClusteringAnalysis.calculateNeighbours(DistanceStrategy.FARTHEST, false, line())));
	}

	@Test
	public void biggerValuesAreNearerForSimilarities() {
		// As similarities the farthest points of the line are the nearest
		final List<ClusteringAnalysis.Neighbours> joins = ClusteringAnalysis.calculateNeighbours(DistanceStrategy.NEAREST, true, line());

		// With true, the largest value wins, so a and d, which are 11 apart, join first.
		assertEquals("NODE1X=a+d@11.0", joins(joins).get(0));
		// The nearest members of {a, d} to b are b and d (10), to c are c and d (6)
		assertEquals("NODE2X=b+NODE1X@10.0", joins(joins).get(1));
	}

	@Test
	public void joinedGroupsHoldTheMembersOfBoth() {
		final List<ClusteringAnalysis.Neighbours> joins = ClusteringAnalysis.calculateNeighbours(DistanceStrategy.AVG, false, line());

		// The third join is the last one and holds all four points; toGroup turns it into a group.
		final ClusteringAnalysis.Group root = joins.get(2).toGroup();
		assertEquals("NODE3X", root.getName());
		// Ids list groupA's members first and then groupB's, recursively: d, then c, then a and b.
		assertEquals(Arrays.asList("d", "c", "a", "b"), root.getIds());
		assertEquals(4, root.getDistances().size());
		// assertSame checks that the root holds the very distance object of point a from the first
		// join, at index 2, which is a's place among the ids.
		assertSame(joins.get(0).groupA.getDistances().get(0), root.getDistances().get(2));
	}

	@Test
	public void tiesKeepTheFirstPairAndOneGroupHasNoJoin() {
		// All three pairs are 2 apart, so every candidate join ties.
		final Map<String, Map<String, Double>> distances = new LinkedHashMap<String, Map<String, Double>>();
		distances.put("x", new HashMap<String, Double>());
		distances.put("y", new HashMap<String, Double>());
		distances.put("z", new HashMap<String, Double>());
		for (String[] pair : new String[][] { { "x", "y" }, { "x", "z" }, { "y", "z" } }) {
			distances.get(pair[0]).put(pair[1], 2d);
			distances.get(pair[1]).put(pair[0], 2d);
		}

		// On a tie, the first pair in map order, x and y, joins.
		assertEquals("NODE1X=x+y@2.0", joins(ClusteringAnalysis.calculateNeighbours(DistanceStrategy.AVG, false, distances)).get(0));

		final Map<String, Map<String, Double>> single = new LinkedHashMap<String, Map<String, Double>>();
		single.put("x", new HashMap<String, Double>());
		// A single group has nothing to join with, so no join is produced.
		assertTrue(ClusteringAnalysis.calculateNeighbours(DistanceStrategy.AVG, false, single).isEmpty());
	}

	@Test
	public void unmeasurableDistancesAreTheLargestOfTheFunction() {
		// Two numeric attributes and three instances: two all-zero rows and one row of ones.
		final ArrayList<Attribute> attributes = new ArrayList<Attribute>(Arrays.asList(new Attribute("p1"), new Attribute("p2")));
		final Instances instances = new Instances("test", attributes, 3);
		instances.add(new DenseInstance(1d, new double[] { 0, 0 }));
		instances.add(new DenseInstance(1d, new double[] { 0, 0 }));
		instances.add(new DenseInstance(1d, new double[] { 1, 1 }));

		// Jaccard of two empty samples is 0/0
		final Map<String, Map<String, Double>> distances =
			ClusteringAnalysis.distancesMap(instances, new String[] { "s0", "s1", "s2" }, DistanceFunctionType.JACCARD);

		// For that 0/0 pair, the map stores exactly the function's maximum distance.
		assertEquals(DistanceFunctionType.JACCARD.getMaxDistance(), distances.get("s0").get("s1"), 0d);
		// s0 and s2 share no present peptide, so their Jaccard value is 0.
		assertEquals(0d, distances.get("s0").get("s2"), 0d);
		// The map holds the same value in both directions for a pair.
		assertEquals(distances.get("s2").get("s1"), distances.get("s1").get("s2"));
	}
}
