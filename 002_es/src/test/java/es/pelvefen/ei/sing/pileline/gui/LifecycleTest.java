/*
 * Loads GP and pileup files onto the clipboard one by one, then removes them, checking after each
 * step which operations are enabled. enabled() reports the six operations of IDS as a string of 0s
 * and 1s, one per operation. Removal by index relies on getAllItems listing items in load order.
 */
package es.pelvefen.ei.sing.pileline.gui;

import static es.pelvefen.ei.sing.pileline.gui.PileLineTestSupport.copy;
import static es.pelvefen.ei.sing.pileline.gui.PileLineTestSupport.run;
import static org.junit.Assert.assertEquals;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.sing.pileline.gui.gpdata.LoadGPFile;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The operations the lifecycle enables as GP and pileup data fill the clipboard, and disables as it
 * empties.
 */
public class LifecycleTest {

	/**
	 * Order of the digits in enabled(): two range filters, join, two sample comparisons, export.
	 */
	private static final List<String> IDS = Arrays.asList("rfilter.rfilterpluginoperationidII", "rfilter.rfilterpluginoperationidIII",
			"join.advancedfastjoinuid", "smc.analysisnsmcuid", "smc.analysis2smcuid", "export.Export");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startPlugins() {
		PileLineTestSupport.start();
	}

	/**
	 * Which of IDS are enabled, as 0/1 in IDS' order.
	 */
	private static String enabled() {
		StringBuilder toret = new StringBuilder();
		for (String id : IDS) {
			toret.append(Core.getInstance().getOperationById(id).isEnabled() ? '1' : '0');
		}
		return toret.toString();
	}

	@Test
	public void enablesOperationsAsTheClipboardFills() throws Exception {
		// Starts from an empty clipboard, so data left by other tests cannot enable anything.
		PileLineTestSupport.clearClipboard();
		assertEquals("000000", enabled());
		run(LoadGPFile.class, copy("a.gp", tmp.getRoot()));
		assertEquals("110000", enabled());
		run(LoadGPFile.class, copy("sampleA.pileup", tmp.getRoot()));
		// One pileup adds join, the first sample comparison and export.
		assertEquals("111101", enabled());
		run(LoadGPFile.class, copy("b.gp", tmp.getRoot()));
		assertEquals("111101", enabled());
		run(LoadGPFile.class, copy("sampleB.pileup", tmp.getRoot()));
		// The two-sample comparison turns on only with the second pileup.
		assertEquals("111111", enabled());

		List<ClipboardItem> items = Core.getInstance().getClipboard().getAllItems();
		Core.getInstance().getClipboard().removeClipboardItem(items.get(3));
		// Removing sampleB turns the two-sample comparison off. Removing sampleA as well leaves
		// a.gp and b.gp, which still keep join and the first comparison on.
		assertEquals("111101", enabled());
		Core.getInstance().getClipboard().removeClipboardItem(items.get(1));
		assertEquals("111100", enabled());
		Core.getInstance().getClipboard().removeClipboardItem(items.get(2));
		assertEquals("110000", enabled());
		Core.getInstance().getClipboard().removeClipboardItem(items.get(0));
		assertEquals("000000", enabled());
	}
}
