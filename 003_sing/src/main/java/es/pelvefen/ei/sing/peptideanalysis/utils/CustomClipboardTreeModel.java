package es.pelvefen.ei.sing.peptideanalysis.utils;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardListener;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Clipboard;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.aibench.workbench.tree.AIBenchJTreeManager.ClassTreeNode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Clipboard tree model that groups the clipboard items by class, in a given order and with given
 * labels: root, one {@link ClassTreeNode} per group, one node per item (its user object is the
 * {@link ClipboardItem}). Under an item node hang the sub-items of a COMPLEX datatype (ordered by
 * the name patterns given for its class, if any) or the elements of a LIST datatype (as
 * clipboard items of their own). An item goes to the first listed class it is an instance of;
 * items of other classes get a group of their own class after the listed ones, unless
 * showOtherClasses is false. With showEmptyGroups the listed groups are shown even when empty.
 * New items of the auto-show classes are shown at once, and new items are expanded in the tree
 * unless their class is marked not to.
 */
public class CustomClipboardTreeModel extends DefaultTreeModel implements ClipboardListener {
	private static final long serialVersionUID = 1L;

	private final Class<?>[] order;
	private final Map<Class<?>, String[]> propertiesOrder;
	private final Map<Class<?>, String> mapping;
	private final boolean showOtherClasses;
	private final boolean showEmptyGroups;

	private final Set<Class<?>> autoShow = new LinkedHashSet<Class<?>>();
	private final Set<Class<?>> dontExpandOnNew = new LinkedHashSet<Class<?>>();

	private final Map<Class<?>, ClassTreeNode> groups = new HashMap<Class<?>, ClassTreeNode>();
	/** Sub-item data announced by the COMPLEX items already in the tree, with their item nodes. */
	private final Map<Object, LinkedList<DefaultMutableTreeNode>> expectedSubItems = new IdentityHashMap<Object, LinkedList<DefaultMutableTreeNode>>();

	public CustomClipboardTreeModel(Class<?>[] order, Map<Class<?>, String> mapping) {
		this(order, null, mapping, true, true);
	}

	public CustomClipboardTreeModel(Class<?>[] order, Map<Class<?>, String> mapping, boolean showOtherClasses, boolean showEmptyGroups) {
		this(order, null, mapping, showOtherClasses, showEmptyGroups);
	}

	public CustomClipboardTreeModel(Class<?>[] order, Map<Class<?>, String[]> propertiesOrder, Map<Class<?>, String> mapping, boolean showOtherClasses, boolean showEmptyGroups) {
		super(new DefaultMutableTreeNode("Clipboard"));

		this.order = order;
		// With no patterns, sub-items keep their arrival order.
		this.propertiesOrder = propertiesOrder == null ? new HashMap<Class<?>, String[]>() : propertiesOrder;
		this.mapping = mapping;
		this.showOtherClasses = showOtherClasses;
		this.showEmptyGroups = showEmptyGroups;

		// Listed groups are created up front so that they appear, even when empty, in the given
		// order.
		if (this.showEmptyGroups) {
			for (Class<?> clazz : this.order) {
				this.getGroup(clazz);
			}
		}

		final es.pelvefen.ei.aibench.core.clipboard.Clipboard clipboard = Core.getInstance().getClipboard();
		// Items already on the clipboard are added before listening starts, without being expanded
		// or auto-shown.
		for (ClipboardItem item : clipboard.getAllItems()) {
			this.addItem(item, false);
		}
		clipboard.addClipboardListener(this);
	}

	public void addAutoShow(Class<?> clazz) {
		this.autoShow.add(clazz);
	}

	public void removeAutoShow(Class<?> clazz) {
		this.autoShow.remove(clazz);
	}

	public void addDontExpandOnNew(Class<?> clazz) {
		this.dontExpandOnNew.add(clazz);
	}

	@Override
	public void elementAdded(final ClipboardItem item) {
		// Clipboard events may arrive on any thread, but the tree model is only changed on the
		// event dispatch thread.
		onEDT(new Runnable() {
			@Override
			public void run() {
				CustomClipboardTreeModel.this.addItem(item, true);
			}
		});
	}

	@Override
	public void elementRemoved(final ClipboardItem item) {
		onEDT(new Runnable() {
			@Override
			public void run() {
				CustomClipboardTreeModel.this.removeItem(item);
			}
		});
	}

	private static void onEDT(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			// Off the event dispatch thread, the tree changes only after this call has returned.
			SwingUtilities.invokeLater(runnable);
		}
	}

	private DefaultMutableTreeNode getRootNode() {
		return (DefaultMutableTreeNode) this.getRoot();
	}

	/**
	 * The group of a class: the first listed class it is an instance of, else its own class (or
	 * null when other classes are not shown). The group node is created when missing.
	 */
	private ClassTreeNode getGroupFor(Class<?> clazz) {
		for (Class<?> listed : this.order) {
			// isAssignableFrom puts a subclass in the first listed ancestor's group, so the order
			// decides when listed classes overlap.
			if (listed.isAssignableFrom(clazz)) {
				return this.getGroup(listed);
			}
		}

		return this.showOtherClasses ? this.getGroup(clazz) : null;
	}

	private ClassTreeNode getGroup(Class<?> clazz) {
		ClassTreeNode group = this.groups.get(clazz);

		if (group == null) {
			group = new ClassTreeNode(clazz);
			if (this.mapping.containsKey(clazz)) {
				group.setUserObject(this.mapping.get(clazz));
			}

			// Listed groups keep the given order, other groups follow them as they come.
			final int position = this.orderOf(clazz);
			int index = 0;
			// Goes past every group whose rank is not greater. All unlisted classes share rank
			// order.length, so a new unlisted group goes last.
			while (index < this.getRootNode().getChildCount()
				&& this.orderOf(((ClassTreeNode) this.getRootNode().getChildAt(index)).clazz) <= position) {
				index++;
			}

			this.groups.put(clazz, group);
			this.insertNodeInto(group, this.getRootNode(), index);
		}

		return group;
	}

	private int orderOf(Class<?> clazz) {
		// Exact class match only: any class not in order ranks after all listed ones.
		final int index = Arrays.asList(this.order).indexOf(clazz);
		return index < 0 ? this.order.length : index;
	}

	private void addItem(ClipboardItem item, boolean isNew) {
		final Object data = item.getUserData();
		// Null user data is never a sub-item and goes to the Object group.
		final LinkedList<DefaultMutableTreeNode> parents = data == null ? null : this.expectedSubItems.get(data);
		final DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);

		if (parents != null) {
			// A sub-item of a COMPLEX item: it hangs from the newest item that announced it.
			final DefaultMutableTreeNode parent = parents.removeLast();
			if (parents.isEmpty()) {
				this.expectedSubItems.remove(data);
			}

			this.insertNodeInto(node, parent, this.subItemIndex(parent, item));
		} else {
			final ClassTreeNode group = this.getGroupFor(data == null ? Object.class : data.getClass());
			// With showOtherClasses off, an unlisted item gets no node, and removeItem later finds
			// nothing to remove.
			if (group == null) {
				return;
			}

			// Appended, so items within a group keep their arrival order.
			this.insertNodeInto(node, group, group.getChildCount());

			if (isNew) {
				this.expandAndShow(group, node, item);
			}
		}

		// Announcements are made after the node is in the tree, so sub-items that arrive later can
		// hang from it.
		this.addContents(node, data);
	}

	/**
	 * Children follow the first name pattern of the parent's class they match; children that
	 * match none go last, in arrival order.
	 */
	private int subItemIndex(DefaultMutableTreeNode parent, ClipboardItem item) {
		final Object parentData = ((ClipboardItem) parent.getUserObject()).getUserData();
		String[] patterns = null;
		// There is no break, so the last matching class in the map's iteration order wins.
		for (Map.Entry<Class<?>, String[]> entry : this.propertiesOrder.entrySet()) {
			if (entry.getKey().isInstance(parentData)) {
				patterns = entry.getValue();
			}
		}

		if (patterns == null) {
			return parent.getChildCount();
		} else {
			final int rank = rank(patterns, item.getName());
			int index = 0;
			// Goes past siblings of equal or lower rank, so ties keep arrival order. For example,
			// with patterns {"a.*", "b.*"}, names arriving as b1, x, a1 end up as a1, b1, x.
			while (index < parent.getChildCount()
				&& rank(patterns, ((ClipboardItem) ((DefaultMutableTreeNode) parent.getChildAt(index)).getUserObject()).getName()) <= rank) {
				index++;
			}
			return index;
		}
	}

	private static int rank(String[] patterns, String name) {
		for (int i = 0; i < patterns.length; i++) {
			// String.matches needs the whole name to match. A null name ranks last, at
			// patterns.length.
			if (name != null && name.matches(patterns[i])) {
				return i;
			}
		}
		return patterns.length;
	}

	/**
	 * Announces the sub-items of a COMPLEX datatype (its @Clipboard getters) and adds the elements
	 * of a LIST datatype (its @ListElements method) as child nodes.
	 */
	private void addContents(DefaultMutableTreeNode node, Object data) {
		final Datatype datatype = data == null ? null : findDatatype(data.getClass());

		if (datatype != null && datatype.structure() == Structure.COMPLEX) {
			for (Method method : data.getClass().getMethods()) {
				// Only no-argument methods are considered. getMethods includes inherited public
				// methods.
				if (method.getParameterTypes().length == 0 && method.isAnnotationPresent(Clipboard.class)) {
					try {
						final Object subData = method.invoke(data);
						if (subData != null) {
							// One object may be announced by several items or getters, and each
							// announcement adds a node to its list.
							if (!this.expectedSubItems.containsKey(subData)) {
								this.expectedSubItems.put(subData, new LinkedList<DefaultMutableTreeNode>());
							}
							this.expectedSubItems.get(subData).add(node);
						}
					} catch (Exception e) {
						// A failing getter is reported and skipped, and the other getters still
						// run.
						e.printStackTrace();
					}
				}
			}
		} else if (datatype != null && datatype.structure() == Structure.LIST) {
			for (Method method : data.getClass().getMethods()) {
				if (method.getParameterTypes().length == 0 && method.isAnnotationPresent(ListElements.class)) {
					try {
						final Object elements = method.invoke(data);
						// Arrays are wrapped as lists. Any other value must be a Collection, or
						// the cast throws and is caught below.
						final Collection<?> collection = elements instanceof Object[] ? Arrays.asList((Object[]) elements) : (Collection<?>) elements;
						if (collection != null) {
							for (Object element : collection) {
								// Element nodes are created not to allow children.
								this.insertNodeInto(new DefaultMutableTreeNode(new ElementItem(element), false), node, node.getChildCount());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Only the first @ListElements method that getMethods returns is used.
					break;
				}
			}
		}
	}

	private void expandAndShow(ClassTreeNode group, DefaultMutableTreeNode node, ClipboardItem item) {
		final JTree tree = Workbench.getInstance().getTreeManager().getAIBenchClipboardTree();
		// The tree is expanded only when this model is the one the workbench clipboard tree shows.
		if (tree.getModel() == this) {
			tree.expandPath(new TreePath(group.getPath()));
			final TreePath path = new TreePath(node.getPath());
			if (!isInstanceOfAny(this.dontExpandOnNew, item.getUserData())) {
				tree.expandPath(path);
			}
			tree.scrollPathToVisible(path);
		}

		// Auto-show happens even when the tree shows another model.
		if (isInstanceOfAny(this.autoShow, item.getUserData())) {
			Workbench.getInstance().showData(item);
		}
	}

	private static boolean isInstanceOfAny(Set<Class<?>> classes, Object data) {
		for (Class<?> clazz : classes) {
			if (clazz.isInstance(data)) {
				return true;
			}
		}
		return false;
	}

	private void removeItem(ClipboardItem item) {
		final DefaultMutableTreeNode node = this.findNode(item);
		if (node == null) {
			return;
		}

		// Sub-items still announced by this item will not come any more.
		for (Object subData : new ArrayList<Object>(this.expectedSubItems.keySet())) {
			final List<DefaultMutableTreeNode> parents = this.expectedSubItems.get(subData);
			// Drops one occurrence of this node from the list.
			parents.remove(node);
			if (parents.isEmpty()) {
				this.expectedSubItems.remove(subData);
			}
		}

		final DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		this.removeNodeFromParent(node);

		// A group left empty is removed, unless it is a listed group kept by showEmptyGroups. An
		// item that lost its last sub-item stays.
		if (parent instanceof ClassTreeNode && parent.getChildCount() == 0
			&& !(this.showEmptyGroups && this.orderOf(((ClassTreeNode) parent).clazz) < this.order.length)) {
			this.groups.remove(((ClassTreeNode) parent).clazz);
			this.removeNodeFromParent(parent);
		}
	}

	private DefaultMutableTreeNode findNode(ClipboardItem item) {
		// Searches the whole tree depth-first so that sub-item nodes are found too, matching by
		// identity.
		final Enumeration<?> nodes = this.getRootNode().depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (node.getUserObject() == item) {
				return node;
			}
		}
		return null;
	}

	/**
	 * The @Datatype of the class or of its nearest annotated superclass or interface.
	 */
	private static Datatype findDatatype(Class<?> clazz) {
		// Walks up the superclasses. At each level the class's own annotation is checked before
		// its direct interfaces, and interfaces of interfaces are not checked.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			if (c.isAnnotationPresent(Datatype.class)) {
				return c.getAnnotation(Datatype.class);
			}
			for (Class<?> i : c.getInterfaces()) {
				if (i.isAnnotationPresent(Datatype.class)) {
					return i.getAnnotation(Datatype.class);
				}
			}
		}
		return null;
	}

	/**
	 * An element of a LIST datatype shown in the tree as a clipboard item of its own. It is named
	 * by its datatype's naming method, or by toString.
	 */
	private static final class ElementItem implements ClipboardItem {
		private final Object data;
		private String name;

		public ElementItem(Object data) {
			this.data = data;

			final Datatype datatype = data == null ? null : findDatatype(data.getClass());
			// Defaults to toString, or "null" for a null element.
			String name = String.valueOf(data);
			if (datatype != null && !datatype.namingMethod().isEmpty()) {
				try {
					// The naming method must be public and take no arguments. If calling it fails,
					// the toString name is kept.
					name = String.valueOf(data.getClass().getMethod(datatype.namingMethod()).invoke(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.name = name;
		}

		@Override
		public String getName() {
			return this.name;
		}

		@Override
		public void setName(String name) {
			this.name = name;
		}

		@Override
		public Object getUserData() {
			return this.data;
		}

		@Override
		public Class<?> getRegisteredUserClass() {
			// Null data is registered as Object, like the group given to null items.
			return this.data == null ? Object.class : this.data.getClass();
		}

		@Override
		public String toString() {
			return this.name;
		}
	}
}
