/*
 * Replaces the clipboard tree's default mouse handling so that clicking a nested node first asks
 * the open views of its enclosing clipboard items to display it. setAsDefaultClipboardTreeListener
 * installs the listener on the tree. mouseClicked then checks the ancestor ClipboardItem nodes of
 * the clicked path and falls back to the inherited handler when no view accepts the object.
 */
package es.pelvefen.ei.sing.bioannote;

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
 * This class delegates the handling of a click event on a item of the clipboard tree view to its
 * native view.
 * 
 *
 */
public class ClipboardViewsMouseListener extends AIBenchTreeMouseListener {

	/**
	 * Removes every AIBenchTreeMouseListener, including earlier instances of this subclass, before
	 * adding a new one, so repeated calls leave one such handler on the tree.
	 */
	public static final ClipboardViewsMouseListener setAsDefaultClipboardTreeListener()
	{
		final JTree tree = Workbench.getInstance().getTreeManager().getAIBenchClipboardTree();
		
		MouseListener[] listeners = tree.getMouseListeners();
		for (MouseListener listener : listeners)
		{
			if(listener instanceof AIBenchTreeMouseListener)
				tree.removeMouseListener(listener);
		}
		
		ClipboardViewsMouseListener listener = new ClipboardViewsMouseListener();
		tree.addMouseListener(listener);
		
		return listener;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		// Double clicks and popup triggers skip view lookup and go to the inherited handling.
		if(e.getClickCount() == 1 && !e.isPopupTrigger())
		{
			if(e.getComponent() instanceof JTree){
				JTree tree = (JTree) e.getComponent();
				TreePath selectionPath = tree.getPathForLocation(e.getX(), e.getY());
				if(selectionPath != null)
				{
					int pathCount = selectionPath.getPathCount();
					// A path of at most two nodes is the root plus one child and is handled by the
					// inherited listener. Only deeper nodes are routed to views.
					if(pathCount <= 2)
					{
						super.mouseClicked(e);
					}
					else
					if(pathCount > 2 && selectionPath.getLastPathComponent() instanceof DefaultMutableTreeNode)
					{
						DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
						if(targetNode.getUserObject() != null)
						{
							// Unwraps a ClipboardItem to its user data so views receive the
							// underlying object. Any other node object is passed as it is.
							final Object targetItem = (targetNode.getUserObject() instanceof ClipboardItem) ?
									((ClipboardItem)targetNode.getUserObject()).getUserData() :
									targetNode.getUserObject();

							// Search for a view
							Object[] path = selectionPath.getPath();
							
							final MainWindow mainWindow = (MainWindow) Workbench.getInstance().getMainFrame();
							System.out.println("1");
							boolean showed = false;
							
							
							//Get only the clipboard items from the selection path (excluding the object selected)
							for(int i = 2 ; i < pathCount-1 && !showed ; i++)
							{
								System.out.println("1.1");
								if(path[i] instanceof DefaultMutableTreeNode)
								{
									final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path[i];
									System.out.println("2");
									if(node.getUserObject() instanceof ClipboardItem)
									{
										ClipboardItem item = (ClipboardItem) node.getUserObject();
										System.out.println("3: " + item.getName());
										System.out.println("Tiene : " + mainWindow.getDataViews(item).size() + " vistas");
										for(Component c:mainWindow.getDataViews(item))
										{
											 // For each view component, check if it can render the item 
											
											System.out.println("4");
											System.out.println(c.getClass());
											if(c instanceof ClipboardItemView)
											{
												final ClipboardItemView v = (ClipboardItemView) c;
												System.out.println("5");
												if(v.showClipboardItem(targetItem))
												{
													System.out.println("6");
													//View is render the item
													Workbench.getInstance().showData(item);
													showed = true;
													break;
												}
											}
										}
									}
								}
							}
							
							// Also reached when no ancestor holds a ClipboardItem, as in a
							// three-node path, where the loop body never runs.
							if(!showed)
								// If reach here, the item can't be showed by any view
								super.mouseClicked(e);
							
						}
				
					}
				}
				
			}
		}
		else
			super.mouseClicked(e);
		
	}
}
