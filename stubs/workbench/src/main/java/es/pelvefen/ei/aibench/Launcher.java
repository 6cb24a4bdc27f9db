/*
 * Stand-in for the workbench host framework: the main class. It loads the descriptors
 * plugins/<plugin-id>.xml of the plug-ins named on the command line from the class path (each once),
 * registers their operations and views, builds the main window (unless -Daibench.nogui), then calls
 * the plug-ins' life cycles' start() and shows the window.
 *
 * Descriptor:
 * <plugin id="..." name="..." lifecycle="LifecycleClass (optional)">
 * 	<operation class="OperationClass" path="Menu/Submenu" uid="id (default: lower-cased class name)"
 * 		input="InputGUIClass (optional)" help="help URL or id (optional)"/>
 * 	<view datatype="DatatypeClass" component="ViewComponentClass" name="title (optional)"/>
 * </plugin>
 */
package es.pelvefen.ei.aibench;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.platonos.pluginengine.PluginLifecycle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.aibench.workbench.Workbench;

public class Launcher {
	/** Plug-in id to name, of the plug-ins loaded so far. */
	private static final Map<String, String> LOADED = new LinkedHashMap<String, String>();

	public static void main(String[] pluginIds) {
		List<PluginLifecycle> lifecycles = new ArrayList<PluginLifecycle>();
		synchronized (Launcher.class) {
			for (String id : pluginIds) {
				if (!LOADED.containsKey(id)) load(id, lifecycles);
			}
		}
		Workbench.getInstance().createMainWindow(title());
		for (PluginLifecycle lifecycle : lifecycles) {
			start(lifecycle);
		}
		Workbench.getInstance().showMainWindow();
	}

	private static String title() {
		StringBuilder title = new StringBuilder("Workbench");
		String sep = ": ";
		for (String name : LOADED.values()) {
			title.append(sep).append(name);
			sep = ", ";
		}
		return title.toString();
	}

	private static ClassLoader loader() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return loader != null ? loader : Launcher.class.getClassLoader();
	}

	private static void load(String id, List<PluginLifecycle> lifecycles) {
		String resource = "plugins/" + id + ".xml";
		Element plugin;
		try {
			InputStream in = loader().getResourceAsStream(resource);
			if (in == null) throw new IllegalArgumentException("No plug-in descriptor " + resource + " on the class path");
			try {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
				plugin = doc.getDocumentElement();
			} finally {
				in.close();
			}
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read " + resource + ": " + e, e);
		}
		String name = plugin.getAttribute("name");
		LOADED.put(id, name.length() > 0 ? name : id);

		NodeList operations = plugin.getElementsByTagName("operation");
		for (int i = 0; i < operations.getLength(); i++) {
			Element op = (Element) operations.item(i);
			String className = op.getAttribute("class");
			try {
				Class<?> c = Class.forName(className, true, loader());
				String uid = op.getAttribute("uid");
				Core.getInstance().registerOperation(newDefinition(c, uid.length() > 0 ? uid : className.toLowerCase(),
					op.getAttribute("path"), attribute(op, "input"), op.getAttribute("help"), id));
			} catch (Throwable t) {
				System.err.println("[workbench] plug-in " + id + ": operation " + className + " not loaded: " + t);
			}
		}
		NodeList views = plugin.getElementsByTagName("view");
		for (int i = 0; i < views.getLength(); i++) {
			Element view = (Element) views.item(i);
			try {
				Class<?> datatype = Class.forName(view.getAttribute("datatype"), false, loader());
				Workbench.getInstance().registerView(datatype, view.getAttribute("component"), attribute(view, "name"));
			} catch (Throwable t) {
				System.err.println("[workbench] plug-in " + id + ": view of " + view.getAttribute("datatype") + " not loaded: " + t);
			}
		}
		String lifecycle = plugin.getAttribute("lifecycle");
		if (lifecycle.length() > 0) {
			try {
				lifecycles.add((PluginLifecycle) Core.newInstance(Class.forName(lifecycle, true, loader())));
			} catch (Throwable t) {
				System.err.println("[workbench] plug-in " + id + ": life cycle " + lifecycle + " not created: " + t);
				t.printStackTrace();
			}
		}
	}

	private static <T> OperationDefinition<T> newDefinition(Class<T> c, String uid, String path, String input, String help, String pluginId) {
		return new OperationDefinition<T>(c, uid, path, input, help, pluginId);
	}

	private static String attribute(Element e, String name) {
		String value = e.getAttribute(name);
		return value.length() > 0 ? value : null;
	}

	/** Calls the life cycle's (protected) start(). */
	private static void start(PluginLifecycle lifecycle) {
		try {
			// Only start() of each created life cycle is ever called, and this stub reaches it by
			// reflection because it is protected; in the Platonos plug-in engine the engine itself
			// calls a life cycle's start() and stop(), while nothing in this stub calls stop().
			Method start = PluginLifecycle.class.getDeclaredMethod("start");
			start.setAccessible(true);
			start.invoke(lifecycle);
		} catch (InvocationTargetException e) {
			System.err.println("[workbench] life cycle " + lifecycle.getClass().getName() + " failed to start:");
			e.getCause().printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
