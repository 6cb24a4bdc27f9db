/*
 * Stand-in for the workbench host framework: the clipboard: the items the operations produced, with listeners.
 */
package es.pelvefen.ei.aibench.core.clipboard;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;

public class Clipboard {
	private final List<ClipboardItem> items = new CopyOnWriteArrayList<ClipboardItem>();
	private final List<ClipboardListener> listeners = new CopyOnWriteArrayList<ClipboardListener>();

	static Clipboard get() {
		return Core.getInstance().getClipboard();
	}

	/**
	 * Puts the data on the clipboard under the name (the datatype's namingMethod, else the class
	 * name, when null). The getters of a COMPLEX datatype marked @Clipboard give sub-items. An array
	 * gives one item per element, named by the element's namingMethod, else the name. Returns the
	 * new items, each before its sub-items.
	 */
	public List<ClipboardItem> putItem(Object data, String name) {
		List<ClipboardItem> added = new ArrayList<ClipboardItem>();
		put(data, name, null, added);
		for (ClipboardItem item : added) {
			for (ClipboardListener l : listeners) {
				try {
					l.elementAdded(item);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		return added;
	}

	private void put(Object data, String name, ClipboardItem parent, List<ClipboardItem> added) {
		if (data instanceof Object[]) {
			for (Object element : (Object[]) data) {
				if (element != null) put(element, nameOf(element, name), parent, added);
			}
			return;
		}
		if (name == null) name = nameOf(data, null);
		DefaultClipboardItem item = new DefaultClipboardItem(data, name, parent);
		items.add(item);
		added.add(item);
		Datatype dt = data == null ? null : DefaultClipboardItem.findDatatype(data.getClass());
		if (dt != null && dt.structure() == Structure.COMPLEX) {
			for (Method m : clipboardGetters(data.getClass())) {
				try {
					m.setAccessible(true);
					Object sub = m.invoke(data);
					if (sub != null) {
						String subName = m.getAnnotation(es.pelvefen.ei.aibench.core.datatypes.annotation.Clipboard.class).name();
						put(sub, subName.length() > 0 ? subName : null, item, added);
					}
				} catch (Exception e) {
					System.err.println("[workbench] could not read " + m + ": " + e);
				}
			}
		}
	}

	/** The getters marked @Clipboard, by order. */
	public static List<Method> clipboardGetters(Class<?> c) {
		List<Method> result = new ArrayList<Method>();
		for (Method m : c.getMethods()) {
			if (m.getParameterTypes().length == 0 && !m.isBridge()
				&& m.isAnnotationPresent(es.pelvefen.ei.aibench.core.datatypes.annotation.Clipboard.class)) {
				result.add(m);
			}
		}
		Collections.sort(result, new Comparator<Method>() {
			public int compare(Method a, Method b) {
				int oa = a.getAnnotation(es.pelvefen.ei.aibench.core.datatypes.annotation.Clipboard.class).order();
				int ob = b.getAnnotation(es.pelvefen.ei.aibench.core.datatypes.annotation.Clipboard.class).order();
				return oa != ob ? (oa < ob ? -1 : 1) : a.getName().compareTo(b.getName());
			}
		});
		return result;
	}

	/**
	 * The elements of a LIST datatype's item, read now through its @ListElements getter, each in an
	 * item whose parent is the list's item; an element keeps its item, and leaves the clipboard when
	 * its item is removed. Empty for other items.
	 */
	public List<ClipboardItem> getListElements(ClipboardItem listItem) {
		List<ClipboardItem> result = new ArrayList<ClipboardItem>();
		Object data = listItem.getUserData();
		Datatype dt = data == null ? null : DefaultClipboardItem.findDatatype(data.getClass());
		if (dt == null || dt.structure() != Structure.LIST) return result;
		for (Method m : data.getClass().getMethods()) {
			if (!m.isAnnotationPresent(ListElements.class) || m.getParameterTypes().length != 0) continue;
			Object elements;
			try {
				m.setAccessible(true);
				elements = m.invoke(data);
			} catch (Exception e) {
				System.err.println("[workbench] could not list the elements of " + data.getClass().getName() + ": " + e);
				return result;
			}
			Iterable<?> iterable = elements instanceof Iterable ? (Iterable<?>) elements
				: elements instanceof Object[] ? java.util.Arrays.asList((Object[]) elements) : new ArrayList<Object>();
			Map<Object, ClipboardItem> known = listItem instanceof DefaultClipboardItem
				? ((DefaultClipboardItem) listItem).elementItems : new IdentityHashMap<Object, ClipboardItem>();
			synchronized (known) {
				Map<Object, ClipboardItem> current = new IdentityHashMap<Object, ClipboardItem>();
				for (Object element : iterable) {
					if (element == null) continue;
					ClipboardItem item = known.get(element);
					if (item == null) item = new DefaultClipboardItem(element, nameOf(element, element.toString()), listItem);
					current.put(element, item);
					if (!((DefaultClipboardItem) item).wasRemoved()) result.add(item);
				}
				known.clear();
				known.putAll(current);
			}
			return result;
		}
		return result;
	}

	/** The name of the data by its datatype's namingMethod, else the fallback, else the class name. */
	public static String nameOf(Object data, String fallback) {
		Datatype dt = data == null ? null : DefaultClipboardItem.findDatatype(data.getClass());
		if (dt != null && dt.namingMethod().length() > 0) {
			try {
				Method m = data.getClass().getMethod(dt.namingMethod());
				Object n = m.invoke(data);
				if (n != null && n.toString().length() > 0) return n.toString();
			} catch (Exception e) {
				System.err.println("[workbench] could not call " + dt.namingMethod() + ": " + e);
			}
		}
		if (fallback != null) return fallback;
		return data == null ? "null" : data.getClass().getSimpleName();
	}

	public List<ClipboardItem> getItemsByClass(Class<?> c) {
		List<ClipboardItem> result = new ArrayList<ClipboardItem>();
		for (ClipboardItem item : getAllItems()) {
			if (item.getUserData() != null && c.isInstance(item.getUserData())) result.add(item);
		}
		return result;
	}

	/** The items, each followed by its elements when it is of a LIST datatype. */
	public List<ClipboardItem> getAllItems() {
		List<ClipboardItem> result = new ArrayList<ClipboardItem>();
		for (ClipboardItem item : items) {
			result.add(item);
			result.addAll(getListElements(item));
		}
		return result;
	}

	/** Tells the listeners of the new elements of the LIST items that are among the given items. */
	public void fireNewElements(List<ClipboardItem> before) {
		Set<ClipboardItem> old = new HashSet<ClipboardItem>(before);
		for (ClipboardItem item : getAllItems()) {
			if (old.contains(item) || !old.contains(((DefaultClipboardItem) item).getParent())) continue;
			for (ClipboardListener l : listeners) {
				try {
					l.elementAdded(item);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The item holding this very object, else one holding an equal object, else null. */
	public ClipboardItem getClipboardItem(Object userData) {
		for (ClipboardItem item : items) {
			if (item.getUserData() == userData) return item;
		}
		if (userData != null) {
			for (ClipboardItem item : items) {
				if (userData.equals(item.getUserData())) return item;
			}
		}
		return null;
	}

	/**
	 * Takes the item (or element) and its sub-items off the clipboard; the datatype's removeMethod
	 * is called on the data.
	 */
	public void removeClipboardItem(ClipboardItem item) {
		if (!items.remove(item) && !getAllItems().contains(item)) return;
		for (ClipboardItem other : items) {
			if (other instanceof DefaultClipboardItem && ((DefaultClipboardItem) other).getParent() == item) {
				removeClipboardItem(other);
			}
		}
		if (item instanceof DefaultClipboardItem) ((DefaultClipboardItem) item).removed = true;
		Object data = item.getUserData();
		Datatype dt = data == null ? null : DefaultClipboardItem.findDatatype(data.getClass());
		if (dt != null && dt.removeMethod().length() > 0) {
			try {
				data.getClass().getMethod(dt.removeMethod()).invoke(data);
			} catch (Exception e) {
				System.err.println("[workbench] could not call " + dt.removeMethod() + ": " + e);
			}
		}
		for (ClipboardListener l : listeners) {
			try {
				l.elementRemoved(item);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	public void addClipboardListener(ClipboardListener listener) {
		listeners.add(listener);
	}

	public void removeClipboardListener(ClipboardListener listener) {
		listeners.remove(listener);
	}

	/** Tells the listeners that know renames (the clipboard tree) that an item got a new name. */
	void fireRenamed(ClipboardItem item) {
		for (ClipboardListener l : listeners) {
			if (l instanceof RenameListener) ((RenameListener) l).elementRenamed(item);
		}
	}

	/** A clipboard listener that is also told of renames. */
	public interface RenameListener {
		void elementRenamed(ClipboardItem item);
	}
}
