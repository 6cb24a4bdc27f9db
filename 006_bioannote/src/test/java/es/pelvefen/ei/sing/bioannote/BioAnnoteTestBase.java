package es.pelvefen.ei.sing.bioannote;

import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.aibench.Launcher;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.aibench.core.clipboard.Clipboard;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.workbench.MainWindow;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.bioannote.data.SourceText;
import es.pelvefen.ei.sing.bioannote.gui.BioTextViewer;
import es.pelvefen.ei.sing.bioannote.medicalface.MedicalFaceConnection;
import es.pelvefen.ei.sing.bioannote.medicalface.NCBOOntologiesReader;
import es.pelvefen.ei.sing.stubs.annotationserver.AnnotationServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts, once per test run, the replacement annotation server on a free loopback port with the
 * test ontology file, points the service settings at it and launches the workbench with the
 * shell and BioAnnote plug-ins. Each test starts with an empty clipboard.
 */
public abstract class BioAnnoteTestBase {

	private static AnnotationServer server;

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@BeforeClass
	public static synchronized void startProgram() throws Exception {
		if (server != null) {
			return;
		}
		server = AnnotationServer.start(resource("ontology.txt"), 0);
		System.setProperty(MedicalFaceConnection.SERVER_URL_PROPERTY, serverURL());
		System.setProperty("bioannote.ncbo.url", "http://localhost:" + server.getPort() + "/obs/ontologies?apikey=YOUR_API_KEY");
		Launcher.main(new String[] {"es.pelvefen.ei.sing.aibench.shell", "es.pelvefen.ei.sing.bioannote"});
		NCBOOntologiesReader.getOntologies();
	}

	@Before
	public void emptyClipboard() throws Exception {
		Clipboard clipboard = Core.getInstance().getClipboard();
		for (ClipboardItem item : clipboard.getAllItems()) {
			clipboard.removeClipboardItem(item);
		}
		edt();
	}

	protected static String serverURL() {
		return "http://localhost:" + server.getPort() + "/bioannote";
	}

	/** An address where nothing answers. */
	protected static String deadServerURL() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "http://localhost:" + socket.getLocalPort() + "/bioannote";
	}

	protected static File resource(String name) throws URISyntaxException {
		return new File(BioAnnoteTestBase.class.getResource("/" + name).toURI());
	}

	/** Runs the operation as its menu entry does and returns its outputs. */
	protected static List<Object> run(String uid, Object... values) {
		Core core = Core.getInstance();
		return core.executeOperation(core.getOperationById(uid), null, CoreUtils.createParams(Arrays.asList(values)));
	}

	/** Loads the file as a source text through "annotation.loadfile" and waits for its viewer. */
	protected static SourceText load(File f) throws Exception {
		SourceText text = (SourceText) run("annotation.loadfile", f).get(0);
		edt();
		return text;
	}

	protected static ClipboardItem itemOf(Object data) {
		return Core.getInstance().getClipboard().getClipboardItem(data);
	}

	/** The viewer the workbench opened for the source text. */
	protected static BioTextViewer viewerOf(SourceText text) throws Exception {
		edt();
		for (Component c : ((MainWindow) Workbench.getInstance().getMainFrame()).getDataViews(itemOf(text))) {
			if (c instanceof BioTextViewer) {
				return (BioTextViewer) c;
			}
		}
		throw new AssertionError("no viewer for " + text.getId());
	}

	/** Waits until the event queue has run what was posted so far. */
	protected static void edt() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		edt();
	}

	/** The components of the given class inside the container, in depth-first order. */
	protected static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/** The work a user does in a modal dialog: it gets the dialog once it shows. */
	protected interface DialogWork {
		void in(JDialog dialog) throws Exception;
	}

	/**
	 * Runs the work on the event thread in the next modal dialog that shows, from a helper thread,
	 * so that the test can open the dialog and wait in it as a user would.
	 */
	protected static void whenDialogShows(final DialogWork work) {
		new Thread(new Runnable() {
			public void run() {
				long end = System.currentTimeMillis() + 10000;
				while (System.currentTimeMillis() < end) {
					for (final Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									try {
										work.in((JDialog) w);
									} catch (Exception e) {
										e.printStackTrace();
										w.dispose();
									}
								}
							});
							return;
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}).start();
	}
}
