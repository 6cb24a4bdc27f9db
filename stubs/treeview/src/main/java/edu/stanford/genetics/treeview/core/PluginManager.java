/*
 * Stand-in for TreeView's plug-in manager: the registry of plug-in factories the frames use, one
 * per plug-in name.
 */
package edu.stanford.genetics.treeview.core;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {
	private static final List<PluginFactory> PLUGINS = new ArrayList<PluginFactory>();

	public static synchronized void registerPlugin(PluginFactory factory) {
		for (PluginFactory registered : PLUGINS) {
			if (registered.getPluginName().equals(factory.getPluginName())) {
				return;
			}
		}
		PLUGINS.add(factory);
	}

	public static synchronized List<PluginFactory> getPlugins() {
		return new ArrayList<PluginFactory>(PLUGINS);
	}
}
