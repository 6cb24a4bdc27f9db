/*
 * Builds the biomarker identification views from data that operations produce through
 * BiJobsTest.run, then checks their structure: tab counts and titles, table row counts, child
 * component counts and the clipboard items a viewer accepts. The helper find walks a Swing
 * component tree and collects every component of a given type. The tests use it to reach nested
 * tables, tabbed panes and check boxes. The strain matrix test drives the group filter on the
 * event dispatch thread, then reads the rows that remain in the filtered search table.
 */
package es.pelvefen.ei.sing.bi;

import static es.pelvefen.ei.sing.bi.BiJobsTest.classes;
import static es.pelvefen.ei.sing.bi.BiJobsTest.run;
import static es.pelvefen.ei.sing.bi.BiJobsTest.temporaryDirectory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.sing.bi.data.Clustering;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.TrainedClassifier;
import es.pelvefen.ei.sing.bi.gui.ClassifierViewer;
import es.pelvefen.ei.sing.bi.gui.ClusteringViewer;
import es.pelvefen.ei.sing.bi.gui.DifferentialAnalysis;
import es.pelvefen.ei.sing.bi.gui.InterClassIntersectionView;
import es.pelvefen.ei.sing.bi.gui.IntraClassIntersectionView;
import es.pelvefen.ei.sing.bi.gui.LabeledDataViewer;
import es.pelvefen.ei.sing.bi.gui.QualityControlTable;
import es.pelvefen.ei.sing.bi.gui.StrainMatrixViewer;
import es.pelvefen.ei.sing.bi.operations.ClusteringAnalysis;
import es.pelvefen.ei.sing.bi.operations.InterClassIntersecStrain;
import es.pelvefen.ei.sing.bi.operations.IntraClassIntersecStrain;
import es.pelvefen.ei.sing.bi.operations.TrainClassifier;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceStrategy;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance.ConversionValues;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The views of the biomarker identification data, built as the workbench builds them.
 */
public class BiViewsTest {
	@BeforeClass
	public static void startPlugins() {
		// Uses the same plugin start-up as the job tests before any operation is run.
		BiJobsTest.startPlugins();
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> List<T> find(Component root, Class<T> type) {
		final List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			// The cast is guarded by isInstance just above; only the generic warning is
			// suppressed.
			found.add((T) root);
		}
		// Every Container is searched recursively, so components nested in panels, tabs or scroll
		// panes are found too.
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	static InterClassIntersection interClassIntersection() throws Exception {
		// Intersects the strains of all classes with no normalization and an absolute mass
		// tolerance of 0.5. Two tests share this data.
		return (InterClassIntersection) run(InterClassIntersecStrain.class,
			classes(), IntraNormalizations.None, MassPeptideToleranceType.ABSOLUTE, 0.5f).get(0);
	}

	@Test
	public void labeledDataViewer() throws Exception {
		final LabeledData data = classes()[0];
		final LabeledDataViewer viewer = new LabeledDataViewer(data);

		assertTrue(viewer.canShowClipboardItem(data));
		// The viewer accepts the labeled class itself and also one of its experimental data items,
		// the one at index 1.
		assertTrue(viewer.canShowClipboardItem(data.getExperimentalData().get(1)));
	}

	@Test
	public void intersectionViews() throws Exception {
		final LabeledData data = classes()[0];
		// Intersects the first class's experimental data under the name CLASSA, with the same
		// normalization and tolerance as the inter-class intersection.
		final IntraClassIntersection intra = (IntraClassIntersection) run(IntraClassIntersecStrain.class,
			"CLASSA", data.getExperimentalData().toArray(new ExperimentalData[0]), IntraNormalizations.None, MassPeptideToleranceType.ABSOLUTE, 0.5f).get(0);
		final IntraClassIntersectionView intraView = new IntraClassIntersectionView(intra);
		// The intra-class view has exactly three tabs.
		assertEquals(3, intraView.getTabCount());
		assertTrue(intraView.showClipboardItem(intra.getFingerprints()));

		final InterClassIntersection inter = interClassIntersection();
		final InterClassIntersectionView interView = new InterClassIntersectionView(inter);
		// The last tab of the inter-class view is titled Summary.
		assertEquals("Summary", interView.getTitleAt(interView.getTabCount() - 1));

		// Quality control: one row per strain
		assertEquals(4, new QualityControlTable(inter).getModel().getRowCount());
		// Only checks that the view can be built without throwing.
		assertNotNull(new DifferentialAnalysis(inter));
	}

	@Test
	public void strainMatrixViewerFilters() throws Exception {
		final InterClassIntersection inter = interClassIntersection();
		final StrainMatrixViewer viewer = new StrainMatrixViewer(inter);

		// The manual search table is the filtered one
		CSVTable found = null;
		// The manual search table is taken to be the CSVTable with a row filter; if several have
		// one, the last one found wins.
		for (CSVTable table : find(viewer, CSVTable.class)) {
			if (table.getRowFilter() != null) {
				found = table;
			}
		}
		final CSVTable table = found;
		// The model holds five peptides whatever filter is applied; the rows the table reports are
		// read after filtering below.
		assertEquals(5, table.getModel().getRowCount());

		// Group filter: the peptides in strains A1 and A2
		SwingUtilities.invokeAndWait(new Runnable() {
			// Selecting a tab and clicking boxes are Swing actions, so they run through
			// invokeAndWait on the event dispatch thread. The test thread waits for them to finish
			// before reading the table.
			public void run() {
				for (JTabbedPane tabs : find(viewer, JTabbedPane.class)) {
					// indexOfTab returns -1 when no tab has the title, so only the pane that holds
					// a Group tab is switched.
					if (tabs.indexOfTab("Group") >= 0) {
						tabs.setSelectedIndex(tabs.indexOfTab("Group"));
					}
				}
				// One "In" and one "Not In" box per strain, in strain order
				final List<JCheckBox> boxes = new ArrayList<JCheckBox>();
				for (JCheckBox box : find(viewer, JCheckBox.class)) {
					// Only boxes tagged with a Strain Index client property belong to the strain
					// filter; all other check boxes are left out.
					if (box.getClientProperty("Strain Index") != null) {
						boxes.add(box);
					}
				}
				// With an In box followed by a Not In box for each strain, index 0 is In for the
				// first strain and index 2 is In for the second.
				boxes.get(0).doClick();
				boxes.get(2).doClick();
			}
		});

		final List<Float> masses = new ArrayList<Float>();
		for (int row = 0; row < table.getRowCount(); row++) {
			// Column 0 of each remaining row holds the mass as a Float.
			masses.add((Float) table.getValueAt(row, 0));
		}
		// Only the peptides found in both A1 and A2 remain, in table order.
		assertEquals(Arrays.asList(1000.5f, 1200.6f), masses);
	}

	@Test
	public void classifierViewer() throws Exception {
		// Trains on the classes with a two-mass marker list, an absolute tolerance of 0.5 and true
		// as the last argument.
		final TrainedClassifier classifier = (TrainedClassifier) run(TrainClassifier.class, classes(),
			new DiscriminantPeptideList("Markers", Arrays.asList(1200.6f, 1300.65f)), MassPeptideToleranceType.ABSOLUTE, 0.5f, true).get(0);

		// Only checks that the viewer builds at least one child component.
		assertTrue(new ClassifierViewer(classifier).getComponentCount() > 0);
	}

	@Test
	public void clusteringViewer() throws Exception {
		// Clusters with a PPM tolerance of 150, the average strategy, the Euclidean function, POP
		// conversion, 0, 0.1 and the temporary directory.
		final Clustering clustering = (Clustering) run(ClusteringAnalysis.class, classes(), null,
			MassPeptideToleranceType.PPM, 150f, DistanceStrategy.AVG, DistanceFunctionType.EUCLIDEAN,
			ConversionValues.POP, 0f, 0.1d, temporaryDirectory()).get(0);

		final ClusteringViewer viewer = new ClusteringViewer(clustering);
		// The viewer has exactly two child components.
		assertTrue(viewer.getComponentCount() == 2);
	}
}
