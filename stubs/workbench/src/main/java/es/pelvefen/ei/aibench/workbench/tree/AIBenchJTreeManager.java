/*
 * Stand-in for the workbench host framework: the clipboard tree. Its nodes: root, one ClassTreeNode per
 * data class, one DefaultMutableTreeNode per item (user object: the ClipboardItem), under it the
 * item's sub-items and, for LIST datatypes, the elements (nodes of their element items, read again
 * whenever the clipboard changes or an operation has run). It follows the clipboard.
 */
package es.pelvefen.ei.aibench.workbench.tree;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.Clipboard;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardListener;
import es.pelvefen.ei.aibench.core.clipboard.DefaultClipboardItem;
import es.pelvefen.ei.aibench.workbench.Workbench;

public class AIBenchJTreeManager implements ClipboardListener, Clipboard.RenameListener {
	private static final int MAX_ELEMENTS = 500;

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Clipboard");
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final JTree tree = new JTree(model);

	/** The group node of the items of one class. */
	public static class ClassTreeNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 1L;
		public Class<?> clazz;

		public ClassTreeNode(Class<?> clazz) {
			super(clazz.getSimpleName());
			this.clazz = clazz;
		}
	}

	@SuppressWarnings("serial")
	public AIBenchJTreeManager() {
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.addMouseListener(new AIBenchTreeMouseListener());
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean focus) {
				super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
				Object user = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
				if (user instanceof ClipboardItem) {
					ClipboardItem item = (ClipboardItem) user;
					setText(item.getName());
					if (item.getUserData() != null) setIcon(Workbench.getInstance().getDataTypeIcon(item.getUserData().getClass()));
				} else if (value instanceof ClassTreeNode) {
					setIcon(Workbench.getInstance().getDataTypeIcon(((ClassTreeNode) value).clazz));
				}
				return this;
			}
		});
		Clipboard clipboard = Core.getInstance().getClipboard();
		for (ClipboardItem item : clipboard.getAllItems()) add(item);
		clipboard.addClipboardListener(this);
	}

	public JTree getAIBenchClipboardTree() {
		return tree;
	}

	public void elementAdded(final ClipboardItem item) {
		onEDT(new Runnable() {
			public void run() {
				add(item);
			}
		});
		refreshElements();
	}

	public void elementRemoved(final ClipboardItem item) {
		onEDT(new Runnable() {
			public void run() {
				DefaultMutableTreeNode node = find(root, item);
				if (node == null) return;
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
				model.removeNodeFromParent(node);
				if (parent instanceof ClassTreeNode && parent.getChildCount() == 0) model.removeNodeFromParent(parent);
			}
		});
		refreshElements();
	}

	public void elementRenamed(final ClipboardItem item) {
		onEDT(new Runnable() {
			public void run() {
				DefaultMutableTreeNode node = find(root, item);
				if (node != null) model.nodeChanged(node);
			}
		});
	}

	private static void onEDT(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) r.run();
		else SwingUtilities.invokeLater(r);
	}

	private void add(ClipboardItem item) {
		// an element of a LIST item may have its node already
		if (item instanceof DefaultClipboardItem && ((DefaultClipboardItem) item).wasRemoved() || find(root, item) != null) return;
		DefaultMutableTreeNode parent = null;
		if (item instanceof DefaultClipboardItem && ((DefaultClipboardItem) item).getParent() != null) {
			parent = find(root, ((DefaultClipboardItem) item).getParent());
		}
		if (parent == null) {
			Class<?> c = item.getUserData() == null ? Object.class : item.getUserData().getClass();
			parent = classNode(c);
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		addElements(node, item);
		model.insertNodeInto(node, parent, parent.getChildCount());
		if (tree.getModel() == model) tree.expandPath(new TreePath(parent.getPath()));
	}

	private ClassTreeNode classNode(Class<?> c) {
		for (int i = 0; i < root.getChildCount(); i++) {
			ClassTreeNode node = (ClassTreeNode) root.getChildAt(i);
			if (node.clazz == c) return node;
		}
		ClassTreeNode node = new ClassTreeNode(c);
		model.insertNodeInto(node, root, root.getChildCount());
		if (root.getChildCount() == 1) model.reload();
		return node;
	}

	/** The elements of a LIST datatype as child nodes. */
	private static void addElements(DefaultMutableTreeNode node, ClipboardItem item) {
		int n = 0;
		for (ClipboardItem element : Core.getInstance().getClipboard().getListElements(item)) {
			if (n++ == MAX_ELEMENTS) break;
			node.add(new DefaultMutableTreeNode(element, false));
		}
	}

	/** Reads the elements of the LIST items again and updates their nodes where they changed. */
	public void refreshElements() {
		onEDT(new Runnable() {
			public void run() {
				List<DefaultMutableTreeNode> itemNodes = new ArrayList<DefaultMutableTreeNode>();
				Enumeration<?> nodes = root.depthFirstEnumeration();
				while (nodes.hasMoreElements()) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
					if (node.getAllowsChildren() && node.getUserObject() instanceof ClipboardItem) itemNodes.add(node);
				}
				for (DefaultMutableTreeNode node : itemNodes) {
					DefaultMutableTreeNode fresh = new DefaultMutableTreeNode();
					addElements(fresh, (ClipboardItem) node.getUserObject());
					if (fresh.getChildCount() == 0 && node.getChildCount() == 0) continue;
					boolean same = fresh.getChildCount() == node.getChildCount();
					for (int i = 0; same && i < node.getChildCount(); i++) {
						same = ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject()
							== ((DefaultMutableTreeNode) fresh.getChildAt(i)).getUserObject();
					}
					if (same) continue;
					node.removeAllChildren();
					while (fresh.getChildCount() > 0) node.add((DefaultMutableTreeNode) fresh.getChildAt(0));
					model.nodeStructureChanged(node);
				}
			}
		});
	}

	private static DefaultMutableTreeNode find(DefaultMutableTreeNode from, ClipboardItem item) {
		Enumeration<?> nodes = from.depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (node.getUserObject() == item) return node;
		}
		return null;
	}
}
