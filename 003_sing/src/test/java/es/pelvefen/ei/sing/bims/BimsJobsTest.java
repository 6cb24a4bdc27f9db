/*
 * Runs each biclustering job through the core singleton, as a menu entry would, and checks what it
 * produces. The jobs covered are the files of a merged export, the biclusters BiMax and BiBit find
 * on six spectra, a results directory read back with its p- and q-values, and the viewer with its
 * two exports. The plug-in is launched once per class, so every test shares the same core,
 * clipboard and workbench. Inputs come from classpath resources and operations are found by
 * lower-cased class name. Biclusters are compared as sorted text against one expected set, so
 * their order never matters.
 */
package es.pelvefen.ei.sing.bims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.aibench.Launcher;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.aibench.workbench.inputgui.Common;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.operations.data.LoadLabeledStrainData;
import es.pelvefen.ei.sing.bims.datatypes.BiClustering;
import es.pelvefen.ei.sing.bims.gui.BiMSViewer;
import es.pelvefen.ei.sing.bims.operations.BiclusteringAnalysis;
import es.pelvefen.ei.sing.bims.operations.ExportMergedLabeledDataSampleToBiBit;
import es.pelvefen.ei.sing.bims.operations.ExportMergedLabeledDataSampleToBiBit.BiClusterType;
import es.pelvefen.ei.sing.bims.operations.ExportMergedLabeledDataSampleToBiBit.BiclusteringAlgorithm;
import es.pelvefen.ei.sing.bims.operations.ExportMergedLabeledDataSampleToBiBit.BiclusteringRows;
import es.pelvefen.ei.sing.bims.operations.LoadBiClustering;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakListSet;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job of the biclustering plug-in, run through the core as its menu entry runs it, on six
 * samples of two classes (A1-A3, B1-B3) over five masses (1000 to 1400), one spectrum each.
 */
public class BimsJobsTest {
	/**
	 * Handed to Launcher.main once, before any test runs, by startPlugins.
	 */
	static final String[] PLUGINS = { "es.pelvefen.ei.sing.bims" };

	/** The samples (0-based as exported: A#1..A#3, B#1..B#3) of each expected bicluster, with its masses. */
	static final Set<String> EXPECTED = new HashSet<String>(Arrays.asList(
		"[A#1, A#2, A#3] [1000.0, 1100.0]",
		"[A#1, A#2] [1000.0, 1100.0, 1200.0]",
		"[B#1, B#2, B#3] [1300.0, 1400.0]",
		"[A#2, B#2] [1200.0, 1400.0]",
		"[A#3, B#3] [1000.0, 1300.0]",
		"[A#2, B#3] [1000.0, 1400.0]"
	));

	/**
	 * Gives each test a new root that is deleted afterwards; tests still call newFolder so each
	 * job writes into a directory of its own.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs once per class; the core it starts is then reached through Core.getInstance() by every
	 * test.
	 */
	@BeforeClass
	public static void startPlugins() {
		Launcher.main(PLUGINS);
	}

	static List<Object> run(Class<?> operation, Object... inputs) {
		final Core core = Core.getInstance();
		// The operation id is the lower-cased fully qualified class name, e.g.
		// es.pelvefen.ei.sing.bims.operations.biclusteringanalysis; asserting it first makes a
		// missing registration fail here rather than inside executeOperation.
		assertNotNull(core.getOperationById(operation.getName().toLowerCase()));
		// Inputs are matched to the operation's ports by position, so their order and types must
		// follow its declaration; callers take the first output with get(0).
		return core.executeOperation(core.getOperationById(operation.getName().toLowerCase()), null, CoreUtils.createParams(Arrays.asList(inputs)));
	}

	static File resource(String path) throws Exception {
		// The File(URI) constructor accepts only a file: URI, so resources must sit in a
		// directory, not in a jar; a missing resource makes getResource return null and this line
		// throw.
		return new File(BimsJobsTest.class.getResource("/bims/" + path).toURI());
	}

	static List<LabeledExperimentalData> samples(String className, String... ids) throws Exception {
		final List<LabeledExperimentalData> samples = new ArrayList<LabeledExperimentalData>();
		for (String id : ids) {
			// A new loader for each sample, since class name and id are set on it before loading;
			// each sample comes from the single file spectra/<id>.csv, and the list keeps the
			// order of the ids.
			final LoadLabeledStrainData load = new LoadLabeledStrainData();
			load.setClassName(className);
			load.setId(id);
			samples.add(load.loadExperimentalData(new File[] { resource("spectra/" + id + ".csv") }));
		}
		return samples;
	}

	static LabeledAlignedPeakListSet alignedSet() throws Exception {
		// Builds new lists on every call, so no two tests share sample objects.
		return new LabeledAlignedPeakListSet("Set", Arrays.asList(
			new LabeledAlignedPeakList("A", "A", samples("A", "A1", "A2", "A3")),
			new LabeledAlignedPeakList("B", "B", samples("B", "B1", "B2", "B3"))
		));
	}

	/** Each bicluster as its sample ids and mass ids. */
	static Set<String> named(BiClustering biclustering) {
		// A HashSet, so biclusters with the same samples and masses collapse into one entry and
		// the comparison with EXPECTED checks distinct biclusters only.
		final Set<String> named = new HashSet<String>();
		for (BiCluster bicluster : biclustering.getBiclusters()) {
			// TreeSets sort samples and masses, so "[A#1, A#2] [1000.0, 1100.0]" comes out the
			// same whatever order the algorithm reports them in.
			final Set<String> samples = new TreeSet<String>();
			for (int sample : bicluster.getSamples()) samples.add(biclustering.getDataset().getSampleId(sample));
			final Set<Float> masses = new TreeSet<Float>();
			// Float.valueOf gives every mass the Float text form, 1000.0 rather than 1000, which
			// EXPECTED uses.
			for (int mass : bicluster.getMasses()) masses.add(Float.valueOf(biclustering.getDataset().getMassId(mass)));
			named.add(samples + " " + masses);
		}
		return named;
	}

	/**
	 * Presence data with sizes of 2 samples and 2 masses; each of the six expected biclusters has
	 * at least two of each.
	 */
	static BiClustering bicluster(BiclusteringAlgorithm algorithm, BiclusteringRows rows, File directory) throws Exception {
		// Data, presences 0-1, no missing values, type, algorithm, rows, 2 samples, 2 masses, not class biclusters, directory
		return (BiClustering) run(BiclusteringAnalysis.class, alignedSet(), 0.0, 1.0, false, BiClusterType.Presence,
			algorithm, rows, 2, 2, false, directory).get(0);
	}

	@Test
	public void exportMergedLabeledData() throws Exception {
		// A fresh directory for the export files read back below.
		final File directory = this.folder.newFolder();
		final LabeledData[] data = {
			new LabeledData("A", "A", samples("A", "A1", "A2", "A3")),
			new LabeledData("B", "B", samples("B", "B1", "B2", "B3"))
		};
		// Data, normalization, tolerance type and value, intra-sample presence, max. and min.
		// inter-sample presence, absence and presence thresholds, as percentage, missing values,
		// names, type, algorithm, rows, directory
		run(ExportMergedLabeledDataSampleToBiBit.class, data, IntraNormalizations.None, MassPeptideToleranceType.PPM, 20f,
			0.0, 1.0, 0.0, 0f, 0f, false, false, false, BiClusterType.Presence_Absence, BiclusteringAlgorithm.Bibit,
			BiclusteringRows.Samples, directory);

		// lines skips blank lines, so only the three key=value entries are compared, in file
		// order.
		assertEquals(Arrays.asList("algorithm=bibit", "type=presence_absence", "rows=samples"), lines(new File(directory, "BiclusteringInfo.txt")));
		// Mass indexes start at 0 and follow the five masses in ascending order, tab-separated.
		assertEquals(Arrays.asList("0\t1000.0", "1\t1100.0", "2\t1200.0", "3\t1300.0", "4\t1400.0"), lines(new File(directory, "MassIndexes.txt")));
		// Sample ids take the form class#number, A1 being A#1 at index 0.
		assertEquals("0\tA#1", lines(new File(directory, "InstancesIndexes.txt")).get(0));
		// Presence and absence: every mass twice, as present and as absent
		assertEquals(10, lines(new File(directory, BiClustering.BC_DATA_ARFF_ATTRIBUTES_INDEXES)).size());
		// One instance per sample: six spectra, six rows.
		assertEquals(6, lines(new File(directory, BiClustering.BC_DATA_ARFF_INSTANCES_INDEXES)).size());
		final List<String> arff = lines(new File(directory, BiClustering.BC_DATA_ARFF));
		// A2 holds 1000, 1100, 1200 and 1400, then the complement
		assertTrue(arff.contains("1,1,1,0,1,0,0,0,1,0"));
	}

	@Test
	public void biclusteringWithBiMax() throws Exception {
		final File directory = this.folder.newFolder();
		final BiClustering biclustering = bicluster(BiclusteringAlgorithm.BiMax, BiclusteringRows.Samples, directory);

		// The algorithm is recorded in lower case.
		assertEquals("bimax", biclustering.getAlgorithmProperty());
		assertEquals(EXPECTED, named(biclustering));
		// The analysis result is also placed on the core clipboard.
		assertNotNull(Core.getInstance().getClipboard().getClipboardItem(biclustering));
	}

	@Test
	public void biclusteringWithBiBitMassesInRows() throws Exception {
		final File directory = this.folder.newFolder();
		// Masses as rows transposes the matrix; the same six biclusters must come out.
		final BiClustering biclustering = bicluster(BiclusteringAlgorithm.Bibit, BiclusteringRows.Masses, directory);

		assertEquals("bibit", biclustering.getAlgorithmProperty());
		assertEquals("masses", biclustering.getRowsProperty());
		assertEquals(EXPECTED, named(biclustering));
	}

	@Test
	public void loadBiClustering() throws Exception {
		// Reads the prepared results directory instead of running an algorithm.
		final BiClustering biclustering = (BiClustering) run(LoadBiClustering.class, resource("results")).get(0);

		// The data set sizes are read back as strings: five masses, six samples.
		assertEquals("5", biclustering.getMassesProperty());
		assertEquals("6", biclustering.getSamplesProperty());
		assertEquals(EXPECTED, named(biclustering));
		// Known once the biclusters are read
		assertEquals(Arrays.asList("p-val", "q-val"), biclustering.getBiclusterMetrics());
		for (BiCluster bicluster : biclustering.getBiclusters()) {
			// pvals.properties: 2 samples 0.04, 3 samples 0.01; q-values times the 6 biclusters
			final double pval = bicluster.getSamples().size() == 2 ? 0.04 : 0.01;
			assertEquals(pval, bicluster.getMetric("p-val"), 1e-12);
			// Worked: a 2-sample bicluster gets p 0.04 and q 0.24, a 3-sample one p 0.01 and q
			// 0.06.
			assertEquals(pval * 6, bicluster.getMetric("q-val"), 1e-12);
		}
	}

	@Test
	public void viewerAndItsExports() throws Exception {
		final BiClustering biclustering = (BiClustering) run(LoadBiClustering.class, resource("results")).get(0);
		// The first view registered for BiClustering must be the BiMSViewer.
		final Workbench.ViewEntry entry = Workbench.getInstance().getViews(BiClustering.class).get(0);
		assertEquals(BiMSViewer.class.getName(), entry.componentClass);

		// A one-element array, so the anonymous Runnable can hand the viewer back to the test
		// thread.
		final BiMSViewer[] viewer = new BiMSViewer[1];
		final JFrame frame = new JFrame();
		// invokeAndWait builds and shows the frame on the event thread and returns only when that
		// is done; an exception thrown inside reaches the test wrapped in an
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					// Built by reflection from the view entry's class name and its constructor
					// taking a BiClustering.
					viewer[0] = (BiMSViewer) Class.forName(entry.componentClass).getConstructor(BiClustering.class).newInstance(biclustering);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				frame.setContentPane(viewer[0]);
				frame.setSize(800, 600);
				frame.setVisible(true);
			}
		});
		// The finally disposes the frame even when an assertion fails, so no window outlives the
		// test.
		try {
			// The heat map: a row per mass, a column per sample
			final JTable heatMap = find(viewer[0], JTable.class, 0);
			assertEquals(5, heatMap.getModel().getRowCount());
			assertEquals(6, heatMap.getModel().getColumnCount());

			final File image = new File(this.folder.getRoot(), "map.png");
			export(viewer[0], "Export heat map to image", image);
			// ImageIO.read returns null for a file it cannot read, which would fail here with a
			// NullPointerException.
			assertTrue(ImageIO.read(image).getWidth() > 0);

			// Selecting the first bicluster of the table prints it and lets it be exported
			final JTable biclusters = find(viewer[0], JTable.class, 1);
			assertEquals(6, biclusters.getModel().getRowCount());
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// Selects row 0, then sends a double click (click count 2) at (5, 5); both run
					// on the event thread and invokeAndWait returns only after the listeners have
					// run, so the printed text is ready.
					biclusters.setRowSelectionInterval(0, 0);
					biclusters.dispatchEvent(new MouseEvent(biclusters, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
				}
			});
			// The first JTextArea holds the printed bicluster.
			final String printed = find(viewer[0], JTextArea.class, 0).getText();
			assertTrue(printed, printed.startsWith("Masses:  "));

			final File bicluster = new File(this.folder.getRoot(), "bicluster");
			export(viewer[0], "Export selected bicluster", bicluster);
			// The export adds .txt to the chosen name and writes exactly the printed text, read
			// back here as UTF-8.
			assertEquals(printed, new String(Files.readAllBytes(new File(bicluster.getPath() + ".txt").toPath()), StandardCharsets.UTF_8));
		} finally {
			frame.dispose();
		}
	}

	/** Runs the export menu entry, answering its file dialog with the file. */
	private static void export(BiMSViewer viewer, final String entry, final File file) throws Exception {
		// The export entries are looked for in the first menu of the first menu bar inside the
		// viewer.
		final JMenuBar menuBar = find(viewer, JMenuBar.class, 0);
		final JMenu menu = menuBar.getMenu(0);
		// invokeLater, not invokeAndWait: doClick opens a modal file dialog that blocks until
		// answered, so waiting here would never return.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (int i = 0; i < menu.getItemCount(); i++) {
					// getItem returns null for separators, hence the check; every item whose text
					// matches is clicked.
					if (menu.getItem(i) != null && entry.equals(menu.getItem(i).getText())) menu.getItem(i).doClick();
				}
			}
		});
		// The test expects the viewer to show this shared chooser, which is why its visibility can
		// be polled from here.
		final JFileChooser chooser = Common.SINGLE_FILE_CHOOSER;
		// Polls at most 200 times 50 ms, about ten seconds, for the dialog to appear.
		for (int i = 0; i < 200 && !chooser.isShowing(); i++) Thread.sleep(50);
		assertTrue("the file dialog opens", chooser.isShowing());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Selecting and approving on the event thread closes the dialog and lets the
				// clicked entry go on with the file.
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
		// Waits for the export to end on the event thread
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Collects every match before indexing, so an index past the count throws
	 * IndexOutOfBoundsException.
	 */
	static <T extends Component> T find(Container container, Class<T> type, int index) {
		final List<T> found = new ArrayList<T>();
		collect(container, type, found);
		return found.get(index);
	}

	/**
	 * The container itself is never tested, only its descendants, in pre-order; every Container
	 * child is searched, whether it matched or not.
	 */
	private static <T extends Component> void collect(Container container, Class<T> type, List<T> found) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) found.add(type.cast(component));
			if (component instanceof Container) collect((Container) component, type, found);
		}
	}

	/**
	 * Blank lines, such as a trailing one, are dropped, so sizes count only lines with content.
	 */
	static List<String> lines(File file) throws Exception {
		final List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty()) lines.add(line);
		}
		return lines;
	}
}
