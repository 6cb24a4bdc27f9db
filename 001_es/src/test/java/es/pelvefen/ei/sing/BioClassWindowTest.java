/*
 * Drives BioClass through its Swing window: it fills in and confirms an operation's input dialog,
 * opens data views, and works the matrix view's exports and range filter through its buttons and
 * file chooser. Swing state is read and changed on the event thread through onEDT, while the test
 * thread polls with waitFor for the dialog, file or table change that each step causes. Clicks are
 * posted with invokeLater, so the test thread stays free to answer any dialog a click opens.
 */
package es.pelvefen.ei.sing;

import static es.pelvefen.ei.sing.BioClass.item;
import static es.pelvefen.ei.sing.BioClass.load;
import static es.pelvefen.ei.sing.BioClass.newest;
import static es.pelvefen.ei.sing.BioClass.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.workbench.MainWindow;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.TrainedClassifierModel;
import es.pelvefen.ei.sing.datatypes.classifiers.KnnDecorator;
import es.pelvefen.ei.sing.operations.classification.CreateKnn;
import es.pelvefen.ei.sing.operations.classification.TestModel;
import es.pelvefen.ei.sing.operations.classification.TrainModel;
import es.pelvefen.ei.sing.operations.corpus.LoadCorpus;
import es.pelvefen.ei.sing.viewers.ComparePanel1;
import es.pelvefen.ei.sing.viewers.SparseMatrixView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import weka.classifiers.lazy.IBk;

/**
 * BioClass in its window: an input dialog, the views and the exports of the matrix view.
 */
public class BioClassWindowTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The window opens once for the whole class, and the tests start only after the main frame
	 * shows.
	 */
	@BeforeClass
	public static void start() throws Exception {
		BioClass.startWithWindow();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Workbench.getInstance().getMainFrame().isShowing();
			}
		});
	}

	/**
	 * Polls every 50 ms, checking the condition on the event thread, and fails with "timed out"
	 * after 30 seconds; an exception from the condition ends the wait at once.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!onEDT(condition)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	/**
	 * invokeAndWait blocks until the call has run on the event thread. The list and the array
	 * carry its result and exception out of the anonymous class, and the exception is rethrown on
	 * the test thread. Calling this from the event thread itself fails, because invokeAndWait
	 * throws an Error there.
	 */
	private static <T> T onEDT(final Callable<T> call) throws Exception {
		final List<T> result = new ArrayList<T>();
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.add(call.call());
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null)
			throw failure[0];
		return result.get(0);
	}

	/**
	 * Searches depth-first, each parent before its children in component order, root included; the
	 * tests rely on this order when they take the first or second match.
	 */
	private static <T extends Component> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents())
				found.addAll(find(c, type));
		return found;
	}

	/** The showing dialog with the title, or (title null) the showing file chooser dialog. */
	private static JDialog showingDialog(String title) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && (title == null ? !find(w, JFileChooser.class).isEmpty()
				: title.equals(((JDialog) w).getTitle())))
				return (JDialog) w;
		return null;
	}

	/**
	 * waitFor yields only true or false, so the dialog is looked up once more on the event thread
	 * to return it.
	 */
	private static JDialog waitForDialog(final String title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return showingDialog(title) != null;
			}
		});
		return onEDT(new Callable<JDialog>() {
			public JDialog call() {
				return showingDialog(title);
			}
		});
	}

	/** Clicks the button as a mouse does (the view listens to mouse clicks). */
	private static void click(final Component c) {
		// The event is posted without waiting, because if the click opens a modal dialog,
		// invokeAndWait would not return until that dialog closed. The event is a single left
		// click at (2, 2) inside the component.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1,
					false, MouseEvent.BUTTON1));
			}
		});
	}

	/** Saves through the file chooser the view opens: picks the filter and the file. */
	private static void save(final String filter, final File file) throws Exception {
		// The chooser is found in whichever showing dialog contains one. The file is given without
		// an extension, and the callers then wait for the name with the extension added.
		final JFileChooser chooser = find(waitForDialog(null), JFileChooser.class).get(0);
		onEDT(new Callable<Void>() {
			public Void call() {
				for (FileFilter f : chooser.getChoosableFileFilters())
					if (f.getDescription().equals(filter))
						chooser.setFileFilter(f);
				chooser.setSelectedFile(file);
				chooser.approveSelection();
				return null;
			}
		});
	}

	/**
	 * A non-empty file may still be in the middle of being written, so the extra 200 ms gives the
	 * writer time to finish before the test reads it.
	 */
	private static void waitForFile(final File file) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return file.length() > 0;
			}
		});
		Thread.sleep(200);
	}

	/**
	 * showData opens the views asynchronously, so the method returns only once the main window
	 * lists at least one view for the item.
	 */
	private static List<Component> show(final Object data) throws Exception {
		final ClipboardItem item = item(data);
		Workbench.getInstance().showData(item);
		final MainWindow window = (MainWindow) Workbench.getInstance().getMainFrame();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !window.getDataViews(item).isEmpty();
			}
		});
		return window.getDataViews(item);
	}

	private static JTable tableWithColumn(Component view, String column) {
		for (JTable t : find(view, JTable.class))
			for (int i = 0; i < t.getColumnCount(); i++)
				if (column.equals(t.getColumnModel().getColumn(i).getHeaderValue()))
					return t;
		throw new AssertionError("no table with column " + column);
	}

	@Test
	public void createKnnThroughItsInputDialog() throws Exception {
		// The operation is run through the workbench rather than the core so that its input dialog
		// opens, titled with the operation's class name.
		Workbench.getInstance().executeOperation(
			Core.getInstance().getOperationById("es.pelvefen.ei.sing.operations.classification.createknn"));
		final JDialog dialog = waitForDialog("CreateKnn");
		onEDT(new Callable<Void>() {
			public Void call() {
				// The fields are taken in find's order: the first is the name, which becomes
				// Knn_dialog, and the second gets 2, which is read back below as the IBk neighbour
				// count.
				List<JTextField> fields = find(dialog, JTextField.class);
				fields.get(0).setText("dialog");
				fields.get(1).setText("2");
				// The weighting box is recognised by its first entry; choosing 1/Distance
				// (Reverse) comes out as IBk.WEIGHT_INVERSE.
				for (JComboBox<?> box : find(dialog, JComboBox.class))
					if ("No distance weighting".equals(box.getItemAt(0)))
						box.setSelectedItem("1/Distance (Reverse)");
				for (JButton b : find(dialog, JButton.class))
					if ("OK".equals(b.getText()))
						b.doClick();
				return null;
			}
		});
		// The model may appear after the click returns, so the test waits until the newest Knn
		// model carries the dialog's name.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				KnnDecorator knn = newest(KnnDecorator.class);
				return knn != null && "Knn_dialog".equals(knn.getName());
			}
		});
		IBk ibk = (IBk) newest(KnnDecorator.class).getClassifierModel();
		assertEquals(2, ibk.getKNN());
		assertEquals(IBk.WEIGHT_INVERSE, ibk.getDistanceWeighting().getSelectedTag().getID());
	}

	@Test
	public void matrixViewExportsTheMatrixAndThePlot() throws Exception {
		// true makes LoadCorpus keep the PMID column as document identifiers. The documents table
		// shows them in column 2, with the class label in column 3.
		SparseCSVMatrixData matrix = (SparseCSVMatrixData) run(LoadCorpus.class, "ids", BioClass.corpus("pmid.csv"),
			"PMID", true).get(0);
		final Component view = show(matrix).get(0);
		assertTrue(view instanceof SparseMatrixView);
		final JTable documents = tableWithColumn(view, "PMID");
		final JTable attributes = tableWithColumn(view, "Name");
		assertEquals(4, documents.getRowCount());
		assertEquals("1001", documents.getModel().getValueAt(0, 2));
		assertEquals("Relevant", documents.getModel().getValueAt(0, 3));
		assertEquals("Non relevant", documents.getModel().getValueAt(2, 3));
		assertEquals(3, attributes.getRowCount());

		// The enabled Export writes the matrix; the plot's Export waits for an attribute.
		final List<AbstractButton> exports = new ArrayList<AbstractButton>();
		for (JButton b : find(view, JButton.class))
			if ("Export".equals(b.getText()))
				exports.add(b);
		// Of the two Export buttons, only the matrix one is enabled before an attribute is
		// selected, which tells them apart.
		AbstractButton matrixExport = exports.get(0).isEnabled() ? exports.get(0) : exports.get(1);
		final AbstractButton plotExport = exports.get(0).isEnabled() ? exports.get(1) : exports.get(0);
		click(matrixExport);
		File csv = new File(folder.getRoot(), "matrix.csv");
		save("CSV Files", new File(folder.getRoot(), "matrix"));
		waitForFile(csv);
		List<String> lines = Files.readAllLines(csv.toPath(), Charset.forName("UTF-8"));
		assertEquals("gene,protein,price,class", lines.get(0));
		// The file has a header line and then one line per document, so 4 documents give 5 lines.
		assertEquals(5, lines.size());

		// The first attribute row is selected on the event thread and then clicked as a mouse
		// would; after that the test waits for the view to enable the plot's Export button.
		onEDT(new Callable<Void>() {
			public Void call() {
				JTabbedPane tabs = find(view, JTabbedPane.class).get(0);
				tabs.setSelectedIndex(tabs.indexOfTab("Attributes"));
				attributes.setRowSelectionInterval(0, 0);
				return null;
			}
		});
		click(attributes);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return plotExport.isEnabled();
			}
		});
		click(plotExport);
		File png = new File(folder.getRoot(), "plot.png");
		save("PNG Files", new File(folder.getRoot(), "plot"));
		waitForFile(png);
		// ImageIO.read returns null for bytes it cannot decode as an image, so this checks that a
		// real PNG was written.
		assertNotNull(ImageIO.read(png));
	}

	@Test
	public void matrixViewFiltersAttributesByARangeOfAStatistic() throws Exception {
		SparseCSVMatrixData matrix = (SparseCSVMatrixData) run(LoadCorpus.class, "range", BioClass.corpus("pmid.csv"),
			"PMID", true).get(0);
		final Component view = show(matrix).get(0);
		final JTable attributes = tableWithColumn(view, "Name");
		final JButton filter = onEDT(new Callable<JButton>() {
			public JButton call() {
				// The maximum of gene is 3, of protein 2 and of price 4: only gene lies within 2.5 to 3.5.
				JCheckBox ranged = find(view, JCheckBox.class).get(0);
				Container bar = ranged.getParent();
				// The statistic box and the two bound fields are found in the check box's parent
				// bar; the first field gets 3.5 and the second 2.5.
				find(bar, JComboBox.class).get(0).setSelectedItem("Maximum");
				ranged.setSelected(true);
				List<JTextField> bounds = find(bar, JTextField.class);
				bounds.get(0).setText("3.5");
				bounds.get(1).setText("2.5");
				for (JButton b : find(bar, JButton.class))
					if ("Filter".equals(b.getText()))
						return b;
				return null;
			}
		});
		click(filter);
		// Waits until the table shrinks, then requires exactly one row left, with gene in column
		// 2.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return attributes.getRowCount() < 3;
			}
		});
		assertEquals(1, attributes.getRowCount());
		assertEquals("gene", attributes.getModel().getValueAt(0, 2));
	}

	@Test
	public void comparisonViewShowsATestedKnn() throws Exception {
		SparseCSVMatrixData train = load("knn-train.arff", "train");
		SparseCSVMatrixData test = load("knn-test.arff", "test");
		run(CreateKnn.class, "compared", 1, false, KnnDecorator.Distance.None);
		run(TrainModel.class, item(train), item(newest(KnnDecorator.class)));
		// TestModel returns the tested model, which is also put on the clipboard, so it can be
		// shown.
		Object tested = run(TestModel.class, item(test), item(newest(TrainedClassifierModel.class))).get(0);

		Component view = show(tested).get(0);
		assertTrue(view instanceof ComparePanel1);
		JTable table = find(view, JTable.class).get(0);
		// Only this tested model is in the comparison, so the table has one row: its name in
		// column 0, and Correct (%) in column 2 as a boxed Double.
		assertEquals(1, table.getRowCount());
		assertEquals("Knn_compared_Trained_Tested", table.getValueAt(0, 0));
		// Three of the four test documents have their nearest training document in their class.
		assertEquals(75., (Double) table.getValueAt(0, 2), 1e-9);
	}
}
