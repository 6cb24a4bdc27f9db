/*
 * Stand-in for TreeView's menu bar wrapper: adds menus and items to an underlying Swing menu bar,
 * always to the menu last chosen with setMenu.
 */
package edu.stanford.genetics.treeview.core;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class TreeViewJMenuBar {
	private JMenuBar menuBar;
	private JMenu menu;

	public void setUnderlyingMenuBar(JMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	public void addMenu(String name) {
		this.menuBar.add(new JMenu(name));
	}

	public void setMenu(String name) {
		for (int i = 0; i < this.menuBar.getMenuCount(); i++) {
			if (name.equals(this.menuBar.getMenu(i).getText())) {
				this.menu = this.menuBar.getMenu(i);
			}
		}
	}

	public void addSeparator() {
		this.menu.addSeparator();
	}

	public JMenuItem addMenuItem(String name, ActionListener listener) {
		final JMenuItem item = new JMenuItem(name);
		item.addActionListener(listener);
		this.menu.add(item);
		return item;
	}
}
