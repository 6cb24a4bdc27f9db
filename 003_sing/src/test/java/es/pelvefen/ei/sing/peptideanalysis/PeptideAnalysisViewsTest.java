/*
 * Builds the Swing views of loaded datatypes without showing them and inspects them through their
 * component trees. find walks a container depth-first to reach the table, chart or combo box
 * inside a view. export writes a CSVTable's filtered view or its selection to a temporary file and
 * reads the lines back. Fixtures and jobs come from PeptideAnalysisJobsTest, so the platform must
 * be started first.
 */
package es.pelvefen.ei.sing.peptideanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;
import es.pelvefen.ei.sing.peptideanalysis.gui.ExperimentalDataViewer;
import es.pelvefen.ei.sing.peptideanalysis.gui.IntraClassAnalysisView;
import es.pelvefen.ei.sing.peptideanalysis.gui.MatrixDataSetViewer;
import es.pelvefen.ei.sing.peptideanalysis.gui.MatrixDataViewer;
import es.pelvefen.ei.sing.peptideanalysis.gui.SpectraViewer;
import es.pelvefen.ei.sing.peptideanalysis.gui.SpectrumDataViewer;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.IntersecStrain;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.swingx.testfilters.LowerOrEqualsTester;
import es.pelvefen.ei.sing.swingx.testfilters.TestRowFilter;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;

import org.jfree.chart.ChartPanel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The views of the plug-in's datatypes, with their row filters and CSV export.
 */
public class PeptideAnalysisViewsTest {

	@BeforeClass
	public static void startPlugin() {
		// The fixture helpers run jobs through the core, so the plug-in must be launched before
		// any view is built.
		PeptideAnalysisJobsTest.startPlugin();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Container container, Class<T> type) {
		// Depth-first and pre-order: a nested container is searched fully before its later
		// siblings, and the first match wins. It returns null when nothing matches, which makes a
		// caller that dereferences the result fail with a NullPointerException.
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return (T) component;
			} else if (component instanceof Container) {
				final T found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static List<String> export(CSVTable table, boolean selection) throws Exception {
		final File csv = File.createTempFile("table", ".csv");
		csv.deleteOnExit();
		// Either export writes the header line first, then the rows in view order.
		if (selection) {
			table.exportSelectionToFile(csv);
		} else {
			table.exportViewToFile(csv);
		}
		return Files.readAllLines(csv.toPath());
	}

	@Test
	public void experimentalDataView() throws Exception {
		final ExperimentalData data = PeptideAnalysisJobsTest.experimentalData();
		final ExperimentalDataViewer view = new ExperimentalDataViewer(data);

		assertEquals(2, view.getDataViewers().size());
		final CSVTable table = view.getDataViewers().get(0).getTable();
		// Column 1 is the intensity. The export shows that rows of intensity 50 or less are
		// hidden, leaving three of s1's five peaks.
		table.setRowFilter(new TestRowFilter<Object, Object>(new LowerOrEqualsTester<Float>(50f), 1));
		assertEquals(Arrays.asList("m/z,Intensity", "1000.52,100.0", "1002.51,60.0", "1500.75,80.0"), export(table, false));

		// Selected rows are marked on the chart, drawn before as on screen
		find(view, ChartPanel.class).getChart().createBufferedImage(600, 400);
		// The index counts rows of the filtered view, so row 2 is 1500.75 rather than s1's third
		// peak overall.
		table.setRowSelectionInterval(2, 2);
		assertEquals(Arrays.asList("m/z,Intensity", "1500.75,80.0"), export(table, true));

		// A spectrum of the data is shown in its own tab
		assertTrue(view.showClipboardItem(data.data[1]));
		// The second spectrum of the data opens the tab at index 1.
		assertEquals(1, find(view, MatrixDataSetViewer.class).getSelectedIndex());

		// The other constructor also makes one viewer per spectrum.
		assertEquals(2, new ExperimentalDataViewer(data, true).getDataViewers().size());
	}

	@Test
	public void spectrumViews() throws Exception {
		// The rows are the five peaks of s1; s2 below has six.
		assertEquals(5, find(new SpectrumDataViewer(PeptideAnalysisJobsTest.spectrum("s1.csv")), CSVTable.class).getRowCount());
		assertEquals(6, find(new SpectraViewer(PeptideAnalysisJobsTest.spectrum("s2.csv")), CSVTable.class).getRowCount());
	}

	@Test
	public void matrixDataViewFiltersOverlapping() throws Exception {
		final MatrixDataViewer view = new MatrixDataViewer(PeptideAnalysisJobsTest.inSilicoData());
		// The first combo box in the tree is taken to be the overlapping selector.
		final JComboBox<?> overlapping = find(view, JComboBox.class);

		// Index 1 keeps the two overlapping peptides (1000.50 and 1003.80), index 2 the two
		// others, and index 0 all four.
		overlapping.setSelectedIndex(1);
		assertEquals(2, view.getTable().getRowCount());
		// Column 1 holds the mass, so the second kept row is 1003.8.
		assertEquals(1003.8f, view.getTable().getValueAt(1, 1));
		overlapping.setSelectedIndex(2);
		assertEquals(2, view.getTable().getRowCount());
		overlapping.setSelectedIndex(0);
		assertEquals(4, view.getTable().getRowCount());
	}

	@Test
	public void intraClassAnalysisView() throws Exception {
		// This is the same strain intersection as in the jobs test, whose matrix has rows 100.05,
		// about 200, 300 and 400.05.
		final IntersectedStrainResult result = (IntersectedStrainResult) PeptideAnalysisJobsTest.run(IntersecStrain.class,
			PeptideAnalysisJobsTest.strains(), IntraNormalizations.None, MassPeptideToleranceType.ABSOLUTE, 0.5f).get(0);
		final CSVTable table = find(new IntraClassAnalysisView(result), CSVTable.class);

		// The default thresholds keep the masses present in every spectrum of one strain and in
		// none of the other; the presences are exported as fractions
		assertEquals(Arrays.asList("Peak,A,B", "100.05,1.0000,0.0000", "400.05,0.0000,1.0000"), export(table, false));
	}
}
