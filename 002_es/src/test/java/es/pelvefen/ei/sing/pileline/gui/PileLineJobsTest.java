/*
 * Runs each job of the PileLine plug-in through PileLineTestSupport.run, by operation class or by
 * id string, on resource files copied into a temporary folder for each test. It then checks the
 * returned data and the lines written to the outputs. load copies a named resource and reads it
 * with LoadGPFile, which gives GPData for .gp files and PileupData for pileups. Those results feed
 * the sort, join, range filter, sample analysis and export jobs. lines and positions read the
 * outputs back, so each check compares plain strings.
 */
package es.pelvefen.ei.sing.pileline.gui;

import static es.pelvefen.ei.sing.pileline.gui.PileLineTestSupport.copy;
import static es.pelvefen.ei.sing.pileline.gui.PileLineTestSupport.lines;
import static es.pelvefen.ei.sing.pileline.gui.PileLineTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.cnio.bioinfo.pileline.refgenomeindex.FaiGenomeIndex;
import es.cnio.bioinfo.pileline.refgenomeindex.PileLineGenomeIndex;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.sing.pileline.gui.export.ConvertPileup2Polyphen;
import es.pelvefen.ei.sing.pileline.gui.export.ConvertPileup2SIFT;
import es.pelvefen.ei.sing.pileline.gui.export.ConvertPileupData2Polyphen;
import es.pelvefen.ei.sing.pileline.gui.export.ConvertPileupData2SIFT;
import es.pelvefen.ei.sing.pileline.gui.genome.Genome;
import es.pelvefen.ei.sing.pileline.gui.genome.IndexGenomeOperation;
import es.pelvefen.ei.sing.pileline.gui.genome.LoadGenomeGPfilesOperation;
import es.pelvefen.ei.sing.pileline.gui.genome.LoadGenomeOperation;
import es.pelvefen.ei.sing.pileline.gui.gpdata.GPData;
import es.pelvefen.ei.sing.pileline.gui.gpdata.GPDataInterface;
import es.pelvefen.ei.sing.pileline.gui.gpdata.LoadGPFile;
import es.pelvefen.ei.sing.pileline.gui.gpdata.PileupData;
import es.pelvefen.ei.sing.pileline.gui.join.BasicFastJoin;
import es.pelvefen.ei.sing.pileline.gui.sort.PilelineSort;
import es.pelvefen.ei.sing.pileline.gui.sort.PilelineSortGPData;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test per job of the plug-in, each run through Core as its menu entry runs it.
 */
public class PileLineJobsTest {

	/**
	 * Resources are copied here, so jobs that write beside their input also write into this
	 * folder, which is removed after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startPlugins() {
		PileLineTestSupport.start();
	}

	/**
	 * Copies the resource into this test's folder first, so the loaded data points at a file the
	 * test owns, and returns the first output of LoadGPFile.
	 */
	private GPDataInterface load(String name) throws Exception {
		return (GPDataInterface) run(LoadGPFile.class, copy(name, tmp.getRoot())).get(0);
	}

	@Test
	public void loadsGPFile() throws Exception {
		GPDataInterface gp = load("a.gp");
		assertTrue(gp instanceof GPData);
		assertEquals("[GPData] a.gp", ((GPData) gp).getName());
		// The load job also places its result on the Core clipboard.
		assertTrue(Core.getInstance().getClipboard().getClipboardItem(gp) != null);
	}

	@Test
	public void loadsPileupFile() throws Exception {
		GPDataInterface gp = load("sampleA.var.pileup");
		assertTrue(gp instanceof PileupData);
		assertEquals("sampleA.var.pileup", gp.getFile().getName());
	}

	@Test
	public void indexesGenome() throws Exception {
		File index = new File(tmp.getRoot(), "genome.idx");
		// The job returns the index File it was given as its output.
		File out = (File) run(IndexGenomeOperation.class, copy("genome.fa", tmp.getRoot()), index).get(0);
		assertEquals(index, out);
		PileLineGenomeIndex genome = new PileLineGenomeIndex(index);
		assertEquals(Arrays.asList("chr1", "chr2"), genome.getSequenceNames());
		// Both ends of the range count: positions 9 to 12 give four bases.
		assertEquals("ACGT", genome.getSequence("chr1", 9, 12));
		assertEquals(12, genome.getSequenceLength("chr2"));
	}

	@Test
	public void loadsGenomeIndexOwnAndFai() throws Exception {
		File index = new File(tmp.getRoot(), "genome.idx");
		copy("genome.fa", tmp.getRoot());
		// The index must exist before LoadGenomeOperation reads it, so it is built here first.
		run(IndexGenomeOperation.class, new File(tmp.getRoot(), "genome.fa"), index);

		Genome own = (Genome) run(LoadGenomeOperation.class, index).get(0);
		// An index file loads as a PileLineGenomeIndex and a .fai file as a FaiGenomeIndex; both
		// must return the same bases for the same range.
		assertTrue(own.genIndex instanceof PileLineGenomeIndex);
		assertEquals("genome.idx", own.getName());

		Genome fai = (Genome) run(LoadGenomeOperation.class, copy("genome.fa.fai", tmp.getRoot())).get(0);
		assertTrue(fai.genIndex instanceof FaiGenomeIndex);
		assertEquals("ACGT", fai.genIndex.getSequence("chr1", 9, 12));
		// chr1 is 25 bases long, as the last assertion shows, so the range 21 to 30 is cut at the
		// end and gives the five bases 21 to 25.
		assertEquals("ACGTA", fai.genIndex.getSequence("chr1", 21, 30));
		assertEquals(own.genIndex.getSequence("chr2", 1, 12), fai.genIndex.getSequence("chr2", 1, 12));

		// Reads the same index as LoadGenomeOperation but leaves the genome's name empty.
		Genome gpFiles = (Genome) run(LoadGenomeGPfilesOperation.class, index).get(0);
		assertEquals("", gpFiles.getName());
		assertEquals(25, gpFiles.genIndex.getSequenceLength("chr1"));
	}

	@Test
	public void sorts() throws Exception {
		File out = new File(tmp.getRoot(), "sorted.gp");
		GPData sorted = (GPData) run(PilelineSort.class, copy("unsorted.gp", tmp.getRoot()), out).get(0);
		// Sequence names sort as text, so chr10 falls between chr1 and chr2, while positions sort
		// by number, so 3 comes before 20.
		List<String> expected = Arrays.asList("chr1\t3\tw", "chr1\t20\tz", "chr10\t3\ty", "chr2\t1\tv", "chr2\t5\tx");
		assertEquals(out, sorted.getFile());
		assertEquals(expected, lines(out));

		// The second form sorts data that is already loaded and takes its output as a path string
		// instead of a File.
		GPDataInterface unsorted = load("unsorted.gp");
		File out2 = new File(tmp.getRoot(), "sorted2.gp");
		GPData sorted2 = (GPData) run(PilelineSortGPData.class, unsorted, out2.getPath()).get(0);
		assertEquals(expected, lines(sorted2.getFile()));
	}

	@Test
	public void joinsBasic() throws Exception {
		File out = new File(tmp.getRoot(), "joined.gp");
		// Each line of a whose sequence and position match a line of b is written, followed by
		// that b line; lines with no partner are left out.
		run(BasicFastJoin.class, copy("a.gp", tmp.getRoot()), copy("b.gp", tmp.getRoot()), out);
		assertEquals(Arrays.asList("chr1\t3\ta1\tchr1\t3\tb1", "chr2\t7\ta3\tchr2\t7\tb3"), lines(out));
	}

	/**
	 * Inner, left, right and full outer joins; the output takes a's extension.
	 */
	@Test
	public void joinsAdvancedWithOuterVariants() throws Exception {
		GPDataInterface a = load("a.gp");
		GPDataInterface b = load("b.gp");
		// a holds chr1 3, chr1 20 and chr2 7, and b holds chr1 3, chr1 9 and chr2 7, so only 3 and
		// 7 pair up.
		String pair3 = "chr1\t3\ta1\tchr1\t3\tb1", pair7 = "chr2\t7\ta3\tchr2\t7\tb3";
		// An unmatched line gets NULL for the missing side: after a line of a, or before a line of
		// b.
		String left = "chr1\t20\ta2\tNULL", right = "NULL\tchr1\t9\tb2";
		// ports: a, b, output, left outer, no print A, no print B, columns (1-based), right outer
		assertEquals(Arrays.asList(pair3, pair7), advancedJoin(a, b, "inner", false, false));
		assertEquals(Arrays.asList(pair3, left, pair7), advancedJoin(a, b, "left", true, false));
		assertEquals(Arrays.asList(pair3, right, pair7), advancedJoin(a, b, "right", false, true));
		// The full join keeps every line in position order within a sequence, so b's chr1 9 comes
		// before a's chr1 20.
		assertEquals(Arrays.asList(pair3, right, left, pair7), advancedJoin(a, b, "full", true, true));
	}

	private List<String> advancedJoin(GPDataInterface a, GPDataInterface b, String name, boolean leftOuter, boolean rightOuter) throws Exception {
		// Columns 1 and 2 of each file are matched as sequence and position; the two false values
		// leave both sides printed, and .gp is added to the output name.
		GPData out = (GPData) run("join.advancedfastjoinuid", a, b, new File(tmp.getRoot(), name), leftOuter, false, false, 1, 2, 1, 2, rightOuter).get(0);
		assertEquals(name + ".gp", out.getFile().getName());
		return lines(out.getFile());
	}

	@Test
	public void rangeFilters() throws Exception {
		GPDataInterface positions = load("positions.gp");
		// Keeps the positions inside an interval of the bed file, p2 at 5 and p3 at 10: both ends
		// of the interval 5 to 10 count as inside.
		GPDataInterface bed = (GPDataInterface) run("rfilter.rfilterpluginoperationidII", positions, copy("intervals.bed", tmp.getRoot()), new File(tmp.getRoot(), "inbed")).get(0);
		assertEquals("inbed.gp", bed.getFile().getName());
		assertEquals(Arrays.asList("chr1\t5\tp2", "chr1\t10\tp3"), lines(bed.getFile()));
		// The gff file holds another interval, so p4 and p5 are kept here instead; the extension
		// decides how the file's columns are read.
		GPDataInterface gff = (GPDataInterface) run("rfilter.rfilterpluginoperationidII", positions, copy("intervals.gff", tmp.getRoot()), new File(tmp.getRoot(), "ingff")).get(0);
		assertEquals(Arrays.asList("chr1\t11\tp4", "chr1\t15\tp5"), lines(gff.getFile()));
	}

	/**
	 * An intervals file named neither bed nor gff is read in the default columns: start, end and
	 * sequence.
	 */
	@Test
	public void rangeFiltersWithOtherIntervalsFile() throws Exception {
		File intervals = new File(tmp.getRoot(), "intervals.txt");
		// One interval from 5 to 10 on chr1, written as start, end and sequence, keeps the same
		// lines as the bed file.
		Files.write(intervals.toPath(), Arrays.asList("5\t10\tchr1"), Charset.defaultCharset());
		GPDataInterface out = (GPDataInterface) run("rfilter.rfilterpluginoperationidII", load("positions.gp"), intervals, new File(tmp.getRoot(), "intxt")).get(0);
		assertEquals(Arrays.asList("chr1\t5\tp2", "chr1\t10\tp3"), lines(out.getFile()));
	}

	@Test
	public void rangeAnnotates() throws Exception {
		GPDataInterface positions = load("positions.gp");
		// Annotation keeps every position. A line inside an interval gets the bed line of that
		// interval appended; the other lines are written unchanged.
		GPDataInterface out = (GPDataInterface) run("rfilter.rfilterpluginoperationidIII", positions, copy("intervals.bed", tmp.getRoot()), new File(tmp.getRoot(), "annotated")).get(0);
		assertTrue(out instanceof GPData);
		assertEquals(Arrays.asList("chr1\t4\tp1", "chr1\t5\tp2\tchr1\t5\t10\tgeneA", "chr1\t10\tp3\tchr1\t5\t10\tgeneA",
				"chr1\t11\tp4", "chr1\t15\tp5", "chr2\t3\tp6"), lines(out.getFile()));
	}

	/**
	 * A variant only in A (2), only in B (3), in both with one genotype (5) and with two (7); the
	 * indel line of A (4) is left out.
	 */
	@Test
	public void analysesTwoSamples() throws Exception {
		// The prefix names the four outputs, as in out2smc.onlyA.pileup.
		File prefix = new File(tmp.getRoot(), "out2smc");
		Object result = run("smc.analysis2smcuid", load("sampleA.pileup"), load("sampleA.var.pileup"), load("sampleB.pileup"),
				load("sampleB.var.pileup"), prefix).get(0);
		// The single output is an array of four PileupData, in this order: only in A, only in B,
		// in both with two genotypes, in both with one.
		PileupData[] outputs = (PileupData[]) result;
		assertEquals("out2smc.onlyA.pileup", outputs[0].getFile().getName());
		assertEquals(Arrays.asList("2"), positions(outputs[0].getFile()));
		assertEquals(Arrays.asList("3"), positions(outputs[1].getFile()));
		assertEquals(Arrays.asList("7"), positions(outputs[2].getFile()));
		assertEquals(Arrays.asList("5"), positions(outputs[3].getFile()));
		// the variant line, then the consensus and its quality in A and in B
		assertTrue(lines(outputs[0].getFile()).get(0).endsWith("\tY\t40\tC\t38"));
		assertTrue(lines(outputs[1].getFile()).get(0).endsWith("\tG\t35\tK\t42"));
	}

	/**
	 * A prefix in a folder whose name holds a dot stays in that folder; a depth threshold of 12 drops
	 * the variants and genotypes read at depth 10 or 11, so only A's variant at 2 is left.
	 */
	@Test
	public void analysesTwoSamplesWithADepthThresholdInADottedFolder() throws Exception {
		File folder = tmp.newFolder("run.1");
		// ports: the four pileups, prefix, reference column, quality column, depth column, threshold
		PileupData[] outputs = (PileupData[]) run("smc.analysis2smcuid", load("sampleA.pileup"), load("sampleA.var.pileup"),
				load("sampleB.pileup"), load("sampleB.var.pileup"), new File(folder, "out"), 3, 5, 8, 12).get(0);
		// Whole paths are compared, so a prefix cut at the dot of run.1 would leave the folder and
		// fail here.
		assertEquals(new File(folder, "out.onlyA.pileup"), outputs[0].getFile());
		assertEquals(Arrays.asList("2"), positions(outputs[0].getFile()));
		assertEquals(Arrays.asList(), positions(outputs[1].getFile()));
		assertEquals(Arrays.asList(), positions(outputs[2].getFile()));
		assertEquals(Arrays.asList(), positions(outputs[3].getFile()));
	}

	/**
	 * Returns the second tab-separated field of each line, the position. A line without a tab
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static List<String> positions(File f) throws Exception {
		List<String> toret = new java.util.ArrayList<String>();
		for (String line : lines(f)) {
			toret.add(line.split("\t")[1]);
		}
		return toret;
	}

	/**
	 * Variants of every A sample and of no B sample.
	 */
	@Test
	public void analysesNSamples() throws Exception {
		File[] a = { copy("sampleA.var.pileup", tmp.getRoot()), copy("sampleB.var.pileup", tmp.getRoot()) };
		File[] b = { copy("sampleC.var.pileup", tmp.getRoot()) };
		File out = new File(tmp.getRoot(), "nsmc.txt");
		GPData result = (GPData) run("smc.analysisnsmcuid", a, b, out, false).get(0);
		assertEquals(out, result.getFile());
		// The header names each A file after seq, pos and ref. The one row is chr1 7 with
		// reference G, then the call of each A sample, R and A.
		assertEquals(Arrays.asList("#seq\tpos\tref\tsampleA.var.pileup\tsampleB.var.pileup", "chr1\t7\tG\tR\tA"), lines(out));
	}

	/**
	 * An output file that cannot be created is reported, not returned as a result.
	 */
	@Test
	public void nSamplesReportsAnOutputItCannotWrite() throws Exception {
		File[] a = { copy("sampleA.var.pileup", tmp.getRoot()) };
		File[] b = { copy("sampleC.var.pileup", tmp.getRoot()) };
		// A file stands where the output's folder should be.
		File out = new File(tmp.newFile("blocked"), "nsmc.txt");
		try {
			// The job must throw rather than return a GPData for an output it could not create.
			run("smc.analysisnsmcuid", a, b, out, false);
			fail("no error reported");
		} catch (RuntimeException e) {
			// reported
		}
	}

	@Test
	public void exportsToSiftAndPolyphen() throws Exception {
		// A SIFT line holds the chromosome number without chr, the position, 1 and ref/alt; a
		// Polyphen line holds chr:position and then ref/alt.
		List<String> sift = Arrays.asList("1,2,1,C/T", "1,5,1,A/G", "1,7,1,G/A");
		List<String> polyphen = Arrays.asList("chr1:2 C/T", "chr1:5 A/G", "chr1:7 G/A");
		File variants = copy("sampleA.var.pileup", tmp.getRoot());
		PileupData data = (PileupData) load("sampleA.var.pileup");

		// file forms: the output sits beside the input
		GPData out = (GPData) run(ConvertPileup2SIFT.class, variants, "f", "f").get(0);
		assertEquals(new File(tmp.getRoot(), "f.SIFT"), out.getFile());
		assertEquals(sift, lines(out.getFile()));
		out = (GPData) run(ConvertPileup2Polyphen.class, variants, "f").get(0);
		assertEquals(polyphen, lines(new File(tmp.getRoot(), "f.polyphen")));

		// clipboard forms
		out = (GPData) run(ConvertPileupData2SIFT.class, data, "c").get(0);
		assertEquals(sift, lines(new File(tmp.getRoot(), "c.SIFT")));
		out = (GPData) run(ConvertPileupData2Polyphen.class, data, "c").get(0);
		assertEquals(polyphen, lines(new File(tmp.getRoot(), "c.polyphen")));

		// the chooser of format
		out = (GPData) run("export.Export", data, new File(tmp.getRoot(), "e"), "SIFT").get(0);
		assertEquals(sift, lines(new File(tmp.getRoot(), "e.SIFT")));
		out = (GPData) run("export.Export", data, new File(tmp.getRoot(), "e"), "Polyphen").get(0);
		assertEquals(polyphen, lines(new File(tmp.getRoot(), "e.polyphen")));
	}
}
