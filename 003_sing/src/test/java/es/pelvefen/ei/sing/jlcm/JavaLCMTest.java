/*
 * Runs the JavaLCM command line on a bundled transaction file, writing to a fresh temporary file,
 * and reads the result back as text. Output lines are read in pairs, an itemset line and then its
 * transaction line, and each pair is joined into one string, so the assertions compare sets and
 * ignore output order. The first test also reads the same output through LCMBiClusters, where each
 * itemset becomes a bicluster: its items are the masses and its transaction indices are the
 * samples.
 */
package es.pelvefen.ei.sing.jlcm;

import static org.junit.Assert.assertEquals;

import es.pelvefen.ei.sing.bims.BiCluster;
import es.pelvefen.ei.sing.bims.lcm.LCMBiClusters;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The LCM closed itemset miner on four transactions: {1,2,3}, {1,2}, {2,3} and {1,2,3,4}.
 */
public class JavaLCMTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String mine(String... options) throws Exception {
		final File output = this.folder.newFile();
		// The input and output arguments fill the first four slots, and copyOf pads the array with
		// nulls so the options can be copied in after them; mine("--min-sup", "2") gives six
		// arguments.
		final String[] args = Arrays.copyOf(new String[] { "-i", new File(JavaLCMTest.class.getResource("/jlcm/transactions.txt").toURI()).getPath(), "-o", output.getPath() }, 4 + options.length);
		System.arraycopy(options, 0, args, 4, options.length);
		JavaLCM.main(args);
		return new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
	}

	/** Each itemset of the output with its transactions. */
	private static Set<String> itemsets(String output) {
		final Set<String> itemsets = new HashSet<String>();
		final String[] lines = output.split("\n");
		// An itemset line is joined with the line after it, so "1 2" and "(0 1 3)" become "1 2 (0
		// 1 3)"; an odd last line is dropped, and empty output splits to one empty line and gives
		// an empty set.
		for (int i = 0; i + 1 < lines.length; i += 2) {
			itemsets.add(lines[i].trim() + " " + lines[i + 1].trim());
		}
		return itemsets;
	}

	private static Set<String> set(String... itemsets) {
		return new HashSet<String>(Arrays.asList(itemsets));
	}

	@Test
	public void closedItemsetsReadAsBiclusters() throws Exception {
		final String output = this.mine("--min-sup", "2");
		assertEquals(set("2 (0 1 2 3)", "1 2 (0 1 3)", "2 3 (0 2 3)", "1 2 3 (0 3)"), itemsets(output));

		// Items are the masses, transactions the samples
		final File lcm = this.folder.newFile();
		Files.write(lcm.toPath(), output.getBytes(StandardCharsets.UTF_8));
		final Set<String> biclusters = new HashSet<String>();
		for (BiCluster bicluster : new LCMBiClusters(lcm, true)) {
			biclusters.add(bicluster.getMasses() + " " + bicluster.getSamples());
		}
		assertEquals(set("[2] [0, 1, 2, 3]", "[1, 2] [0, 1, 3]", "[2, 3] [0, 2, 3]", "[1, 2, 3] [0, 3]"), biclusters);
	}

	@Test
	public void supportAndSizeThresholds() throws Exception {
		// Support 1 adds the itemset of the last transaction only
		assertEquals(set("2 (0 1 2 3)", "1 2 (0 1 3)", "2 3 (0 2 3)", "1 2 3 (0 3)", "1 2 3 4 (3)"), itemsets(this.mine()));
		// With support 3, {1, 2, 3} drops out because only transactions 0 and 3 contain it.
		assertEquals(set("2 (0 1 2 3)", "1 2 (0 1 3)", "2 3 (0 2 3)"), itemsets(this.mine("--min-sup", "3")));
		assertEquals(set("1 2 (0 1 3)", "2 3 (0 2 3)", "1 2 3 (0 3)"), itemsets(this.mine("--min-sup", "2", "--min-pat", "2")));
		assertEquals(set("2 (0 1 2 3)", "1 2 (0 1 3)", "2 3 (0 2 3)"), itemsets(this.mine("--min-sup", "2", "--max-pat", "2")));
		// A maximum under the minimum mines nothing
		assertEquals("", this.mine("--min-pat", "3", "--max-pat", "2"));
	}
}
