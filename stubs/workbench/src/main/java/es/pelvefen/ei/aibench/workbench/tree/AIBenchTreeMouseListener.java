/*
 * Stand-in for the workbench host framework: the clipboard tree's default mouse listener. A double click
 * on an item opens its view; a right click offers View, Rename and Remove.
 */
package es.pelvefen.ei.aibench.workbench.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.clipboard.DefaultClipboardItem;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.workbench.Workbench;

public class AIBenchTreeMouseListener extends MouseAdapter {
	public AIBenchTreeMouseListener() {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!(e.getComponent() instanceof JTree)) return;
		JTree tree = (JTree) e.getComponent();
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null) return;
		final ClipboardItem item = itemOf(path);
		if (item == null) return;
		if (SwingUtilities.isRightMouseButton(e)) {
			tree.setSelectionPath(path);
			popup(tree, item).show(tree, e.getX(), e.getY());
		} else if (e.getClickCount() == 2) {
			Workbench.getInstance().showData(item);
		}
	}

	/** The clipboard item of the path's last node that holds one. */
	private static ClipboardItem itemOf(TreePath path) {
		for (int i = path.getPathCount() - 1; i >= 0; i--) {
			Object node = path.getPathComponent(i);
			if (node instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) node).getUserObject() instanceof ClipboardItem) {
				return (ClipboardItem) ((DefaultMutableTreeNode) node).getUserObject();
			}
		}
		return null;
	}

	private JPopupMenu popup(final JTree tree, final ClipboardItem item) {
		JPopupMenu menu = new JPopupMenu();
		Datatype dt = item.getUserData() == null ? null : DefaultClipboardItem.findDatatype(item.getUserData().getClass());
		JMenuItem view = new JMenuItem("View");
		view.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Workbench.getInstance().showData(item);
			}
		});
		menu.add(view);
		JMenuItem rename = new JMenuItem("Rename");
		rename.setEnabled(dt == null || dt.renameable());
		rename.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = JOptionPane.showInputDialog(tree, "New name", item.getName());
				if (name != null && name.trim().length() > 0) item.setName(name.trim());
			}
		});
		menu.add(rename);
		JMenuItem remove = new JMenuItem("Remove");
		remove.setEnabled(dt == null || dt.removable());
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Core.getInstance().getClipboard().removeClipboardItem(item);
			}
		});
		menu.add(remove);
		return menu;
	}
}
