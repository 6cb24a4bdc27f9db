/*
 * Stand-in for the workbench host framework: the window side. It holds the main window (none with
 * -Daibench.nogui), the views the descriptors register, the tool bar, menu bar and clipboard tree,
 * shows data, errors and help, and runs operations from the GUI: the operation's registered input
 * dialog (else a ParamsWindow) collects the values, the ports' validateMethods check them, and the
 * operation runs in the background with a progress dialog.
 */
package es.pelvefen.ei.aibench.workbench;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.help.HelpBroker;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardListener;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamsWindow;
import es.pelvefen.ei.aibench.workbench.interfaces.WorkbenchListener;
import es.pelvefen.ei.aibench.workbench.tree.AIBenchJTreeManager;

public class Workbench implements Core.Listener, ClipboardListener {
	/** Settings of the window; paramswindow.showhelpicon defaults to the system property or false. */
	public static Properties CONFIG = new Properties();

	static {
		CONFIG.setProperty("paramswindow.showhelpicon", System.getProperty("paramswindow.showhelpicon", "false"));
	}

	private static Workbench instance;

	private volatile MainWindow mainWindow;
	private JMenuBar menuBar;
	private JToolBar toolBar;
	private AIBenchJTreeManager treeManager;
	private final List<ViewEntry> views = new CopyOnWriteArrayList<ViewEntry>();
	private final List<WorkbenchListener> listeners = new CopyOnWriteArrayList<WorkbenchListener>();
	private final Map<String, JMenuItem> operationItems = new HashMap<String, JMenuItem>();
	private final Map<Object, Icon> icons = new HashMap<Object, Icon>();

	/** A view the descriptors register for a datatype. */
	public static class ViewEntry {
		public final Class<?> datatype;
		public final String componentClass;
		public final String name;

		public ViewEntry(Class<?> datatype, String componentClass, String name) {
			this.datatype = datatype;
			this.componentClass = componentClass;
			this.name = name;
		}
	}

	public static synchronized Workbench getInstance() {
		if (instance == null) {
			instance = new Workbench();
			Core.getInstance().addListener(instance);
			Core.getInstance().getClipboard().addClipboardListener(instance);
		}
		return instance;
	}

	/** Whether aibench.nogui is set (any value, as the plug-ins check it). */
	public static boolean isNoGUI() {
		return System.getProperty("aibench.nogui") != null;
	}

	public void registerView(Class<?> datatype, String componentClass, String name) {
		views.add(new ViewEntry(datatype, componentClass, name));
	}

	/** The views registered for the class, its superclasses or interfaces; the closest first. */
	public List<ViewEntry> getViews(final Class<?> c) {
		List<ViewEntry> result = new ArrayList<ViewEntry>();
		for (ViewEntry v : views) {
			if (v.datatype.isAssignableFrom(c)) result.add(v);
		}
		java.util.Collections.sort(result, new java.util.Comparator<ViewEntry>() {
			public int compare(ViewEntry a, ViewEntry b) {
				return distance(c, a.datatype) - distance(c, b.datatype);
			}
		});
		return result;
	}

	private static int distance(Class<?> from, Class<?> to) {
		int d = 0;
		for (Class<?> k = from; k != null; k = k.getSuperclass(), d++) {
			if (k == to) return d;
		}
		return to.isInterface() ? 1000 : 2000;
	}

	/** Builds the main window (on the event thread); the launcher calls it unless aibench.nogui. */
	public void createMainWindow(final String title) {
		if (isNoGUI() || mainWindow != null) return;
		Runnable build = new Runnable() {
			public void run() {
				if (mainWindow != null) return;
				mainWindow = new MainWindow(title, getMenuBar(), getToolBar(), getTreeManager());
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			build.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(build);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			}
		}
	}

	public void showMainWindow() {
		final MainWindow w = mainWindow;
		if (w == null) return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				w.setVisible(true);
			}
		});
	}

	/** The main window; null before it is built and with aibench.nogui. */
	public JFrame getMainFrame() {
		return mainWindow;
	}

	/** The tool bar (with aibench.nogui a tool bar that is never shown). */
	public synchronized JToolBar getToolBar() {
		if (toolBar == null) {
			toolBar = new JToolBar();
			toolBar.setFloatable(false);
		}
		return toolBar;
	}

	/** The menu bar: File first, then the menus of the operation paths. */
	public synchronized JMenuBar getMenuBar() {
		if (menuBar == null) {
			menuBar = MainWindow.createMenuBar();
			for (OperationDefinition<?> op : Core.getInstance().getOperations()) {
				addOperationItem(op);
			}
		}
		return menuBar;
	}

	public synchronized AIBenchJTreeManager getTreeManager() {
		if (treeManager == null) treeManager = new AIBenchJTreeManager();
		return treeManager;
	}

	private void addOperationItem(final OperationDefinition<?> op) {
		JMenuItem item = MainWindow.addOperation(menuBar, op);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				executeOperation(op);
			}
		});
		operationItems.put(op.getID(), item);
	}

	public void operationRegistered(final OperationDefinition<?> op) {
		onEDT(new Runnable() {
			public void run() {
				synchronized (Workbench.this) {
					if (menuBar == null) return;
					JMenuItem old = operationItems.remove(op.getID());
					if (old != null && old.getParent() != null) old.getParent().remove(old);
					addOperationItem(op);
					menuBar.revalidate();
				}
			}
		});
	}

	public void operationEnabled(final OperationDefinition<?> op, final boolean enabled) {
		onEDT(new Runnable() {
			public void run() {
				synchronized (Workbench.this) {
					JMenuItem item = operationItems.get(op.getID());
					if (item != null) item.setEnabled(enabled);
				}
			}
		});
	}

	public void executionStarted(Core.Execution execution) {
		if (mainWindow != null) ProgressDialog.started(mainWindow, execution);
	}

	public void executionFinished(Core.Execution execution, Throwable failure) {
		if (mainWindow != null) ProgressDialog.finished(execution);
		if (treeManager != null) treeManager.refreshElements();
	}

	public void elementAdded(ClipboardItem item) {
	}

	public void elementRemoved(final ClipboardItem item) {
		final MainWindow w = mainWindow;
		if (w == null) return;
		onEDT(new Runnable() {
			public void run() {
				w.closeData(item);
			}
		});
	}

	/** Opens (or brings forward) the views of the item in the view area. */
	public void showData(final ClipboardItem item) {
		final MainWindow w = mainWindow;
		if (w == null) {
			System.err.println("[workbench] no window to show " + (item == null ? null : item.getName()));
			return;
		}
		onEDT(new Runnable() {
			public void run() {
				w.showData(item);
			}
		});
	}

	public void error(String message) {
		System.err.println("[workbench] error: " + message);
		final MainWindow w = mainWindow;
		if (w == null) return;
		final String text = message;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(w, text, "Error", JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	public void error(Throwable t) {
		t.printStackTrace();
		error(t.getMessage() != null ? t.getMessage() : t.toString());
	}

	/** Shows the help set's window, if there is a help set. */
	public void showHelp() {
		HelpBroker broker = Core.getInstance().getHelpBroker();
		if (broker != null) {
			broker.setDisplayed(true);
		} else if (mainWindow != null) {
			JOptionPane.showMessageDialog(mainWindow, "No help is installed.", "Help", JOptionPane.INFORMATION_MESSAGE);
		} else {
			System.err.println("[workbench] no help is installed");
		}
	}

	/** A plain 16x16 icon, one colour per class. */
	public Icon getDataTypeIcon(Class<?> c) {
		return icon(c, c == null ? 0 : c.getName().hashCode(), 16);
	}

	/** A plain 32x32 icon, one colour per operation. */
	public Icon getOperationBigIcon(String opId) {
		return icon("op:" + opId, opId == null ? 0 : opId.hashCode(), 32);
	}

	private synchronized Icon icon(Object key, int hash, int size) {
		Icon icon = icons.get(key);
		if (icon == null) {
			BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(Color.getHSBColor((hash & 0xff) / 255f, 0.45f, 0.85f));
			g.fillRoundRect(1, 1, size - 2, size - 2, size / 3, size / 3);
			g.setColor(Color.DARK_GRAY);
			g.drawRoundRect(1, 1, size - 3, size - 3, size / 3, size / 3);
			g.dispose();
			icon = new ImageIcon(image);
			icons.put(key, icon);
		}
		return icon;
	}

	/** Runs the operation with raw values (one per INPUT/BOTH port) in the background. */
	public void executeOperation(String opId, Object progressHandler, List<?> params) {
		OperationDefinition<?> op = Core.getInstance().getOperationById(opId);
		if (op == null) {
			error("There is no operation " + opId);
			return;
		}
		run(op, CoreUtils.createParams(params), null, null);
	}

	/** Opens the operation's input dialog; the operation then runs in the background. */
	public void executeOperation(OperationDefinition<?> op) {
		input(op, false);
	}

	/** Runs the operation with these values in the background. */
	public void executeOperation(OperationDefinition<?> op, ParamSpec[] params) {
		run(op, params, null, null);
	}

	/** Like executeOperation(op), but returns when the operation has ended or the input was cancelled. */
	public void executeOperationAndWait(OperationDefinition<?> op) {
		input(op, true);
	}

	/** The input dialog class registered for the operation, else ParamsWindow; null for no such operation. */
	public Class<?> getInputGUIClass(String opId) {
		OperationDefinition<?> op = Core.getInstance().getOperationById(opId);
		if (op == null) return null;
		if (op.getInputGUIClassName() == null) return ParamsWindow.class;
		try {
			return Class.forName(op.getInputGUIClassName(), true, op.getOperationClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			error(e);
			return ParamsWindow.class;
		}
	}

	public void addWorkbenchListener(WorkbenchListener listener) {
		listeners.add(listener);
	}

	public void removeWorkbenchListener(WorkbenchListener listener) {
		listeners.remove(listener);
	}

	List<WorkbenchListener> getListeners() {
		return listeners;
	}

	private static void onEDT(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) r.run();
		else SwingUtilities.invokeLater(r);
	}

	/** Set when an input ends: the operation finished or the input was cancelled. */
	private static class Done {
		private volatile boolean done;

		synchronized void set() {
			done = true;
			notifyAll();
		}

		/** Waits; on the event thread the events keep being dispatched meanwhile. */
		void await() {
			if (EventQueue.isDispatchThread()) {
				if (done) return;
				final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
				final Timer timer = new Timer(50, null);
				timer.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (done) {
							timer.stop();
							loop.exit();
						}
					}
				});
				timer.start();
				loop.enter();
			} else {
				synchronized (this) {
					while (!done) {
						try {
							wait();
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
							return;
						}
					}
				}
			}
		}
	}

	private void input(final OperationDefinition<?> op, boolean wait) {
		if (op == null) {
			error("There is no such operation");
			return;
		}
		final Done done = new Done();
		if (mainWindow == null) {
			if (!op.getInputPortMethods().isEmpty()) {
				System.err.println("[workbench] " + op.getName() + " needs its input dialog, and there is no window");
				return;
			}
			run(op, new ParamSpec[0], null, done);
		} else {
			Runnable show = new Runnable() {
				public void run() {
					InputGUI gui;
					try {
						Class<?> c = getInputGUIClass(op.getID());
						gui = (InputGUI) Core.newInstance(c);
					} catch (RuntimeException e) {
						error(e.getCause() != null ? e.getCause() : e);
						done.set();
						return;
					}
					gui.init(new Receiver(op, gui, done), op);
				}
			};
			if (wait && EventQueue.isDispatchThread()) show.run();
			else onEDT(show);
		}
		if (wait) done.await();
	}

	/** The receiver the window gives an input dialog. */
	private class Receiver implements ParamsReceiver {
		private final OperationDefinition<?> op;
		private final InputGUI gui;
		private final Done done;
		private List<ClipboardItem> toRemove;

		Receiver(OperationDefinition<?> op, InputGUI gui, Done done) {
			this.op = op;
			this.gui = gui;
			this.done = done;
		}

		public void paramsIntroduced(ParamSpec[] params) {
			try {
				validate(op, params);
			} catch (Throwable t) {
				gui.onValidationError(t);
				return;
			}
			gui.finish();
			run(op, params, new Runnable() {
				public void run() {
					removeItems();
				}
			}, done);
		}

		public void cancel() {
			gui.finish();
			removeItems();
			done.set();
		}

		public void removeAfterTermination(List<ClipboardItem> items) {
			toRemove = items;
		}

		private void removeItems() {
			if (toRemove == null) return;
			for (ClipboardItem item : new ArrayList<ClipboardItem>(toRemove)) {
				Core.getInstance().getClipboard().removeClipboardItem(item);
			}
		}
	}

	/** Calls the ports' validateMethods, in port order, on a new operation object. */
	static void validate(OperationDefinition<?> op, ParamSpec[] params) throws Throwable {
		Object operationObject = null;
		List<Method> inputs = op.getInputPortMethods();
		for (int i = 0; i < inputs.size(); i++) {
			Method port = inputs.get(i);
			String name = port.getAnnotation(Port.class).validateMethod();
			if (name.length() == 0) continue;
			if (operationObject == null) operationObject = Core.newInstance(op.getOperationClass());
			Class<?>[] types = port.getParameterTypes();
			ParamSpec spec = params != null && i < params.length ? params[i] : null;
			Object value = spec == null ? null : spec.getValue(types.length == 1 ? types[0] : null);
			Method validator = findMethod(op.getOperationClass(), name);
			if (validator == null) {
				System.err.println("[workbench] no validate method " + name + " in " + op.getOperationClass().getName());
				continue;
			}
			validator.setAccessible(true);
			try {
				validator.invoke(operationObject, value);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}

	private static Method findMethod(Class<?> c, String name) {
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			for (Method m : k.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == 1) return m;
			}
		}
		return null;
	}

	/** Runs the operation in a new thread; failures go to error(...). */
	private void run(final OperationDefinition<?> op, final ParamSpec[] params, final Runnable after, final Done done) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Core.getInstance().executeOperation(op, null, params);
				} catch (RuntimeException e) {
					error(e.getCause() != null ? e.getCause() : e);
				} catch (Error e) {
					error(e);
				} finally {
					if (after != null) after.run();
					if (done != null) done.set();
				}
			}
		}, "operation " + op.getID());
		thread.start();
	}
}
