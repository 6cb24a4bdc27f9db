/*
 * Runs each operation of the MLibrary plug-in through the application core and checks its results
 * on small MS and MS/MS files. startPlugin boots the core once, without a GUI, with both plug-ins,
 * and parses the shipped XML library, failing on any parser message. run looks an operation up by
 * its prefixed id, passes the inputs in order as parameters and returns its outputs. The loaders,
 * repositories and results live on one shared clipboard, so tests that count clipboard results
 * compare against a count taken before the run. The GUI tests use Swing timers that fire on the
 * event thread while a blocking invokeAndWait shows a dialog, so they can answer or inspect it.
 */
package es.pelvefen.ei.sing.mlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.aibench.Launcher;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.aibench.workbench.InputGUI;
import es.pelvefen.ei.sing.mlibrary.database.CompoundState;
import es.pelvefen.ei.sing.mlibrary.database.DatabaseRepository;
import es.pelvefen.ei.sing.mlibrary.database.MLibrary;
import es.pelvefen.ei.sing.mlibrary.database.MarkersRepository;
import es.pelvefen.ei.sing.mlibrary.database.ModificationRepository;
import es.pelvefen.ei.sing.mlibrary.database.XMLMLibraryParser;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMSSpectra;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMarker;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSDataSet;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.IAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSFullAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSFullMarkerAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSLibraryAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSMarkerAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSMassesAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSMultiLibraryAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSStandardMatchAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.gui.CustomMSMSLibraryDialog;
import es.pelvefen.ei.sing.mlibrary.gui.CustomMSMSMultiLibraryDialog;
import es.pelvefen.ei.sing.mlibrary.gui.MSAnalysisResultViewer;
import es.pelvefen.ei.sing.mlibrary.gui.MSMSLibraryAnalysisResultViewer;
import es.pelvefen.ei.sing.mlibrary.gui.MSMSMultiLibraryAnalysisResultViewer;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Each job of the MLibrary plug-in, run through the core as its menu entry (or its input dialog)
 * runs it, on small MS and MS/MS data against the shipped library db/mlibrary.xml.
 */
public class MLibraryJobsTest {
	/**
	 * Common prefix of the operation ids; run and withDialog append the short name.
	 */
	static final String OPERATIONS = "es.pelvefen.ei.sing.mlibrary.operations.";
	static final MassPeptideToleranceType ABSOLUTE = MassPeptideToleranceType.ABSOLUTE;

	/** Collects the parser's messages as "kind line: message". */
	static class Messages implements ErrorHandler {
		/**
		 * Messages in the order the parser reports them.
		 */
		final List<String> list = new ArrayList<String>();

		public void warning(SAXParseException e) {
			list.add("warning " + e.getLineNumber() + ": " + e.getMessage());
		}

		public void error(SAXParseException e) {
			list.add("error " + e.getLineNumber() + ": " + e.getMessage());
		}

		public void fatalError(SAXParseException e) {
			list.add("fatal " + e.getLineNumber() + ": " + e.getMessage());
		}
	}

	@BeforeClass
	public static void startPlugin() {
		// Must be set before Launcher.main so that the core starts without a window.
		System.setProperty("aibench.nogui", "true");
		Launcher.main(new String[] { "es.pelvefen.ei.sing.peptideanalysis", "es.pelvefen.ei.sing.mlibrary" });
		// Without a window the life cycle reads no database: it is read here from where the life
		// cycle reads it (db/ of the working directory, the module's)
		final Messages messages = new Messages();
		XMLMLibraryParser.parse(new File("db/mlibrary.xml"), new File("db/mlibrary.xsd"), messages);
		// Compared with an empty list so that a failure prints every parser message.
		assertEquals(new ArrayList<String>(), messages.list);
	}

	static List<Object> run(String operation, Object... inputs) {
		final Core core = Core.getInstance();
		// Inputs map positionally onto the operation's parameters, so each test passes them in the
		// operation's declared order.
		return core.executeOperation(core.getOperationById(OPERATIONS + operation), null, CoreUtils.createParams(Arrays.asList(inputs)));
	}

	static File file(String name) throws Exception {
		return new File(MLibraryJobsTest.class.getResource("/mlibrary/" + name).toURI());
	}

	static MSData msData() throws Exception {
		// Each call runs the load operation again; only its first output is used.
		return (MSData) run("loadmsdata", 5f, file("ms.csv")).get(0);
	}

	static MSMSData msmsData() throws Exception {
		return (MSMSData) run("loadmsmsdata", 5f, file("msms.csv")).get(0);
	}

	static IDatabase database(String name) {
		return DatabaseRepository.getInstance().getDatabase(name);
	}

	static IModification modification(String name) {
		return ModificationRepository.getInstance().getModification(name);
	}

	static IMarker marker(String name) {
		return MarkersRepository.getInstance().getMarker(name);
	}

	static ICompound quercetin() {
		return database("Flavonoids").getCompound("Quercetin");
	}

	static IMSMSSpectra quercetinFree() {
		// Free, unmodified spectra of quercetin. rerunFromResultViewer uses assertSame on these,
		// so it expects the repository to return the same object on each call.
		return quercetin().getMSMS().getMSMSSpectra(CompoundState.FREE, modification("None"));
	}

	/**
	 * Keeps the peaks' order, so the assertions compare ordered lists.
	 */
	static List<Float> masses(List<? extends IPeak> peaks) {
		final List<Float> masses = new ArrayList<Float>();
		for (IPeak peak : peaks) {
			masses.add(peak.getMass());
		}
		return masses;
	}

	static List<Float> matched(IAnalysisResult<?, ?> result) {
		return masses(result.listMatched());
	}

	static List<Float> missing(IAnalysisResult<?, ?> result) {
		return masses(result.listMissing());
	}

	static int libraryResultsOnClipboard() {
		// The clipboard outlives single tests, so callers compare this count before and after a
		// run.
		return Core.getInstance().getClipboard().getItemsByClass(MSMSLibraryAnalysisResult.class).size();
	}

	@Test
	public void loadMSDataSet() throws Exception {
		// The inputs are the tolerance, the file type and the folder of files to load.
		final MSDataSet set = (MSDataSet) run("loadmsdataset", 5f, "csv", file("set")).get(0);

		// notes.txt is not a csv file
		assertEquals(2, set.size());
		final List<Float> all = new ArrayList<Float>();
		for (MSData data : set.data) {
			all.addAll(data.listMasses());
		}
		// With four distinct expected masses, containsAll plus a size of 4 means exactly these
		// masses, in any order.
		assertTrue(all.containsAll(Arrays.asList(180.2f, 302.3f, 286.3f, 302.2f)));
		assertEquals(4, all.size());
		assertNotNull(Core.getInstance().getClipboard().getClipboardItem(set));
	}

	@Test
	public void msAnalysis() throws Exception {
		final MSAnalysisResult result = (MSAnalysisResult) run("msanalysis",
			database("Flavonoids"), CompoundState.FREE, modification("None"), ABSOLUTE, 0.5f, msData()).get(0);

		// The MS peaks within 0.5 of a Flavonoids compound are 286.4 and 302.1. 180.3 and 450
		// match nothing in that database.
		assertEquals(Arrays.asList(286.4f, 302.1f), matched(result));
		assertEquals(Arrays.asList(180.3f, 450f), masses(result.listNotMatched()));
		assertEquals("Myricetin", ((ICompound) result.listMissing().get(0)).getName());
		assertEquals(1, result.listMissing().size());
		// The second matched peak, 302.1, maps to Quercetin.
		assertEquals("Quercetin", result.matches.getPeakMatches(result.listMatched().get(1)).iterator().next().getMatch().getName());
	}

	@Test
	public void msFullAnalysis() throws Exception {
		final MSFullAnalysisResult result = (MSFullAnalysisResult) run("msfullanalysis",
			CompoundState.FREE, modification("None"), ABSOLUTE, 0.5f, msData()).get(0);

		// One result per database. The combined lists are the per-database lists merged by mass.
		assertEquals(2, result.listResults().size());
		assertEquals(Arrays.asList(180.3f), matched(result.getResult(database("Phenolic acids"))));
		assertEquals(Arrays.asList(286.4f, 302.1f), matched(result.getResult(database("Flavonoids"))));
		assertEquals(Arrays.asList(180.3f, 286.4f, 302.1f), matched(result));
		assertEquals(Arrays.asList(318.24f, 194.18f), missing(result));
	}

	@Test
	public void msmsLibraryAnalysis() throws Exception {
		final MSMSLibraryAnalysisResult result = (MSMSLibraryAnalysisResult) run("msmslibraryanalysis",
			302.24f, database("Flavonoids"), quercetin(), quercetinFree(), ABSOLUTE, 0.5f,
			true, ABSOLUTE, 0.5f, 0.5f, msmsData()).get(0);

		// The two spectra of the compound are unified: 151.0/151.02 and 178.99/179.01 in both,
		// 273.04 in one of them (presence 0.5 is enough)
		assertTrue(result.hasIntensities());
		// The unified spectrum has three peaks, and each of them finds a data peak.
		assertEquals(3, result.getPeakList().size());
		assertEquals(Arrays.asList(151.05f, 179f, 273f), matched(result));
		assertEquals(Arrays.asList(113.1f, 175f, 320f), masses(result.listNotMatched()));
		// The result keeps the very compound object passed in.
		assertSame(quercetin(), result.compound);
	}

	@Test
	public void msmsSimpleLibraryAnalysis() throws Exception {
		final MSMSLibraryAnalysisResult result = (MSMSLibraryAnalysisResult) run("msmssimplelibraryanalysis",
			302.24f, database("Flavonoids"), quercetin(), quercetinFree(), ABSOLUTE, 0.5f, msmsData()).get(0);

		// Only the first spectrum ("Standard 1") is matched
		assertEquals("Standard 1", result.getRepresentativeSpectrum().getName());
		assertEquals(Arrays.asList(151.05f, 179f, 273f), matched(result));
	}

	@Test
	public void libraryResultViewsShowEveryMatchOfAPeak() throws Exception {
		final ICompound kaempferol = database("Flavonoids").getCompound("Kaempferol");
		final MSMSLibraryAnalysisResult result = (MSMSLibraryAnalysisResult) run("msmssimplelibraryanalysis",
			286.24f, database("Flavonoids"), kaempferol, kaempferol.getMSMS().first(), ABSOLUTE, 50f, msmsData()).get(0);

		// 229.05 and 257.05 both have 273.0 as their nearest peak, 93.03 has 113.1
		assertEquals(Arrays.asList(113.1f, 273f), matched(result));
		// Both viewers are built from one result and must show the same number of rows.
		assertEquals(3 + 4, new MSMSLibraryAnalysisResultViewer(result).getTable().getModel().getRowCount());
		assertEquals(3 + 4, new MSMSMultiLibraryAnalysisResultViewer(result).getTable().getModel().getRowCount());
	}

	@Test
	public void msmsMarkerAnalysis() throws Exception {
		final MSMSMarkerAnalysisResult result = (MSMSMarkerAnalysisResult) run("msmsmarkeranalysis",
			302.24f, marker("Glucuronide"), ABSOLUTE, 0.5f, msmsData()).get(0);

		// The Glucuronide marker finds 113.1 and 175 in the data and leaves none of its masses
		// missing.
		assertEquals(Arrays.asList(113.1f, 175f), matched(result));
		assertTrue(result.listMissing().isEmpty());
	}

	@Test
	public void msmsMassAnalysis() throws Exception {
		// 175.02 is given twice but matches one data peak; 500 has no data peak within 0.5, so it
		// is missing.
		final MSMSMassesAnalysisResult result = (MSMSMassesAnalysisResult) run("msmsmassanalysis",
			302.24f, new Float[] { 175.02f, 151f, 175.02f, 500f }, ABSOLUTE, 0.5f, msmsData()).get(0);

		assertEquals(Arrays.asList(151.05f, 175f), matched(result));
		assertEquals(Arrays.asList(500f), missing(result));
	}

	@Test
	public void msmsFullMarkerAnalysis() throws Exception {
		final MSMSFullMarkerAnalysisResult result = (MSMSFullMarkerAnalysisResult) run("msmsfullmarkeranalysis",
			302.24f, new IMarker[] { marker("Glucuronide"), marker("Sulfate") }, ABSOLUTE, 0.5f, msmsData()).get(0);

		// One result per marker, in the order the markers were passed.
		assertEquals(2, result.listResults().size());
		assertEquals(Arrays.asList(113.1f, 175f), matched(result.listResults().get(0)));
		assertEquals(Arrays.asList(79.96f, 96.96f), missing(result.listResults().get(1)));
	}

	/**
	 * Parallel arrays: element i of each array belongs to library analysis i, quercetin in
	 * Flavonoids at 0 and caffeic acid in Phenolic acids at 1.
	 */
	private static Object[] multiLibraryInputs(MSMSData data) {
		final IDatabase phenolic = database("Phenolic acids");
		final ICompound caffeic = phenolic.getCompound("Caffeic acid");
		return new Object[] {
			302.24f,
			new IDatabase[] { database("Flavonoids"), phenolic },
			new ICompound[] { quercetin(), caffeic },
			new IMSMSSpectra[] { quercetinFree(), caffeic.getMSMS().first() },
			new MassPeptideToleranceType[] { ABSOLUTE, ABSOLUTE },
			new float[] { 0.5f, 0.5f },
			new boolean[] { true, false },
			new MassPeptideToleranceType[] { ABSOLUTE, ABSOLUTE },
			new float[] { 0.5f, 0.5f },
			new float[] { 0.5f, 0.5f },
			data
		};
	}

	@Test
	public void msmsMultiLibraryAnalysis() throws Exception {
		final MSMSData data = msmsData();
		// Counted after msmsData so that only the analysis's own results are measured.
		final int before = libraryResultsOnClipboard();
		final MSMSMultiLibraryAnalysisResult result = (MSMSMultiLibraryAnalysisResult) run("msmsmultilibraryanalysis",
			multiLibraryInputs(data)).get(0);

		assertEquals(2, result.listResults().size());
		assertEquals(Arrays.asList(151.05f, 179f, 273f), matched(result.listResults().get(0)));
		// Caffeic acid's fragments are not in the data
		assertTrue(result.listResults().get(1).listMatched().isEmpty());
		// Each library analysis is also run as its own operation, and both are elements of the result
		assertEquals(before + 4, libraryResultsOnClipboard());
	}

	@Test
	public void independentMSMSMultiLibraryAnalysis() throws Exception {
		final MSMSData data = msmsData();
		final int before = libraryResultsOnClipboard();

		// The independent variant returns no output and only puts its two library results on the
		// clipboard.
		assertTrue(run("independentmsmsmultilibraryanalysis", multiLibraryInputs(data)).isEmpty());
		assertEquals(before + 2, libraryResultsOnClipboard());
	}

	@Test
	public void msmsStandardMatchAnalysis() throws Exception {
		final MSMSStandardMatchAnalysisResult result = (MSMSStandardMatchAnalysisResult) run("msmsstandardmatchanalysis",
			302.24f, file("std.csv"), 5f, ABSOLUTE, 0.5f, msmsData()).get(0);

		// The standard from std.csv finds 151.05 and 179; its 300 has no data peak within 0.5.
		assertEquals(Arrays.asList(151.05f, 179f), matched(result));
		assertEquals(Arrays.asList(300f), missing(result));
	}

	@Test
	public void viewDatabase() throws Exception {
		final MLibrary library = (MLibrary) run("viewmlibrary").get(0);

		// The database repository is ordered; first and last are the two shipped databases.
		assertEquals(Arrays.asList("Flavonoids", "Phenolic acids"), Arrays.asList(
			library.getDatabaseRespository().first().getName(), library.getDatabaseRespository().last().getName()));
		assertEquals(2, library.getMarkersRespository().size());
		assertEquals(2, library.getModificationRespository().size());
		assertNotNull(Core.getInstance().getClipboard().getClipboardItem(library));
	}

	@Test
	public void exportToCSV() throws Exception {
		final File csv = File.createTempFile("msdata", ".csv");
		// Removed when the JVM exits, not at the end of the test.
		csv.deleteOnExit();
		final Core core = Core.getInstance();
		// exporttocsv belongs to the peptideanalysis plug-in, so its id is written out in full,
		// not built from OPERATIONS.
		core.executeOperation(core.getOperationById("es.pelvefen.ei.sing.peptideanalysis.operations.exporttocsv"), null,
			CoreUtils.createParams(Arrays.asList(csv, true, msData())));

		// Header row, then one line per peak in mass order with its intensity.
		assertEquals(Arrays.asList("m/z,Intensity", "180.3,40.0", "286.4,80.0", "302.1,100.0", "450.0,10.0"), Files.readAllLines(csv.toPath()));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> List<T> find(Container container, Class<T> type, List<T> found) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add((T) component);
			}
			if (component instanceof Container) {
				find((Container) component, type, found);
			}
		}
		return found;
	}

	/**
	 * Clicks only the first enabled button whose text is an exact match, and does nothing if there
	 * is none.
	 */
	private static void click(Container container, String text) {
		for (AbstractButton button : find(container, AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (text.equals(button.getText()) && button.isEnabled()) {
				button.doClick();
				return;
			}
		}
	}

	/**
	 * The MS analysis viewer's "Perform MS/MS Library Analysis" on a matched row: "No" to loading
	 * new MS/MS data, then Ok in the library dialog, preset from the row and the result.
	 */
	@Test(timeout = 60000)
	public void rerunFromResultViewer() throws Exception {
		// the dialog takes the MS/MS data from the clipboard
		msmsData();
		// the life cycle's activator does this once MS/MS data is on the clipboard
		Core.getInstance().enableOperation(OPERATIONS + "msmslibraryanalysis");
		final MSAnalysisResult msResult = (MSAnalysisResult) run("msanalysis",
			database("Flavonoids"), CompoundState.FREE, modification("None"), ABSOLUTE, 0.5f, msData()).get(0);
		final int before = libraryResultsOnClipboard();
		final List<String> seen = new ArrayList<String>();

		// Polls every 100 ms on the event thread while invokeAndWait below is blocked inside the
		// viewer's action. seen records the order in which the dialogs were answered.
		final Timer answer = new Timer(100, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Window window : Window.getWindows()) {
					// Hidden windows stay in getWindows, so only showing dialogs are handled.
					if (!window.isShowing() || !(window instanceof JDialog)) continue;
					if (window instanceof CustomMSMSLibraryDialog) {
						seen.add("dialog");
						click((Container) window, "Ok");
					} else if (!find((Container) window, JOptionPane.class, new ArrayList<JOptionPane>()).isEmpty()) {
						seen.add("question");
						click((Container) window, "No");
					}
				}
			}
		});
		answer.start();
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					final MSAnalysisResultViewer viewer = new MSAnalysisResultViewer(msResult);
					final CSVTable table = viewer.getTable();
					// the Quercetin row: 302.1 matched 302.24
					for (int row = 0; row < table.getRowCount(); row++) {
						// Column 2 of the viewer's table holds the compound name.
						if ("Quercetin".equals(table.getValueAt(row, 2))) {
							table.setRowSelectionInterval(row, row);
						}
					}
					// The table's popup menu is taken to be the first one found among its
					// components.
					final JPopupMenu popup = find(table, JPopupMenu.class, new ArrayList<JPopupMenu>()).get(0);
					for (JMenuItem item : find(popup, JMenuItem.class, new ArrayList<JMenuItem>())) {
						if (item.getText().equals("Perform MS/MS Library Analysis")) {
							// Calls the item's action directly instead of clicking it, so the menu
							// never has to be shown.
							item.getAction().actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, ""));
						}
					}
				}
			});
		} finally {
			// Stopped in finally so that a failure does not leave the timer clicking in later
			// tests.
			answer.stop();
		}

		// The question must come first; answering No leads on to the library dialog.
		assertEquals(Arrays.asList("question", "dialog"), seen);
		final List<ClipboardItem> results = Core.getInstance().getClipboard().getItemsByClass(MSMSLibraryAnalysisResult.class);
		assertEquals(before + 1, results.size());
		// The newest result is the last clipboard item of its class.
		final MSMSLibraryAnalysisResult result = (MSMSLibraryAnalysisResult) results.get(results.size() - 1).getUserData();
		assertEquals(302.24f, result.compoundMass, 0f);
		assertSame(quercetin(), result.compound);
		assertSame(quercetinFree(), result.msmsSpectra);
	}

	/** What a test does with an input dialog while it shows. */
	interface DialogCheck {
		void check(Container dialog);
	}

	/** Shows the operation's input dialog, runs the check on it while it shows, then closes it. */
	private static void withDialog(final InputGUI dialog, String operation, final DialogCheck check) throws Exception {
		msmsData();
		final Window window = (Window) dialog;
		// The check runs on the event thread, where a thrown AssertionError would not fail the
		// test, so it is stored here and rethrown after invokeAndWait.
		final Throwable[] failure = new Throwable[1];
		// Created without a listener so that the listener added next can refer to the timer and
		// stop it.
		final Timer timer = new Timer(100, null);
		timer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ticks before the dialog shows do nothing.
				if (!window.isShowing()) return;
				// Stopped first so that the check runs exactly once.
				timer.stop();
				try {
					check.check(window);
				} catch (Throwable t) {
					failure[0] = t;
				}
				// Hiding the window lets the blocked init call return, ending invokeAndWait.
				window.setVisible(false);
			}
		});
		final OperationDefinition<?> definition = Core.getInstance().getOperationById(OPERATIONS + operation);
		timer.start();
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					dialog.init(null, definition);
				}
			});
		} finally {
			timer.stop();
		}
		// Wrapped so that the original failure and its stack stay visible as the cause.
		if (failure[0] != null) throw new AssertionError(failure[0]);
	}

	/** The control of the dialog row whose label is this. */
	private static Component field(Container dialog, String label) {
		for (JLabel found : find(dialog, JLabel.class, new ArrayList<JLabel>())) {
			if (label.equals(found.getText())) {
				// Takes the control to be the component after the label in the same parent. A
				// label that comes last there would throw IndexOutOfBoundsException.
				final List<Component> row = Arrays.asList(found.getParent().getComponents());
				return row.get(row.indexOf(found) + 1);
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** Types the text into the field, as far as its key listeners see it. */
	private static void type(Container dialog, String label, String text) {
		// Throws ClassCastException if the row's control is not a text field.
		final JTextField field = (JTextField) field(dialog, label);
		field.setText(text);
		for (KeyListener listener : field.getKeyListeners()) {
			// setText fires no key events, so each key listener is called with a synthetic key
			// release to trigger the dialog's revalidation.
			listener.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
		}
	}

	private static boolean enabled(Container dialog, String button) {
		for (AbstractButton found : find(dialog, AbstractButton.class, new ArrayList<AbstractButton>())) {
			// The first button with this text decides the answer.
			if (button.equals(found.getText())) return found.isEnabled();
		}
		throw new AssertionError("no button " + button);
	}

	/** The database tolerance row takes a tolerance, the presence row a percentage. */
	private static final DialogCheck DATABASE_ROWS = new DialogCheck() {
		public void check(Container dialog) {
			assertTrue(field(dialog, "Database Mass Tolerance") instanceof JTextField);
			// Both dialogs open with a tolerance of 0.5.
			assertEquals("0.5", ((JTextField) field(dialog, "Database Mass Tolerance")).getText());
			assertTrue(field(dialog, "Database Mass Presence") instanceof JSpinner);
		}
	};

	@Test(timeout = 60000)
	public void libraryDialogs() throws Exception {
		// Constructed off the event thread with the compound mass, database, state and
		// modification that the MS viewer would pass.
		withDialog(new CustomMSMSLibraryDialog(302.24f, database("Flavonoids"), CompoundState.FREE, modification("None")), "msmslibraryanalysis", new DialogCheck() {
			public void check(Container dialog) {
				DATABASE_ROWS.check(dialog);
				assertTrue(enabled(dialog, "Ok"));
				// Ok only while the compound mass and the database tolerance are numbers
				type(dialog, "Compound Mass", "abc");
				assertFalse(enabled(dialog, "Ok"));
				type(dialog, "Compound Mass", "302.24");
				type(dialog, "Database Mass Tolerance", "abc");
				assertFalse(enabled(dialog, "Ok"));
				type(dialog, "Database Mass Tolerance", "0.5");
				assertTrue(enabled(dialog, "Ok"));
			}
		});
		withDialog(new CustomMSMSMultiLibraryDialog(302.24f, database("Flavonoids"), CompoundState.FREE, modification("None")), "msmsmultilibraryanalysis", new DialogCheck() {
			public void check(Container dialog) {
				DATABASE_ROWS.check(dialog);
				type(dialog, "Database Mass Tolerance", "abc");
				assertFalse(enabled(dialog, "Add"));
				type(dialog, "Database Mass Tolerance", "0.5");
				click(dialog, "Add");
				// Ok is only checked after one library entry has been added.
				assertTrue(enabled(dialog, "Ok"));
				// Add and Ok only while the compound mass is a number
				type(dialog, "Compound Mass", "abc");
				assertFalse(enabled(dialog, "Add"));
				assertFalse(enabled(dialog, "Ok"));
			}
		});
	}
}
