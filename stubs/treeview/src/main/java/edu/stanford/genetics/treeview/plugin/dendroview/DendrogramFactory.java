/*
 * Stand-in for TreeView's dendrogram plug-in factory: builds the dendrogram view of loaded data.
 */
package edu.stanford.genetics.treeview.plugin.dendroview;

import edu.stanford.genetics.treeview.ClusteredData;
import edu.stanford.genetics.treeview.MainPanel;
import edu.stanford.genetics.treeview.core.PluginFactory;

public class DendrogramFactory extends PluginFactory {

	@Override
	public String getPluginName() {
		return "Dendrogram";
	}

	@Override
	public MainPanel createPlugin(ClusteredData data) {
		return new DendroView(data, this.getPluginName());
	}
}
