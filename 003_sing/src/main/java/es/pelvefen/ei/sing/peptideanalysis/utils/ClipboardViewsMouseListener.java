package es.pelvefen.ei.sing.peptideanalysis.utils;

import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.workbench.MainWindow;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.aibench.workbench.tree.AIBenchTreeMouseListener;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree mouse listener for the clipboard tree. When the user selects a node
 * nested inside a clipboard item (i.e. an object contained in that item), the
 * views of the enclosing clipboard items implementing
 * {@link ClipboardItemView} are asked to show the selected object, instead of
 * showing it as a separate clipboard item.
 * <p>
 * For the rest of the nodes, the normal behavior prevails.
 * <p>
 * Requirements:<br>
 * 1. Implement the interface {@link ClipboardItemView} in the views that can
 * show the contained data items.<br>
 * 2. Use this class as mouse listener for the clipboard tree.
 */
public class ClipboardViewsMouseListener extends AIBenchTreeMouseListener {

	/**
	 * Replaces the {@link AIBenchTreeMouseListener} listeners of the clipboard
	 * tree with a new instance of this listener, which is returned.
	 */
	public static final ClipboardViewsMouseListener setAsDefaultClipboardTreeListener() {

		/*
		 * We first remove the default AIBench listeners of the tree.
		 */
		final JTree tree = Workbench.getInstance().getTreeManager()
				.getAIBenchClipboardTree();

		// Every AIBenchTreeMouseListener is removed, including subclasses such as an earlier
		// instance of this class, so calling this twice leaves just one listener.
		MouseListener[] listeners = tree.getMouseListeners();
		for (MouseListener listener : listeners) {
			if (listener instanceof AIBenchTreeMouseListener) {
				tree.removeMouseListener(listener);
			}
		}

		/*
		 * Now we create and add the new listener, returning it to the users!
		 */
		ClipboardViewsMouseListener listener = new ClipboardViewsMouseListener();
		tree.addMouseListener(listener);
		return listener;
	}

	/**
	 * Single clicks on nested nodes are shown by the views of the enclosing
	 * clipboard items when possible. Any other click keeps the default
	 * behavior of AIBenchTreeMouseListener.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

		// Only single, non-popup clicks get the custom behavior
		if (e.getClickCount() == 1 && !e.isPopupTrigger()) {

			if (e.getComponent() instanceof JTree) {

				JTree tree = (JTree) e.getComponent();

				// Who is the user selecting?
				TreePath selectionPath = tree.getPathForLocation(e.getX(),
						e.getY());

				if (selectionPath != null) {
					int pathCount = selectionPath.getPathCount();

					// Nothing changes when selecting nodes that are root
					// nodes for types having >= 1 data item
					if (pathCount <= 2) {
						super.mouseClicked(e);
						return;
					}
					// Now we search the important nodes with data

					else if (pathCount > 2) {

						// We search whether the node selected is a "leaf" node
						// showing the data object
						if (selectionPath.getLastPathComponent() instanceof DefaultMutableTreeNode) {
							DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode) selectionPath
									.getLastPathComponent();

							// A node with no user object gets no handling at all, not even the
							// default.
							if (targetNode.getUserObject() != null) {

								// A nested clipboard item is reduced to its user data, so views
								// receive the data object rather than the wrapper.
								Object targetItem = (targetNode.getUserObject() instanceof ClipboardItem) ? ((ClipboardItem) targetNode
										.getUserObject()).getUserData()
										: targetNode.getUserObject();

								boolean showed = false;
								Object[] path = selectionPath.getPath();
								MainWindow mainWindow = (MainWindow) Workbench
										.getInstance().getMainFrame();

								// From here we try to show the data stored in
								// each node until the selected one showed, or
								// then show it as a Clipboard Item.
								for (int i = 2; i < pathCount - 1
										&& !showed; i++) {
									if (path[i] instanceof DefaultMutableTreeNode) {

										DefaultMutableTreeNode node = (DefaultMutableTreeNode) path[i];

										if (node.getUserObject() instanceof ClipboardItem) {
											ClipboardItem item = (ClipboardItem) node
													.getUserObject();

											for (Component view : mainWindow
													.getDataViews(item)) {
												if (view instanceof ClipboardItemView) {
													ClipboardItemView ciView = (ClipboardItemView) view;
													if (ciView
															.showClipboardItem(targetItem)) {
														// showed!
														Workbench
																.getInstance()
																.showData(item);
														showed = true;
														break;
													}
												}
											}
										}
									}
								}

								// If no enclosing view could show the object, it falls back to the
								// default click handling.
								if (!showed) {
									super.mouseClicked(e);
								}
							}
						}
					}
				}
			}
		} else {
			super.mouseClicked(e);
			return;
		}

	}
}
