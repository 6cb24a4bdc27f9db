/*
 * Stand-in for TreeView's linked view frame: loads a file set and builds one main panel for it with
 * every registered plug-in. It is never shown on its own; callers take its panels.
 */
package edu.stanford.genetics.treeview;

import edu.stanford.genetics.treeview.core.PluginFactory;
import edu.stanford.genetics.treeview.core.PluginManager;

import java.util.ArrayList;
import java.util.List;

public class LinkedViewFrame {
	private volatile MainPanel[] mainPanels = new MainPanel[0];

	/**
	 * Reads the file set and builds the panels. The panels are published when they are ready, so
	 * callers poll getMainPanels.
	 */
	public void loadFileSetNW(FileSet fileSet) throws LoadException {
		final ClusteredData data = ClusteredData.read(fileSet);

		final List<MainPanel> panels = new ArrayList<MainPanel>();
		for (PluginFactory factory : PluginManager.getPlugins()) {
			panels.add(factory.createPlugin(data));
		}

		this.mainPanels = panels.toArray(new MainPanel[panels.size()]);
	}

	public MainPanel[] getMainPanels() {
		return this.mainPanels;
	}
}
