/*
 * Stand-in for the workbench host framework: the clipboard's own item: data, name, the item it belongs to
 * (for sub-items of COMPLEX datatypes and elements of LIST datatypes) and a lock.
 */
package es.pelvefen.ei.aibench.core.clipboard;

import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;

public class DefaultClipboardItem implements ClipboardItem {
	private static final AtomicInteger IDS = new AtomicInteger();

	private final int id = IDS.incrementAndGet();
	private final Object userData;
	private final Class<?> registeredClass;
	private final ClipboardItem parent;
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private volatile String name;
	volatile boolean removed;
	/** The items of the elements of a LIST datatype, by element (kept by Clipboard.getListElements). */
	final Map<Object, ClipboardItem> elementItems = new IdentityHashMap<Object, ClipboardItem>();

	public DefaultClipboardItem(Object userData, String name, ClipboardItem parent) {
		this.userData = userData;
		this.registeredClass = userData == null ? Object.class : userData.getClass();
		this.name = name;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	/** Renames the item and, where the datatype names a setNameMethod, its data. */
	public void setName(String name) {
		this.name = name;
		Datatype dt = userData == null ? null : findDatatype(userData.getClass());
		if (dt != null && dt.setNameMethod().length() > 0) {
			try {
				Method m = userData.getClass().getMethod(dt.setNameMethod(), String.class);
				m.invoke(userData, name);
			} catch (Exception e) {
				System.err.println("[workbench] could not call " + dt.setNameMethod() + ": " + e);
			}
		}
		Clipboard.get().fireRenamed(this);
	}

	public Object getUserData() {
		return userData;
	}

	public Class<?> getRegisteredUserClass() {
		return registeredClass;
	}

	public int getID() {
		return id;
	}

	public ReentrantReadWriteLock getLock() {
		return lock;
	}

	public boolean wasRemoved() {
		return removed;
	}

	/** The item whose @Clipboard getter (or @ListElements getter) gave this one, or null for a top-level item. */
	public ClipboardItem getParent() {
		return parent;
	}

	@Override
	public String toString() {
		return name;
	}

	/** The @Datatype of the class or of its nearest annotated superclass/interface. */
	public static Datatype findDatatype(Class<?> c) {
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			Datatype d = k.getAnnotation(Datatype.class);
			if (d != null) return d;
			for (Class<?> i : k.getInterfaces()) {
				d = i.getAnnotation(Datatype.class);
				if (d != null) return d;
			}
		}
		return null;
	}
}
