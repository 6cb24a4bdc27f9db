package es.pelvefen.ei.sing.pileline.gui;

import static es.pelvefen.ei.sing.pileline.gui.PileLineTestSupport.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.cnio.bioinfo.pileline.core.DefaultProgressHandler;
import es.cnio.bioinfo.pileline.core.FastSeeker;
import es.cnio.bioinfo.pileline.core.GenomicOrder;
import es.cnio.bioinfo.pileline.tools.processing.FastJoin;
import es.cnio.bioinfo.pileline.tools.processing.Pileup2SIFT;
import es.cnio.bioinfo.pileline.tools.processing.RFilter;
import es.cnio.bioinfo.pileline.tools.processing.Sort;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the PileLine replacement the jobs rest on: the one ordering of Sort, FastJoin and
 * FastSeeker, the outer cases of the join, the interval edges and window of the range filter, and
 * the ranges FastSeeker returns.
 */
public class PileLineRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes with the platform's default charset and line separator; lines() reads back with the
	 * same charset.
	 */
	private File write(String name, String... lines) throws IOException {
		File f = new File(tmp.getRoot(), name);
		PrintWriter w = new PrintWriter(f);
		for (String line : lines) {
			w.println(line);
		}
		w.close();
		return f;
	}

	private static List<String> toLines(ByteArrayOutputStream bytes) {
		String s = bytes.toString();
		// An empty output gives an empty list, not one empty line. The split accepts both line
		// endings and drops the final newline.
		return s.length() == 0 ? new ArrayList<String>() : Arrays.asList(s.split("\r?\n"));
	}

	/**
	 * Sequence names in String order, positions in numeric order, equal keys in input order, headers
	 * first; the columns Sort takes are 0-based.
	 */
	@Test
	public void sortOrdersSequenceThenPositionStably() throws Exception {
		// The key columns are 1 (sequence) and 2 (position), counted from 0. Position 9 must sort
		// before 10 and 100, which String order would not give. a and c share a key and keep their
		// input order.
		String input = "#id\tseq\tpos\nx\tchr2\t5\na\tchr1\t10\nb\tchr1\t9\nc\tchr1\t10\nd\tchrX\t1\ne\tchr1\t100\n";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Sort.main(new BufferedReader(new StringReader(input)), new PrintStream(bytes), tmp.getRoot(), 1, 2, new DefaultProgressHandler());
		assertEquals(Arrays.asList("#id\tseq\tpos", "b\tchr1\t9", "a\tchr1\t10", "c\tchr1\t10", "e\tchr1\t100", "x\tchr2\t5", "d\tchrX\t1"),
				toLines(bytes));
	}

	/**
	 * A file larger than one run is sorted in several runs and merged; FastSeeker and FastJoin accept
	 * the result.
	 */
	@Test
	public void sortMergesRunsIntoTheOrderFastSeekerAndFastJoinRead() throws Exception {
		// A fixed seed makes the 250,000 lines, and so the run boundaries, the same on every run.
		Random random = new Random(7);
		int n = 250000;
		String[] lines = new String[n];
		for (int i = 0; i < n; i++) {
			lines[i] = "chr" + (1 + random.nextInt(12)) + "\t" + (1 + random.nextInt(1000000)) + "\t" + i;
		}
		File in = write("big.gp", lines);
		File out = new File(tmp.getRoot(), "big.sorted.gp");
		DefaultProgressHandler handler = new DefaultProgressHandler();
		PrintStream ps = new PrintStream(out);
		Sort.main(new BufferedReader(new FileReader(in)), ps, tmp.getRoot(), 0, 1, handler);
		ps.close();
		// The handler counts every input line, both as the total and as the steps done.
		assertEquals(n, handler.getTotal());
		assertEquals(n, handler.getCurrentStep());
		List<String> sorted = lines(out);
		assertEquals(n, sorted.size());
		for (int i = 1; i < n; i++) {
			// Each line's key must not be greater than the next line's key.
			assertTrue(sorted.get(i), GenomicOrder.key(sorted.get(i - 1), 0, 1).compareTo(GenomicOrder.key(sorted.get(i), 0, 1)) <= 0);
		}
		assertEquals(12, new FastSeeker(out).getSequences().size());
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		// This is a self-join on the 1-based keys 1 and 2. Every line pairs at least with itself,
		// so at least n lines come out.
		FastJoin.main(out, out, 1, 2, 1, 2, false, false, false, true, new PrintStream(joined));
		assertTrue(toLines(joined).size() >= n);
	}

	@Test
	public void unsortedInputsAreRefused() throws Exception {
		// positions goes back within chr1, and sequences returns to chr1 after chr2. Both must be
		// refused by the seeker and by the join.
		File positions = write("pos.gp", "chr1\t5", "chr1\t3");
		File sequences = write("seq.gp", "chr1\t5", "chr2\t1", "chr1\t7");
		File sorted = write("ok.gp", "chr1\t1");
		for (File bad : new File[] { positions, sequences }) {
			try {
				new FastSeeker(bad);
				fail("FastSeeker took " + bad.getName());
			} catch (IOException e) {
				assertTrue(e.getMessage().contains("not sorted"));
			}
			try {
				// The unsorted file is given as the join's second file.
				FastJoin.main(sorted, bad, 1, 2, 1, 2, true, true, false, false, new PrintStream(new ByteArrayOutputStream()));
				fail("FastJoin took " + bad.getName());
			} catch (IOException e) {
				assertTrue(e.getMessage().contains("not sorted"));
			}
		}
	}

	/**
	 * Equal keys pair every line of a with every line of b; noPrintA and noPrintB leave a side out;
	 * the key columns of each file are 1-based and may differ.
	 */
	@Test
	public void joinPairsEqualKeysAndLeavesSidesOut() throws Exception {
		File a = write("a.gp", "chr1\t5\ta1", "chr1\t5\ta2", "chr1\t6\ta3");
		File b = write("b.gp", "b1\tchr1\t5", "b2\tchr1\t5", "b4\tchr2\t1");
		assertEquals(Arrays.asList("chr1\t5\ta1\tb1\tchr1\t5", "chr1\t5\ta1\tb2\tchr1\t5", "chr1\t5\ta2\tb1\tchr1\t5", "chr1\t5\ta2\tb2\tchr1\t5"),
				join(a, b, false, false, false, false));
		// Right outer with a left out gives the b side of each pair, then b4, which has no match.
		// a3, unmatched on the left, is dropped.
		assertEquals(Arrays.asList("b1\tchr1\t5", "b2\tchr1\t5", "b1\tchr1\t5", "b2\tchr1\t5", "b4\tchr2\t1"), join(a, b, false, true, true, false));
		// Left outer with b left out gives the a side of each pair, then a3.
		assertEquals(Arrays.asList("chr1\t5\ta1", "chr1\t5\ta1", "chr1\t5\ta2", "chr1\t5\ta2", "chr1\t6\ta3"), join(a, b, true, false, false, true));
		// With both sides left out, only the key of each pair or unmatched line is written, in key
		// order.
		assertEquals(Arrays.asList("chr1\t5", "chr1\t5", "chr1\t5", "chr1\t5", "chr1\t6", "chr2\t1"), join(a, b, true, true, true, true));
	}

	private static List<String> join(File a, File b, boolean left, boolean right, boolean noPrintA, boolean noPrintB) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The keys are columns 1 and 2 in a, and columns 2 and 3 in b.
		FastJoin.main(a, b, 1, 2, 2, 3, left, right, noPrintA, noPrintB, new PrintStream(bytes));
		return toLines(bytes);
	}

	/**
	 * Both ends of an interval are inside; the window widens it on each side; a position inside
	 * several intervals is annotated once per interval; a long interval is found behind shorter ones.
	 */
	@Test
	public void rangeFilterEdgesAndWindow() throws Exception {
		String positions = "#seq\tpos\nchr1\t4\nchr1\t5\nchr1\t9\nchr1\t11\nchr1\t13\nchr1\t14\n";
		// A is [5,10] and B is [8,12]. The track line and the positions header are not data; the
		// header is copied to the output.
		String intervals = "track name=t\nchr1\t5\t10\tA\nchr1\t8\t12\tB\n";
		assertEquals(Arrays.asList("#seq\tpos", "chr1\t5", "chr1\t9", "chr1\t11"), rfilter(positions, intervals, 0, false));
		// A window of 1 widens the intervals to [4,11] and [7,13], so 4 and 13 get in and 14 stays
		// out.
		assertEquals(Arrays.asList("#seq\tpos", "chr1\t4", "chr1\t5", "chr1\t9", "chr1\t11", "chr1\t13"), rfilter(positions, intervals, 1, false));
		// Annotating keeps every line. A position gets one line per interval holding it, with the
		// interval appended, or its bare line when no interval holds it.
		assertEquals(Arrays.asList("#seq\tpos", "chr1\t4\tchr1\t5\t10\tA", "chr1\t5\tchr1\t5\t10\tA", "chr1\t9\tchr1\t5\t10\tA",
				"chr1\t9\tchr1\t8\t12\tB", "chr1\t11\tchr1\t5\t10\tA", "chr1\t11\tchr1\t8\t12\tB", "chr1\t13\tchr1\t8\t12\tB", "chr1\t14"),
				rfilter(positions, intervals, 1, true));
		// L starts first but ends last, so 50 lies only in L, after S and T have ended.
		assertEquals(Arrays.asList("chr1\t50"), rfilter("chr1\t50\nchr1\t150\n", "chr1\t1\t100\tL\nchr1\t20\t30\tS\nchr1\t40\t45\tT\n", 0, false));
	}

	private static List<String> rfilter(String positions, String intervals, int window, boolean annotate) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Positions use columns 1 and 2. Intervals use 1, 2 and 3 for sequence, start and end.
		RFilter.main(new BufferedReader(new StringReader(positions)), new BufferedReader(new StringReader(intervals)), 1, 2, 1, 2, 3, window, annotate,
				new PrintStream(bytes));
		return toLines(bytes);
	}

	/**
	 * From a position to the end of its sequence, or within [start, end], across the offsets the
	 * seeker keeps every 128 lines; null for an absent sequence.
	 */
	@Test
	public void fastSeekerRanges() throws Exception {
		String[] lines = new String[1003];
		lines[0] = "#header";
		for (int i = 1; i <= 1000; i++) {
			lines[i] = "chr1\t" + (2 * i) + "\tv" + i;
		}
		lines[1001] = "chr2\t1\tw1";
		lines[1002] = "chr2\t1\tw2";
		FastSeeker seeker = new FastSeeker(write("even.gp", lines));
		assertEquals(Arrays.asList("chr1", "chr2"), new ArrayList<String>(seeker.getSequences()));
		assertEquals(Arrays.asList("256", "258"), positions(seeker.seek("chr1", 255, 259)));
		assertEquals(Arrays.asList("258"), positions(seeker.seek("chr1", 258, 258)));
		// Seeking from a position runs to the end of the sequence.
		assertEquals(Arrays.asList("2000"), positions(seeker.seek("chr1", 1999)));
		// Past the last position the iterator is empty, not null.
		assertEquals(Arrays.asList(), positions(seeker.seek("chr1", 2001)));
		assertEquals(1000, positions(seeker.seek("chr1", 0)).size());
		// Equal positions are both returned, in file order.
		assertEquals(Arrays.asList("chr2\t1\tw1", "chr2\t1\tw2"), list(seeker.seek("chr2", 1, 1)));
		assertNull(seeker.seek("chr3", 1));
		assertNull(seeker.seek("chr3", 1, 10));
	}

	private static List<String> list(Iterator<String> it) {
		List<String> toret = new ArrayList<String>();
		while (it.hasNext()) {
			toret.add(it.next());
		}
		return toret;
	}

	private static List<String> positions(Iterator<String> it) {
		List<String> toret = new ArrayList<String>();
		for (String line : list(it)) {
			toret.add(line.split("\t")[1]);
		}
		return toret;
	}

	/**
	 * Each non-reference base of the IUPAC consensus is one variant; no-calls and reference calls
	 * give none.
	 */
	@Test
	public void exportDecodesTheConsensus() throws Exception {
		// The columns are sequence, position, reference, consensus and quality. K stands for G or
		// T, so it gives two variants against A. N, and a call equal to the reference regardless
		// of case, give none. The chromosome is written without "chr".
		String pileup = "chr3\t10\tA\tK\t30\nchr3\t11\tC\tN\t0\nchr3\t12\tg\tG\t30\nchr3\t13\tT\tC\t30\n";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Pileup2SIFT.main(new BufferedReader(new StringReader(pileup)), new PrintStream(bytes));
		assertEquals(Arrays.asList("3,10,1,A/G", "3,10,1,A/T", "3,13,1,T/C"), toLines(bytes));
	}
}
