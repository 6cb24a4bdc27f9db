/*
 * Stand-in for the TreeView application: opens the frames that load file sets.
 */
package edu.stanford.genetics.treeview.app;

import edu.stanford.genetics.treeview.LinkedViewFrame;

public class LinkedViewApp {

	public LinkedViewFrame openNew() {
		return new LinkedViewFrame();
	}
}
