/*
 * Loads a small genome through the same operation path as its menu entry, opens it in a
 * GenomicViewer, attaches a pileup track and a BED file copied into a per-test temporary folder,
 * then moves the window and checks what the right panel reports. The plug-ins are started once for
 * the class, before any test runs an operation.
 */
package es.pelvefen.ei.sing.pileline.gui.genomicviewer;

import static es.pelvefen.ei.sing.pileline.gui.PileLineTestSupport.copy;
import static es.pelvefen.ei.sing.pileline.gui.PileLineTestSupport.run;
import static org.junit.Assert.assertEquals;

import es.pelvefen.ei.sing.pileline.gui.PileLineTestSupport;
import es.pelvefen.ei.sing.pileline.gui.genome.Genome;
import es.pelvefen.ei.sing.pileline.gui.genome.LoadGenomeOperation;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The genome view shows the reference of its window, a track's chosen column and the intervals in
 * the window.
 */
public class GenomicViewerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startPlugins() {
		PileLineTestSupport.start();
	}

	@Test
	public void showsTracks() throws Exception {
		// The FASTA is copied only so it sits beside the index given to the load operation; its
		// returned file is not needed.
		copy("genome.fa", tmp.getRoot());
		Genome genome = (Genome) run(LoadGenomeOperation.class, copy("genome.fa.fai", tmp.getRoot())).get(0);
		GenomicViewer viewer = new GenomicViewer(genome);
		File pileup = copy("sampleA.pileup", tmp.getRoot());
		File bed = copy("intervals.bed", tmp.getRoot());
		viewer.addTrack(pileup);
		viewer.addIntervals(bed);
		// The width is set before goTo, so a window starting at 3 spans positions 3 to 8, the six
		// keys of the track map.
		viewer.widthText.setText("6");
		viewer.goTo("chr1", 3);
		NormalRightPanel panel = (NormalRightPanel) viewer.rightPanel;

		assertEquals("GTACGT", panel.referenceBases());
		assertEquals("{3=G, 4=T, 5=G, 6=C, 7=R, 8=T}", panel.trackValues(pileup).toString());
		// Column 7 replaces the base column with numeric values, here 10 and 11.
		panel.setpileupColumnToDisplay(7);
		assertEquals("{3=11, 4=11, 5=10, 6=10, 7=10, 8=10}", panel.trackValues(pileup).toString());
		assertEquals(1, panel.intervalsInWindow(bed).size());

		viewer.goTo("chr2", 1);
		assertEquals("TTTTGG", panel.referenceBases());
		// The pileup has no lines inside this chr2 window, so the map is empty.
		assertEquals("{}", panel.trackValues(pileup).toString());
		assertEquals("geneB", panel.intervalsInWindow(bed).get(0)[3]);

		viewer.removeFile(pileup, viewer.gpFiles);
		viewer.goTo("chr1", 3);
		// Once removed, the track yields nothing even where it had six values.
		assertEquals("{}", panel.trackValues(pileup).toString());

		BufferedImage image = new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB);
		viewer.setSize(600, 200);
		viewer.doLayout();
		// The panel is sized to its preferred size after layout, so its rows paint at the pixel
		// offsets the assertion uses.
		panel.setSize(panel.getPreferredSize());
		panel.paint(image.getGraphics());
		// the interval row, now third, holds geneA's bar over positions 6 to 8
		assertEquals(new java.awt.Color(120, 170, 120).getRGB(), image.getRGB(250, 45));
	}

	/**
	 * A BED start is zero-based: geneA, written from 5 to 10, covers positions 6 to 10.
	 */
	@Test
	public void readsBedStartsAsZeroBased() throws Exception {
		copy("genome.fa", tmp.getRoot());
		GenomicViewer viewer = new GenomicViewer((Genome) run(LoadGenomeOperation.class, copy("genome.fa.fai", tmp.getRoot())).get(0));
		File bed = copy("intervals.bed", tmp.getRoot());
		viewer.addIntervals(bed);
		viewer.goTo("chr1", 3);
		// Element 1 of an interval holds its start.
		assertEquals(6, ((NormalRightPanel) viewer.rightPanel).intervalsInWindow(bed).get(0)[1]);
	}
}
