/*
 * Tests for the bicluster command-line tools. Each tool runs on a bundled LCM file and its output
 * files are compared with expected text. args puts "-i <input>" first, then the data-shape options
 * and each test's own options, and read loads an output as UTF-8. One test starts Main in a child
 * JVM whose working directory is a temporary folder holding a test_data tree. Another builds a
 * BiClustersTree directly and checks how it groups biclusters and which near pairs it reports.
 */
package es.pelvefen.ei.sing.bims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.sing.bims.lcm.LCMBiClusters;
import es.pelvefen.ei.sing.bims.tools.FilterBiclustersFile;
import es.pelvefen.ei.sing.bims.tools.NormalizeBiclustersFile;
import es.pelvefen.ei.sing.bims.tools.SplitBiclustersFile;
import es.pelvefen.ei.sing.bims.tools.SummarizeBiclustersFile;
import es.pelvefen.ei.sing.bims.tree.BiClustersTree;
import es.pelvefen.ei.sing.bims.tree.NearBiClusters;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line tools over an LCM bicluster file of 3 masses and 4 samples, masses first, each
 * index either as it is or shifted by the count (the "0 or 1" copy of the mass or sample):
 * masses {0,1} in samples {0,1,2}; {0,1} in {1,3}; {2} in {0,1,2,3}; {0,2} in {2,3}.
 */
public class BimsCommandLineTest {
	/**
	 * The input's shape as every tool is told it: 4 samples, 3 masses, masses listed before
	 * samples.
	 */
	static final String[] DATA = { "--samples", "4", "--masses", "3", "--masses-first" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * getResource returns null if the file is not on the test class path, and this line then
	 * throws a NullPointerException.
	 */
	static File input() throws Exception {
		return new File(BimsCommandLineTest.class.getResource("/bims/lcm/biclusters.lcm").toURI());
	}

	static String[] args(String[] first, String... more) throws Exception {
		// copyOf pads the two-element array with nulls up to the full length; the two arraycopy
		// calls then fill from slot 2. For example, DATA (5) plus "-o" and a path (2) gives 9
		// elements.
		final String[] args = Arrays.copyOf(new String[] { "-i", input().getPath() }, 2 + first.length + more.length);
		System.arraycopy(first, 0, args, 2, first.length);
		System.arraycopy(more, 0, args, 2 + first.length, more.length);
		return args;
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void normalize() throws Exception {
		final File output = this.folder.newFile();
		NormalizeBiclustersFile.main(args(DATA, "-o", output.getPath()));
		// Every bicluster comes out as a mass line then its samples in parentheses, with each
		// shifted index folded back below the count.
		assertEquals("0 1 \n(0 1 2)\n0 1 \n(1 3)\n2 \n(0 1 2 3)\n0 2 \n(2 3)\n", read(output));
	}

	@Test
	public void filter() throws Exception {
		// Only the biclusters whose samples are both as they are and shifted
		final File output = this.folder.newFile();
		FilterBiclustersFile.main(args(DATA, "-o", output.getPath()));
		assertEquals("0 1 \n(0 1 2)\n2 \n(0 1 2 3)\n", read(output));
	}

	@Test
	public void summarize() throws Exception {
		final File output = this.folder.newFile();
		SummarizeBiclustersFile.main(args(DATA, "-o", output.getPath()));
		final String summary = read(output);
		// Mass histogram: 1 bicluster with 1 mass, 3 with 2, none with 3. Sample histogram: 2 with
		// 2 samples, 1 with 3, 1 with 4.
		assertTrue(summary, summary.startsWith("Masses suporting\tcount\n1\t1\n2\t3\n3\t0\n\nNum samples\tcount\n1\t0\n2\t2\n3\t1\n4\t1\n"));
		// One bicluster of 1 mass has 4 samples; of the 3 of 2 masses, 2 have 2 samples and 1 has 3
		assertTrue(summary, summary.contains("\n1\t0\t0\t0\t0\t1\t\n2\t0\t0\t2\t1\t0\t\n"));
	}

	@Test
	public void split() throws Exception {
		final File directory = new File(this.folder.getRoot(), "split");
		// The split directory does not exist beforehand, so the tool has to create it.
		SplitBiclustersFile.main(args(DATA, "-o", directory.getPath()));
		// No bicluster has zero masses, so no file is written for that count.
		assertFalse(new File(directory, "0-masses.txt").exists());
		assertEquals("2 \n(0 1 2 3)\n", read(new File(directory, "1-masses.txt")));
		assertEquals("0 1 \n(0 1 2)\n0 1 \n(1 3)\n0 2 \n(2 3)\n", read(new File(directory, "2-masses.txt")));
	}

	@Test
	public void splitBySamples() throws Exception {
		final File directory = new File(this.folder.getRoot(), "split");
		SplitBiclustersFile.main(args(DATA, "-o", directory.getPath(), "--split-samples"));
		// The bicluster supported by all 4 samples has a file of its own
		assertEquals("2 \n(0 1 2 3)\n", read(new File(directory, "4-samples.txt")));
		// Only the 4- and 3-sample files are checked; the two 2-sample biclusters are not read
		// here.
		assertEquals("0 1 \n(0 1 2)\n", read(new File(directory, "3-samples.txt")));
	}

	@Test
	public void nearBiclusters() throws Exception {
		final File output = this.folder.newFile();
		// Pairs sharing at least half of their masses
		NearBiClusters.main(args(DATA, "--distance", "50", "-o", output.getPath()));
		final String near = read(output);
		// The -1 limit keeps a trailing empty piece, so pieces minus one counts every separator:
		// two reported pairs.
		assertEquals(near, 2, near.split("---------------------\n", -1).length - 1);
		assertTrue(near, near.contains("Se distancian en 1.0\n"));
		assertTrue(near, near.contains("Se distancian en 0.5\n"));
	}

	@Test
	public void mainPrintsEachColumnUnderItsHeader() throws Exception {
		// Main reads test_data/ of its working directory: one bicluster of mass 4 in samples 3 to 5
		final File lcm = this.folder.newFolder("test_data", "lcm");
		for (String name : new String[] { "data.arff", "InstancesIndexes.txt", "MassIndexes.txt" }) {
			Files.copy(new File(BimsCommandLineTest.class.getResource("/bims/results/" + name).toURI()).toPath(), new File(lcm, name).toPath());
		}
		Files.write(new File(lcm.getParentFile(), "LCM_150PPM_POP80.lcm").toPath(), "4 \n(3 4 5)\n".getBytes(StandardCharsets.UTF_8));
		final File output = this.folder.newFile();
		// Uses the same java binary and class path so Main finds its classes while its working
		// directory is the temporary folder.
		final Process main = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
			Main.class.getName()).directory(this.folder.getRoot()).redirectOutput(output).start();
		// Main must exit with status 0 before its output is read.
		assertEquals(0, main.waitFor());
		// Only the header and the start of the first row are compared, up to the value after the
		// mass.
		assertTrue(read(output), read(output).startsWith("Samples,Masses,P-Value,Q-Value\nB#1;B#2;B#3,1400.0,"));
	}

	@Test
	public void biclustersTreeGroupsByMasses() throws Exception {
		final BiClustersTree tree = new BiClustersTree(new LCMBiClusters(input(), true, 3, 4));
		// The two biclusters of masses {0,1} end on one node
		assertEquals(3, tree.getBiClusterNodes().size());
		// computeDistances must run before getNearBiClusters.
		tree.computeDistances();

		// Node masses {0,2} and {2} share 1 of 2 distinct masses (0.5). {0,1} and {0,2} give 1/3,
		// which is below 0.5 but passes at 0.3.
		assertEquals(map("[[0, 2], [2]]", 0.5), text(tree.getNearBiClusters(0.5)));
		assertEquals(map("[[0, 2], [2]]", 0.5, "[[0, 1], [0, 2]]", 1 / 3.0), text(tree.getNearBiClusters(0.3)));
		// {1,2,3} and {2,3,4}: intersection 2, union 4, so 0.5.
		assertEquals(0.5, BiClustersTree.jaccard(Arrays.asList(1, 2, 3), Arrays.asList(2, 3, 4)), 0);
	}

	/**
	 * Turns each list key into its toString form so that expected maps can be written as plain
	 * strings.
	 */
	private static Map<String, Double> text(Map<? extends List<?>, Double> near) {
		final Map<String, Double> text = new HashMap<String, Double>();
		for (Map.Entry<? extends List<?>, Double> entry : near.entrySet()) {
			text.put(entry.getKey().toString(), entry.getValue());
		}
		return text;
	}

	/**
	 * Reads alternating key and value pairs. An odd count throws ArrayIndexOutOfBoundsException,
	 * and a value that is not a Double throws ClassCastException.
	 */
	private static Map<String, Double> map(Object... entries) {
		final Map<String, Double> map = new HashMap<String, Double>();
		for (int i = 0; i < entries.length; i += 2) {
			map.put((String) entries[i], (Double) entries[i + 1]);
		}
		return map;
	}
}
