package es.pelvefen.ei.sing.bims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.sing.bibit.BibitBiclustering;
import es.pelvefen.ei.sing.bimax.BiMax;
import es.pelvefen.ei.sing.bims.bibit.BiBitBiClusters;
import es.pelvefen.ei.sing.bims.datatypes.BiClustering;
import es.pelvefen.ei.sing.bims.lcm.LCMBiCluster;
import es.pelvefen.ei.sing.bims.lcm.LCMBiClusters;
import es.pelvefen.ei.sing.bims.lcm.LCMMSDataAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of biclustering: the biclusters BiMax and BiBit find, their file format, the metrics
 * and the p-values.
 */
public class BimsRulesTest {
	/**
	 * Each test gets a new folder, deleted after it, so files written by one test never reach
	 * another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Rows {0,1,2}, {0,1,3} and {0,2,3} of four columns. */
	static final boolean[][] MATRIX = {
		{ true, true, true, false },
		{ true, true, false, true },
		{ true, false, true, true }
	};

	/**
	 * Writes each bicluster as its rows, then its columns, in BitSet form, such as "{0, 1} {0,
	 * 1}", so results compare as sets in any order.
	 */
	static Set<String> text(List<BitSet[]> biclusters) {
		final Set<String> text = new HashSet<String>();
		for (BitSet[] bicluster : biclusters) text.add(bicluster[0] + " " + bicluster[1]);
		// A set would hide a bicluster found twice, so the set must be as large as the list.
		assertEquals("no bicluster twice", biclusters.size(), text.size());
		return text;
	}

	static Set<String> set(String... biclusters) {
		return new HashSet<String>(Arrays.asList(biclusters));
	}

	@Test
	public void biMaxFindsEveryMaximalBiclusterOfTheSizes() {
		// Rows 0 and 1 share columns {0, 1}, rows 0 and 2 share {0, 2}, rows 1 and 2 share {0, 3},
		// and all three share {0}; the two numbers are the fewest rows and columns kept.
		assertEquals(set("{0, 1} {0, 1}", "{0, 2} {0, 2}", "{1, 2} {0, 3}", "{0, 1, 2} {0}"), text(BiMax.biclusters(MATRIX, 2, 1)));
		// Single rows are maximal too
		assertEquals(7, BiMax.biclusters(MATRIX, 1, 1).size());
		assertEquals(set("{0, 1} {0, 1}", "{0, 2} {0, 2}", "{1, 2} {0, 3}"), text(BiMax.biclusters(MATRIX, 2, 2)));
		assertEquals(set("{0, 1, 2} {0}"), text(BiMax.biclusters(MATRIX, 3, 1)));
		// A matrix with no true cell yields nothing, even at the smallest sizes.
		assertTrue(BiMax.biclusters(new boolean[][] { { false, false }, { false, false } }, 1, 1).isEmpty());
	}

	@Test
	public void biBitFindsThePatternsOfPairsOfRows() {
		// The column shared by the three rows is no pair's pattern
		assertEquals(set("{0, 1} {0, 1}", "{0, 2} {0, 2}", "{1, 2} {0, 3}"), text(BibitBiclustering.biclusters(MATRIX, 2, 1)));
		// With two columns required, the pair patterns are exactly BiMax's maximal biclusters.
		assertEquals(text(BiMax.biclusters(MATRIX, 2, 2)), text(BibitBiclustering.biclusters(MATRIX, 2, 2)));
		// No pair's pattern in MATRIX is held by the third row as well, so three rows find
		// nothing.
		assertTrue(BibitBiclustering.biclusters(MATRIX, 3, 1).isEmpty());
		// A pattern found by several pairs gives one bicluster with all its rows
		final boolean[][] repeated = { { true, true }, { true, true }, { true, true } };
		// All three pairs give the pattern {0, 1}, and they merge into one bicluster rather than
		// three.
		assertEquals(set("{0, 1, 2} {0, 1}"), text(BibitBiclustering.biclusters(repeated, 2, 2)));
	}

	@Test
	public void algorithmFilesAndTheirReader() throws Exception {
		// Two samples over two masses, as presence (columns 1 and 2) and absence (columns 3 and 4)
		final File arff = this.write("matrix.arff", "@relation m\n@attribute a numeric\n@attribute b numeric\n@attribute c numeric\n@attribute d numeric\n@data\n"
			+ "1,2,1,1\n"
			+ "1,0.5,?,1\n");
		final File rows = this.write("rows.txt", "0\n1\n");
		final File columns = this.write("columns.txt", "0\n1\n2\n3\n");
		final File bimaxOutput = new File(this.folder.getRoot(), "bimax.txt");

		// Threshold 1: 0.5 and the missing value are zeros; at least 1 column and 2 rows
		BiMax.main(new String[] { arff.getPath(), "4", "2", "1", "2", "" + bimaxOutput, "1", rows.getPath(), columns.getPath() });
		// After the threshold the rows read 1 1 1 1 and 1 0 0 1, so only columns 1 and 4 are
		// shared; the file numbers rows and columns from 1.
		assertEquals(Arrays.asList("Bicluster 1", "2 rows, 2 columns", "1\t2", "1\t4"), Files.readAllLines(bimaxOutput.toPath()));

		// Threshold 0.5; at least 2 columns and 2 rows
		final File bibitOutput = new File(this.folder.getRoot(), "bibit.txt");
		// Here the columns file comes before the rows file, the reverse of the BiMax call.
		BibitBiclustering.main(new String[] { arff.getPath(), "0.5", "2", "2", "" + bibitOutput, columns.getPath(), rows.getPath(), "1" });
		// At 0.5 the second row becomes 1 1 0 1, so the shared columns grow to 1, 2 and 4.
		assertEquals(Arrays.asList("Bicluster 1", "2 rows, 3 columns", "1\t2", "1\t2\t4"), Files.readAllLines(bibitOutput.toPath()));

		// Read as two samples in rows and two masses: column 4, the absence of mass 2, is mass 2
		final List<BiCluster> read = new BiBitBiClusters(bimaxOutput, 2, 2, false);
		assertEquals(1, read.size());
		assertEquals(Arrays.asList(0, 1), read.get(0).getMasses());
		assertEquals(Arrays.asList(0, 1), read.get(0).getSamples());

		try {
			// Three rows are declared for a two-row file, and the error must name the real count.
			BiMax.main(new String[] { arff.getPath(), "4", "3", "1", "1", "" + bimaxOutput, "1", rows.getPath(), columns.getPath() });
			fail("a matrix of another size must fail");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("2 rows"));
		}
	}

	static LCMMSDataAdapter data() throws Exception {
		// Going through a URI makes an escaped character in the resource path still give the right
		// file.
		return new LCMMSDataAdapter(new File(BimsRulesTest.class.getResource("/bims/results").toURI()));
	}

	/** Masses and samples by their index in the results data set (A#1..B#3 are 0..5). */
	static BiCluster bicluster(List<Integer> masses, List<Integer> samples) {
		return new LCMBiCluster(masses, samples, true);
	}

	@Test
	public void biclusterMetrics() throws Exception {
		final LCMMSDataAdapter data = data();
		// 1200 is in A#1 and A#2, not in A#3 and B#1: a = d = 2 of 4
		final BiCluster even = bicluster(Arrays.asList(2), Arrays.asList(0, 1, 2, 3));
		// 1200 is in A#1, A#2 and B#2, not in A#3
		final BiCluster uneven = bicluster(Arrays.asList(2), Arrays.asList(0, 1, 2, 4));
		// As a 2x2 table with a = d = 2, b = c = 0 and n = 4: 4 · (2·2 − 0)² / (2·2·2·2) = 4.
		assertEquals(4.0, BiClusterMetrics.chiSquare(even, data), 1e-12);

		final LCMBiClusters biclusters = new LCMBiClusters();
		biclusters.add(even);
		biclusters.add(uneven);
		BiClusterMetrics.biclusterClassScore(biclusters, data);
		// Peaks: 2 samples of one class; no peaks: 2 samples of two classes
		assertEquals(2 + 1, even.getMetric(BiClusterMetrics.CLASSES_BALANCE), 1e-12);
		assertEquals(3 / 2.0 + 1, uneven.getMetric(BiClusterMetrics.CLASSES_BALANCE), 1e-12);

		BiClusterMetrics.biclusterBalanceScore(biclusters, data);
		assertEquals(4, even.getMetric(BiClusterMetrics.PRESENCE_BALANCE), 1e-12);
		// |3 - 1| of the 6 samples
		assertEquals((1 - 2 / 6.0) * 4, uneven.getMetric(BiClusterMetrics.PRESENCE_BALANCE), 1e-12);

		final BiCluster b1 = bicluster(Arrays.asList(0, 1), Arrays.asList(0, 1, 2));
		final BiCluster b2 = bicluster(Arrays.asList(0, 1, 2), Arrays.asList(0, 1));
		// b2 has mass 2, which b1 lacks, and lacks sample 2, which b1 has: 1 + 1 = 2.
		assertEquals(2, BiClusterMetrics.biclustersDistance(b1, b2), 1e-12);
		// The order of masses and samples does not count.
		assertEquals(0, BiClusterMetrics.biclustersDistance(b1, bicluster(Arrays.asList(1, 0), Arrays.asList(2, 1, 0))), 1e-12);
	}

	@Test
	public void chiScoreOfABiclusterWhoseSamplesAllHaveThePeak() throws Exception {
		// 1200 is in A#1 and A#2: no association to score
		assertEquals(0.0, BiClusterMetrics.chiSquare(bicluster(Arrays.asList(2), Arrays.asList(0, 1)), data()), 0);
	}

	@Test
	public void significanceAndItsAdjustment() throws Exception {
		final LCMMSDataAdapter data = data();
		// 12 of the 30 cells have no peak
		assertEquals(0.4, data.getZeroGlobalProb(), 1e-12);

		// 1400 in the B samples; out of them it lacks in A#1 and A#3: P(X >= 2), X ~ B(3, 0.4)
		final BiCluster classB = bicluster(Arrays.asList(4), Arrays.asList(3, 4, 5));
		// P(X = 0) = 0.6³ = 0.216 and P(X = 1) = 3 · 0.4 · 0.6² = 0.432, leaving 1 − 0.648 =
		// 0.352.
		assertEquals(1 - (0.216 + 0.432), StatisticTests.biclusterSignificance2(classB, data), 1e-12);
		// 1000 in none of B#1 and B#2 but in every other sample: no missing peak out of it, P(X >= 0)
		final BiCluster all = bicluster(Arrays.asList(0), Arrays.asList(3, 4));
		assertEquals(1, StatisticTests.biclusterSignificance2(all, data), 1e-12);

		// A#1 holds 3 of the 5 masses and A#2 all of those: (3/5 * 3/3) for each of 3 masses
		assertEquals(Math.pow(0.6, 3), StatisticTests.biclusterSignificance(bicluster(Arrays.asList(0, 1, 2), Arrays.asList(0, 1)), data), 1e-12);
		// With no masses the product is empty, so the result is 1.
		assertEquals(1, StatisticTests.biclusterSignificance(bicluster(Arrays.<Integer>asList(), Arrays.asList(0)), data), 1e-12);

		final LCMBiClusters biclusters = new LCMBiClusters();
		biclusters.add(classB);
		biclusters.add(all);
		// Besides going into the returned map, the adjusted value is stored on each bicluster as
		// its Q_VAL.
		final Map<BiCluster, Significance> significances = StatisticTests.biclustersSignificance(biclusters, data, new BonferroniAdjuster());
		assertEquals(0.352, significances.get(classB).getPval(), 1e-12);
		// Bonferroni over 2 biclusters: 0.352 · 2 = 0.704.
		assertEquals(0.704, significances.get(classB).getAdjPval(), 1e-12);
		assertEquals(0.704, classB.getMetric(BiClusterMetrics.Q_VAL), 1e-12);
		// Bonferroni is not capped at 1
		assertEquals(2, significances.get(all).getAdjPval(), 1e-12);

		final BiCluster other = bicluster(Arrays.asList(1), Arrays.asList(1));
		final Map<BiCluster, Double> pvals = new HashMap<BiCluster, Double>();
		pvals.put(classB, 0.01);
		pvals.put(all, 0.2);
		pvals.put(other, 0.3);
		// There are three p-values, so each is multiplied by 3; the input map keeps its own
		// values.
		final Map<BiCluster, Double> adjusted = new BonferroniAdjuster().adjust(pvals);
		assertEquals(0.03, adjusted.get(classB), 1e-12);
		assertEquals(0.9, adjusted.get(other), 1e-12);
		assertEquals(0.3, pvals.get(other), 0);
	}

	/** The results data set with these p-values (and class biclusters only, if asked). */
	private BiClustering results(String pvals, boolean classes) throws Exception {
		// Working on a copy lets the p-value and info files be rewritten without touching the
		// resources.
		final File directory = this.folder.newFolder();
		for (File file : new File(BimsRulesTest.class.getResource("/bims/results").toURI()).listFiles()) {
			Files.copy(file.toPath(), new File(directory, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// One line per sample count, written as count=p-value.
		Files.write(new File(directory, BiClustering.PVALS_FILE).toPath(), pvals.getBytes(StandardCharsets.UTF_8));
		if (classes) {
			// With classes=true, only the biclusters whose samples all share one class are kept.
			Files.write(new File(directory, BiClustering.BC_INFO).toPath(), "algorithm=bimax\ntype=presence\nrows=samples\nclasses=true\n".getBytes(StandardCharsets.UTF_8));
		}
		return new BiClustering(directory);
	}

	@Test
	public void pValuesOfSampleCountsNotListed() throws Exception {
		// Below the smallest count listed: 1; above the largest: 0; between two: NaN
		for (BiCluster bicluster : this.results("3=0.01\n", false).getBiclusters()) {
			assertEquals(bicluster.getSamples().size() == 2 ? 1.0 : 0.01, bicluster.getMetric("p-val"), 0);
		}
		for (BiCluster bicluster : this.results("2=0.04\n", false).getBiclusters()) {
			assertEquals(bicluster.getSamples().size() == 3 ? 0.0 : 0.04, bicluster.getMetric("p-val"), 0);
		}
		for (BiCluster bicluster : this.results("1=0.5\n3=0.01\n", false).getBiclusters()) {
			// JUnit counts NaN as equal to NaN, so the NaN case can be asserted directly.
			assertEquals(bicluster.getSamples().size() == 2 ? Double.NaN : 0.01, bicluster.getMetric("p-val"), 0);
		}
	}

	@Test
	public void classBiclustersOnly() throws Exception {
		final BiClustering biclustering = this.results("2=0.04\n3=0.01\n", true);
		// The three biclusters of a single class; q-values over those three
		assertEquals(3, biclustering.getBiclusters().size());
		for (BiCluster bicluster : biclustering.getBiclusters()) {
			final Set<String> classes = new HashSet<String>();
			for (int sample : bicluster.getSamples()) classes.add(biclustering.getDataset().getSampleClass(sample));
			assertEquals(1, classes.size());
			// Bonferroni over the three biclusters kept.
			assertEquals(bicluster.getMetric("p-val") * 3, bicluster.getMetric("q-val"), 1e-12);
		}
	}

	/**
	 * Written as UTF-8 into this test's own folder.
	 */
	private File write(String name, String content) throws Exception {
		final File file = new File(this.folder.getRoot(), name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
