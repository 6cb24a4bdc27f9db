/*
 * Starts the application's plugins once for the whole class with the GUI on, then drives the
 * dataset import in two ways. The first way saves a dataset to a .muc configuration, reads it into
 * a DatasetLoader and has the core execute the labeled import operation with the loader's values.
 * The second way runs the menu entry on a background thread while the test thread answers each
 * dialog it opens. Results are read back from the core's clipboard by class and name. The GUI
 * helpers poll every 25 ms, up to 400 times (about ten seconds), and they change Swing components
 * only on the event dispatch thread.
 */
package es.pelvefen.ei.sing.massup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.aibench.Launcher;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.aibench.workbench.inputgui.Common;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.massup.dataimport.data.MassupConfiguration;
import es.pelvefen.ei.sing.massup.dataimport.gui.ClassLabelsDialog;
import es.pelvefen.ei.sing.massup.dataimport.gui.DatasetLoader;
import es.pelvefen.ei.sing.massup.dataimport.gui.DatasetLoaderXML;
import es.pelvefen.ei.sing.massup.dataimport.gui.ImportDatasetDialog;
import es.pelvefen.ei.sing.massup.dataimport.operations.ImportDataOperation;
import es.pelvefen.ei.sing.massup.dataimport.operations.ImportLabeledDataOperation;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakListSet;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledRawData;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledAlignedPeakList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dataset import: its .muc configurations and the import of labeled raw data, peak lists and
 * aligned peak lists with the dataset of the import dialog, run through the core as its menu entry
 * runs it. Two labels: A (samples A1, of two spectra, and A2) and B (B1 and B2).
 */
public class MassupJobsTest {
	/**
	 * Each test gets a new folder, but newFile fails if the name already exists, so loader(),
	 * which always creates "dataset.muc", can run only once per test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startPlugins() {
		// The import dialog opens from the main window (under Xvfb)
		System.clearProperty("aibench.nogui");
		// Launched once per class, so all tests share one Core and its clipboard, and items from
		// earlier tests stay on it.
		Launcher.main(new String[] { "es.pelvefen.ei.sing.massup" });
	}

	static String file(String name) throws Exception {
		return new File(MassupJobsTest.class.getResource("/massup/" + name).toURI()).getAbsolutePath();
	}

	/** The samples of the labels in turn (A1, B1, A2, B2), as the dialog's parameters. */
	static Object[] dataset() throws Exception {
		// The third array maps each file to an index into the sample names and the fourth maps
		// each sample to an index into the labels: A1-2.csv has index 0, which is A1, and A1 has
		// label 0, which is A.
		return new Object[] {
			new String[] { file("B1.csv"), file("A1-1.csv"), file("A2.csv"), file("A1-2.csv"), file("B2.csv") },
			new String[] { "A1", "B1", "A2", "B2" },
			new Integer[] { 1, 0, 2, 0, 3 },
			new Integer[] { 0, 1, 0, 1 },
			new String[] { "A", "B" }
		};
	}

	/** The dialog's panel, of any shape, showing the configuration saved and read back. */
	private DatasetLoader loader(Object[] dataset, boolean labeled, String dataType) throws Exception {
		final File configuration = this.folder.newFile("dataset.muc");
		DatasetLoaderXML.saveToXML(configuration, dataset, labeled, dataType);
		final MassupConfiguration read = DatasetLoaderXML.readXMLConfiguration(configuration);

		final Map<String, Integer> labels = new LinkedHashMap<String, Integer>();
		labels.put("Label 1", 1);
		// The test below expects labels A and B after loading, so the configuration replaces this
		// one-entry placeholder map.
		final DatasetLoader loader = labeled ? new DatasetLoader(true, labels) : new DatasetLoader(false, 1);
		loader.loadConfiguration(read);
		return loader;
	}

	/** Runs the import menu entry with the values the import dialog gives it. */
	static void importDataset(DatasetLoader loader) {
		final Core core = Core.getInstance();
		// Operations are registered under their lower-cased class name; the assertion fails early
		// if the plugin did not register this one.
		final String id = ImportLabeledDataOperation.class.getName().toLowerCase();
		assertNotNull(core.getOperationById(id));
		// The parameters are given in the order data type, labeled flag, then the spec that
		// matches that flag.
		core.executeOperation(core.getOperationById(id), null, CoreUtils.createParams(Arrays.asList(
			loader.getDataType(), loader.isLabeled(), loader.isLabeled() ? loader.getLabeledParamSpec() : loader.getUnlabeledParamSpec())));
	}

	/** The user data of the last clipboard item of that class and name. */
	static <T> T item(Class<T> type, String name) {
		T found = null;
		for (ClipboardItem item : Core.getInstance().getClipboard().getItemsByClass(type)) {
			// The loop keeps overwriting found, so the last matching item wins over items left by
			// earlier tests; a null name matches every item of the class.
			if (name == null || item.getName().equals(name)) found = type.cast(item.getUserData());
		}
		assertNotNull(type.getSimpleName() + " " + name, found);
		return found;
	}

	static List<String> samples(LabeledData data) {
		final List<String> samples = new ArrayList<String>();
		for (LabeledExperimentalData sample : data.getExperimentalData()) {
			assertEquals(data.getClassName(), sample.getClassName());
			// Each entry is id:size, such as "A1:2" for sample A1 with its two spectra.
			samples.add(sample.getId() + ":" + sample.size());
		}
		return samples;
	}

	@Test
	public void configurationSavedAndLoaded() throws Exception {
		final DatasetLoader loader = this.loader(dataset(), true, ImportDataOperation.PEAK_LIST);
		final JButton load = new JButton();
		loader.setLoadButton(load);

		assertTrue(loader.isLabeled());
		assertEquals(ImportDataOperation.PEAK_LIST, loader.getDataType());
		// Setting the button on a loader that already holds a full labeled configuration leaves
		// the button enabled.
		assertTrue(load.isEnabled());
		// Shown by label: A1 and A2, then B1 and B2, each with its files
		assertArrayEquals(new Object[] {
			new String[] { file("A1-1.csv"), file("A1-2.csv"), file("A2.csv"), file("B1.csv"), file("B2.csv") },
			new String[] { "A1", "A2", "B1", "B2" },
			new Integer[] { 0, 0, 1, 2, 3 },
			new Integer[] { 0, 0, 1, 1 },
			new String[] { "A", "B" }
		}, loader.getLabeledParamSpec());

		// Saved again as the dialog saves it, it reads back the same
		final File saved = this.folder.newFile("saved.muc");
		DatasetLoaderXML.saveToXML(saved, loader.getLabeledParamSpec(), true, loader.getDataType());
		final MassupConfiguration read = DatasetLoaderXML.readXMLConfiguration(saved);
		assertTrue(read.isLabeled());
		assertArrayEquals(loader.getLabeledParamSpec(), read.getParams());

		// A sample without a name can not be loaded
		final DatasetLoader unlabeled = new DatasetLoader(false, 2);
		unlabeled.setLoadButton(load);
		// Setting the same button on an empty unlabeled loader disables it again.
		assertFalse(load.isEnabled());
		try {
			// A labeled configuration has to be rejected with IllegalArgumentException here, and
			// the empty catch is the expected path.
			unlabeled.loadConfiguration(read);
			fail("a labeled configuration can not be loaded unlabeled");
		} catch (IllegalArgumentException e) {
		}
		final String text = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
		// The root element carries both the labeled flag and the data type's display text.
		assertTrue(text, text.contains("<massupdatasetloader labeled=\"true\" type=\"Peak list\">"));
	}

	@Test
	public void importLabeledPeakLists() throws Exception {
		importDataset(this.loader(dataset(), true, ImportDataOperation.PEAK_LIST));
		assertEquals(Arrays.asList("A1:2", "A2:1"), samples(item(LabeledPeakList.class, "A")));
		assertEquals(Arrays.asList("B1:1", "B2:1"), samples(item(LabeledPeakList.class, "B")));
		// These are the masses of the first spectrum of A's first sample, A1.
		assertEquals(Arrays.asList(1000f, 1200f), item(LabeledPeakList.class, "A").getExperimentalData().get(0).data[0].listMasses());
	}

	@Test
	public void importLabeledRawData() throws Exception {
		importDataset(this.loader(dataset(), true, ImportDataOperation.RAW_DATA));
		assertEquals(Arrays.asList("A1:2", "A2:1"), samples(item(LabeledRawData.class, "A")));
		assertEquals(Arrays.asList("B1:1", "B2:1"), samples(item(LabeledRawData.class, "B")));
	}

	@Test
	public void importLabeledAlignedPeakLists() throws Exception {
		importDataset(this.loader(dataset(), true, ImportDataOperation.ALIGNED_PEAK_LIST));
		// A null name takes whichever set item comes last; it holds one aligned list for each
		// label, in label order.
		final LabeledAlignedPeakListSet set = item(LabeledAlignedPeakListSet.class, null);
		assertEquals(2, set.getExperimentalData().size());
		assertTrue(set.getExperimentalData().get(0) instanceof LabeledAlignedPeakList);
		assertEquals(Arrays.asList("A1:2", "A2:1"), samples(set.getExperimentalData().get(0)));
		assertEquals(Arrays.asList("B1:1", "B2:1"), samples(set.getExperimentalData().get(1)));
	}

	@Test
	public void importUnlabeledAlignedPeakList() throws Exception {
		// An unlabeled dataset has only the files, the sample names and the file-to-sample
		// indices; B1.csv goes to S2 and A2.csv to S1.
		final Object[] dataset = {
			new String[] { file("B1.csv"), file("A2.csv") },
			new String[] { "S1", "S2" },
			new Integer[] { 1, 0 }
		};
		importDataset(this.loader(dataset, false, ImportDataOperation.ALIGNED_PEAK_LIST));
		final List<String> samples = new ArrayList<String>();
		for (ExperimentalData sample : item(UnlabeledAlignedPeakList.class, null).getExperimentalData()) {
			samples.add(sample.getId() + ":" + sample.data[0].listMasses());
		}
		assertEquals(Arrays.asList("S1:[1000.0, 1300.0]", "S2:[1100.0, 1300.0]"), samples);
	}

	@Test
	public void importThroughTheDialogSavingItsConfiguration() throws Exception {
		final File configuration = this.folder.newFile("dataset.muc");
		DatasetLoaderXML.saveToXML(configuration, dataset(), true, ImportDataOperation.RAW_DATA);
		final File saved = new File(this.folder.getRoot(), "saved");

		// The menu entry runs on its own thread so the test thread is free to answer the dialogs
		// it opens; the join below waits for it.
		final Thread menuEntry = new Thread() {
			public void run() {
				Workbench.getInstance().executeOperationAndWait(Core.getInstance().getOperationById(ImportLabeledDataOperation.class.getName().toLowerCase()));
			}
		};
		menuEntry.start();

		// 1. Labeled, 2. two labels, 3. A and B
		answer("LABELED");
		answer("2");
		final ClassLabelsDialog labels = window(ClassLabelsDialog.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				final List<JTextField> names = components(labels, JTextField.class);
				names.get(0).setText("A");
				names.get(1).setText("B");
				components(labels, JSpinner.class).get(0).setValue(2);
				components(labels, JSpinner.class).get(1).setValue(2);
				// Text fields and spinners are indexed in depth-first container order.
				button(labels, "OK").doClick();
			}
		});

		// The samples from the configuration, then Load, storing this configuration
		final ImportDatasetDialog dialog = window(ImportDatasetDialog.class);
		// The Load button becomes enabled only after the chosen configuration has been read.
		click(dialog, "Load configuration...");
		choose(configuration);
		for (int i = 0; i < 400 && !button(dialog, "Load").isEnabled(); i++) Thread.sleep(25);
		assertTrue(button(dialog, "Load").isEnabled());
		click(dialog, "Load");
		answer(JOptionPane.YES_OPTION);
		choose(saved);

		menuEntry.join(30000);
		// The join is bounded, so a hung import fails the test instead of blocking it.
		assertFalse(menuEntry.isAlive());
		assertEquals(Arrays.asList("A1:2", "A2:1"), samples(item(LabeledRawData.class, "A")));
		assertEquals(Arrays.asList("B1:1", "B2:1"), samples(item(LabeledRawData.class, "B")));
		final MassupConfiguration stored = DatasetLoaderXML.readXMLConfiguration(new File(saved.getPath() + ".muc"));
		assertEquals(ImportDataOperation.RAW_DATA, stored.getDataType());
		// The stored sample names come out grouped by label, as the loader shows them.
		assertArrayEquals(new String[] { "A1", "A2", "B1", "B2" }, (String[]) stored.getParams()[1]);
	}

	/** The showing window of that class, once it shows. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		// Only a showing window counts, so a hidden dialog of the same class from an earlier step
		// is skipped.
		for (int i = 0; i < 400; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) return type.cast(window);
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shows");
	}

	/** Answers the message dialog that shows with this input or option. */
	static void answer(final Object value) throws Exception {
		for (int i = 0; i < 400; i++) {
			for (Window window : Window.getWindows()) {
				// Any showing JDialog that contains a JOptionPane counts as a message dialog.
				if (window instanceof JDialog && window.isShowing() && !components((JDialog) window, JOptionPane.class).isEmpty()) {
					final JOptionPane pane = components((JDialog) window, JOptionPane.class).get(0);
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							if (value instanceof String) {
								pane.setInputValue(value);
								pane.setValue(JOptionPane.OK_OPTION);
							} else {
								pane.setValue(value);
							}
						}
					});
					// The method waits for the dialog to close, so the next answer cannot find the
					// same dialog again.
					for (int j = 0; j < 400 && window.isShowing(); j++) Thread.sleep(25);
					return;
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no message dialog shows");
	}

	/** Answers the file dialog with the file. */
	static void choose(final File file) throws Exception {
		// This shared chooser is waited for until it shows, approved on the event dispatch thread,
		// and then waited for until it hides.
		final JFileChooser chooser = Common.SINGLE_FILE_CHOOSER;
		for (int i = 0; i < 400 && !chooser.isShowing(); i++) Thread.sleep(25);
		assertTrue("the file dialog shows", chooser.isShowing());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
		for (int i = 0; i < 400 && chooser.isShowing(); i++) Thread.sleep(25);
	}

	static void click(Container container, String text) {
		final JButton button = button(container, text);
		// invokeLater is used so the test thread does not block when the button opens a modal
		// dialog that the test itself has to answer.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	static JButton button(Container container, String text) {
		for (JButton button : components(container, JButton.class)) {
			// Returns the first exact text match in depth-first order.
			if (text.equals(button.getText())) return button;
		}
		throw new AssertionError("no button " + text);
	}

	static <T extends Component> List<T> components(Container container, Class<T> type) {
		final List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) found.add(type.cast(component));
			// A matching container is both added and searched, so nested matches are included
			// after it.
			if (component instanceof Container) found.addAll(components((Container) component, type));
		}
		return found;
	}
}
