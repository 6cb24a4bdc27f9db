package es.pelvefen.ei.sing.pileline.gui.gpfilesviewer;

import static es.pelvefen.ei.sing.pileline.gui.PileLineTestSupport.copy;
import static es.pelvefen.ei.sing.pileline.gui.PileLineTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.sing.pileline.gui.PileLineTestSupport;
import es.pelvefen.ei.sing.pileline.gui.gpdata.GPDataInterface;
import es.pelvefen.ei.sing.pileline.gui.gpdata.LoadGPFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The GP file viewer pages through a file 20 lines at a time, goes back page by page, seeks a range
 * and changes chromosome.
 */
public class GPFilesViewerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startPlugins() {
		PileLineTestSupport.start();
	}

	/**
	 * The first and last position the table shows, and how many rows.
	 */
	private static String shown(GPFilesViewer viewer) {
		List<String> positions = new ArrayList<String>();
		for (int i = 0; i < viewer.dataModel.getRowCount(); i++) {
			positions.add((String) viewer.dataModel.getValueAt(i, 1));
		}
		return positions.get(0) + ".." + positions.get(positions.size() - 1) + " (" + positions.size() + ")";
	}

	@Test
	public void pagesAndSeeks() throws Exception {
		// chr1 holds positions 10, 20, ..., 450; chr2 holds 1 to 5
		GPDataInterface gp = (GPDataInterface) run(LoadGPFile.class, copy("paging.gp", tmp.getRoot())).get(0);
		GPFilesViewer viewer = new GPFilesViewer(gp);
		assertEquals("10..200 (20)", shown(viewer));
		assertTrue(viewer.nextPageButton.isEnabled());
		assertFalse(viewer.lastPageButton.isEnabled());

		viewer.nextPageButton.doClick();
		assertEquals("210..400 (20)", shown(viewer));
		assertEquals("Viewing chromosoma chr1 at positions [210,400]", viewer.currentLabel.getText());
		viewer.nextPageButton.doClick();
		assertEquals("410..450 (5)", shown(viewer));
		assertFalse(viewer.nextPageButton.isEnabled());

		viewer.lastPageButton.doClick();
		assertEquals("210..400 (20)", shown(viewer));
		assertEquals("210", viewer.gpText.getText());
		viewer.lastPageButton.doClick();
		assertEquals("10..200 (20)", shown(viewer));
		assertFalse(viewer.lastPageButton.isEnabled());
		viewer.nextPageButton.doClick();
		assertEquals("210..400 (20)", shown(viewer));

		viewer.gpText.setText("300");
		viewer.gpFinalText.setText("340");
		((GPLeftPanel) viewer.leftPanel).seek();
		assertEquals("300..340 (5)", shown(viewer));
		assertFalse(viewer.lastPageButton.isEnabled());

		viewer.chromosomasCB.setSelectedIndex(1);
		assertEquals("1..5 (5)", shown(viewer));
	}

	/**
	 * A range without lines shows an empty table and offers no next page.
	 */
	@Test
	public void seeksARangeWithoutLines() throws Exception {
		GPFilesViewer viewer = new GPFilesViewer((GPDataInterface) run(LoadGPFile.class, copy("paging.gp", tmp.getRoot())).get(0));
		viewer.gpText.setText("500");
		viewer.gpFinalText.setText("600");
		((GPLeftPanel) viewer.leftPanel).seek();
		assertEquals(0, viewer.dataModel.getRowCount());
		assertFalse(viewer.nextPageButton.isEnabled());
	}

	/**
	 * A chromosome of one line can be chosen; the first row gives the position shown.
	 */
	@Test
	public void readsTheFirstRow() throws Exception {
		// chr1 holds positions 4 to 15, chr2 one line at 3
		GPFilesViewer viewer = new GPFilesViewer((GPDataInterface) run(LoadGPFile.class, copy("positions.gp", tmp.getRoot())).get(0));
		viewer.chromosomasCB.setSelectedIndex(1);
		assertEquals("3", viewer.gpText.getText());
		assertEquals("Viewing chromosoma chr2 at positions [3,3]", viewer.currentLabel.getText());
	}

	/**
	 * A file that cannot be sought, such as an unsorted one, is reported, not shown as an empty table.
	 */
	@Test
	public void reportsAFileItCannotSeek() throws Exception {
		GPDataInterface gp = (GPDataInterface) run(LoadGPFile.class, copy("unsorted.gp", tmp.getRoot())).get(0);
		RuntimeException e = assertThrows(RuntimeException.class, () -> new GPFilesViewer(gp));
		assertTrue(e.getCause() instanceof IOException);
	}

	/**
	 * An export's file has no (sequence, position) columns: its lines are shown as written.
	 */
	@Test
	public void showsTheLinesOfAnExport() throws Exception {
		GPDataInterface data = (GPDataInterface) run(LoadGPFile.class, copy("sampleA.var.pileup", tmp.getRoot())).get(0);
		GPFilesViewer viewer = new GPFilesViewer((GPDataInterface) run("export.Export", data, new File(tmp.getRoot(), "e"), "Polyphen").get(0));
		JTextArea lines = (JTextArea) ((JScrollPane) viewer.getComponent(0)).getViewport().getView();
		assertEquals("chr1:2 C/T\nchr1:5 A/G\nchr1:7 G/A\n", lines.getText());
	}
}
