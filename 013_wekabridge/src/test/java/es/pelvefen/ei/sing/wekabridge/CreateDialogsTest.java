/*
 * Drives the real workbench window through Swing to check the Weka menu's "Create..." entries. A
 * URL class loader is built from the class path entries, the Driver class is loaded again through
 * it, the workbench is started there, and a reflective handle on Driver.create is kept. Each test
 * calls that handle, which clicks an entry, presses OK in the object editor and reports the newest
 * clipboard item of a type as three strings. Only names cross between the two loaders, because
 * classes loaded twice are different classes. The whole class is skipped when no display is
 * available.
 */
package es.pelvefen.ei.sing.wekabridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import es.pelvefen.ei.aibench.Launcher;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.ASSearch;
import weka.gui.PropertyDialog;

/**
 * The life cycle's "Create..." submenu of the Weka menu, in the workbench window: each entry opens
 * Weka's object editor, and its OK puts the chosen object on the clipboard. The editor finds its
 * classes only under a URL class loader (as Maven's exec:java starts the program), so the window
 * runs in one made from the test class path.
 */
public class CreateDialogsTest {
	/**
	 * Reflective handle on the URL loader's copy of Driver.create; it is set once in
	 * startWorkbenchWindow and stays null if that method was skipped.
	 */
	private static Method create;

	@BeforeClass
	public static void startWorkbenchWindow() throws Exception {
		// A failed assumption marks every test of the class as skipped rather than failed.
		assumeFalse(GraphicsEnvironment.isHeadless());
		final List<URL> urls = new ArrayList<URL>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			urls.add(new File(entry).toURI().toURL());
		}
		// Using the system loader's parent as the parent keeps class path classes from being found
		// by delegation, so this loader defines its own copies of Driver, Launcher, Core and the
		// rest.
		final ClassLoader loader = new URLClassLoader(urls.toArray(new URL[urls.size()]),
				ClassLoader.getSystemClassLoader().getParent());
		// Threads created afterwards inherit this context loader.
		Thread.currentThread().setContextClassLoader(loader);
		// Loading by name through the new loader gives a different Class from Driver.class, with
		// its own static state.
		final Class<?> driver = loader.loadClass(Driver.class.getName());
		driver.getMethod("start").invoke(null);
		create = driver.getMethod("create", String.class, String.class);
	}

	/**
	 * The type goes over by name, because a Class from this loader would not match classes seen
	 * inside the URL loader.
	 */
	private static List<?> create(String entry, Class<?> type) throws Exception {
		return (List<?>) create.invoke(null, entry, type.getName());
	}

	@Test
	public void createClassifierWrapsTheChosenClassifier() throws Exception {
		final List<?> item = create("Classifier", ClassifierAdapter.class);

		assertEquals(ClassifierAdapter.class.getName(), item.get(1));
		// The editor's preselected classifier is kept, so the check only requires a class in
		// weka.classifiers.bayes whose simple name is the clipboard item's name.
		assertEquals("weka.classifiers.bayes." + item.get(0), item.get(2));
	}

	@Test
	public void createEvaluationAndSearchPutTheChosenObjects() throws Exception {
		final List<?> evaluation = create("Evaluation", ASEvaluation.class);
		final List<?> search = create("Search", ASSearch.class);

		// The third entry is empty because these objects are not ClassifierAdapters.
		assertEquals(Arrays.asList("CfsSubsetEval", "weka.attributeSelection.CfsSubsetEval", ""), evaluation);
		assertEquals(Arrays.asList("BestFirst", "weka.attributeSelection.BestFirst", ""), search);
	}

	/**
	 * Works the window from inside the URL class loader.
	 */
	public static final class Driver {
		/**
		 * Milliseconds allowed for each single wait.
		 */
		private static final long TIMEOUT = 60000;

		private interface Condition {
			boolean holds();
		}

		public static void start() {
			System.clearProperty("aibench.nogui");
			Launcher.main(new String[] { "es.pelvefen.ei.sing.datatypes", "es.pelvefen.ei.sing.wekabridge" });
		}

		/**
		 * Polls every 100 ms; the AssertionError makes JUnit report a timeout as a failure.
		 */
		private static void waitFor(String what, Condition condition) throws InterruptedException {
			final long end = System.currentTimeMillis() + TIMEOUT;
			while (!condition.holds()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				Thread.sleep(100);
			}
		}

		private static AbstractButton find(Container container, String text) {
			// A JMenu keeps its items in its popup, so its own getComponents would not reach them.
			final Component[] components = container instanceof JMenu ? ((JMenu) container).getMenuComponents()
					: container.getComponents();
			// Depth-first search that returns the first button whose text matches exactly, or
			// null.
			for (Component component : components) {
				if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
					return (AbstractButton) component;
				}
				if (component instanceof Container) {
					final AbstractButton found = find((Container) component, text);
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}

		private static JMenu createMenu() {
			final JMenuBar menuBar = Workbench.getInstance().getMenuBar();
			for (int i = 0; i < menuBar.getMenuCount(); i++) {
				if ("Weka".equals(menuBar.getMenu(i).getText())) {
					// Null is returned while the menu bar has no Weka menu; the cast assumes the
					// matching button is a submenu.
					return (JMenu) find(menuBar.getMenu(i), "Create...");
				}
			}
			return null;
		}

		private static PropertyDialog openDialog() {
			// Returns the first PropertyDialog that is showing, in the order getWindows gives.
			for (Window window : Window.getWindows()) {
				if (window instanceof PropertyDialog && window.isShowing()) {
					return (PropertyDialog) window;
				}
			}
			return null;
		}

		private static void click(final AbstractButton button) {
			// invokeLater runs the click on the event thread without waiting for its handler,
			// which opens a dialog; the waitFor calls that follow poll for its effect instead.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					button.doClick();
				}
			});
		}

		/**
		 * Chooses the entry of the "Create..." submenu and presses OK in the dialog it opens. The
		 * new clipboard item of the type is returned as its name, the class of its object and,
		 * for an adapter, the class of the wrapped object.
		 */
		public static List<String> create(String entry, String typeName) throws Exception {
			// Class.forName resolves through Driver's own loader, so this is the URL loader's
			// class.
			final Class<?> type = Class.forName(typeName);
			waitFor("the Create... submenu", new Condition() {
				public boolean holds() {
					return createMenu() != null;
				}
			});
			// The count is taken before the click, so the new item is recognised when the count
			// grows.
			final int before = Core.getInstance().getClipboard().getItemsByClass(type).size();
			click(find(createMenu(), entry));
			waitFor("the object editor", new Condition() {
				public boolean holds() {
					return openDialog() != null;
				}
			});
			click(find(openDialog(), "OK"));
			waitFor("the new clipboard item", new Condition() {
				public boolean holds() {
					return Core.getInstance().getClipboard().getItemsByClass(type).size() > before;
				}
			});
			final List<ClipboardItem> items = Core.getInstance().getClipboard().getItemsByClass(type);
			// The last item of the type is taken as the one just added.
			final ClipboardItem item = items.get(items.size() - 1);
			final Object data = item.getUserData();
			return Arrays.asList(item.getName(), data.getClass().getName(),
					data instanceof ClassifierAdapter
							? ((ClassifierAdapter) data).getWrappedObject().getClass().getName() : "");
		}
	}
}
