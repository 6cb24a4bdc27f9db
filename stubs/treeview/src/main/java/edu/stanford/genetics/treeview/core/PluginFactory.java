/*
 * Stand-in for TreeView's plug-in factory: names a kind of main panel and builds it for loaded data.
 */
package edu.stanford.genetics.treeview.core;

import edu.stanford.genetics.treeview.ClusteredData;
import edu.stanford.genetics.treeview.MainPanel;

public abstract class PluginFactory {

	public abstract String getPluginName();

	public abstract MainPanel createPlugin(ClusteredData data);
}
