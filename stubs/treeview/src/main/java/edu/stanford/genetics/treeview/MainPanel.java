/*
 * Stand-in for TreeView's main panel: a view of a loaded file set, found by its name.
 */
package edu.stanford.genetics.treeview;

public interface MainPanel {
	public String getName();
}
