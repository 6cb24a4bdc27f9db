package es.pelvefen.ei.sing.aibench.documentor.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Model of a whole project: its plug-ins, and through them its operations,
 * views and datatypes.
 */
public class AIBenchInstanceModel {
	private List<PluginModel> plugins = new ArrayList<PluginModel>();

	public void addPlugin(PluginModel plugin) {
		plugins.add(plugin);
	}

	public List<PluginModel> getPlugins() {
		// The live list; changes to it change the model.
		return plugins;
	}

	public List<PluginModel> getPluginsSortedByName() {
		List<PluginModel> sorted = new ArrayList<PluginModel>(plugins);
		Collections.sort(sorted, new Comparator<PluginModel>() {
			public int compare(PluginModel p1, PluginModel p2) {
				// Case-sensitive compareTo, so upper case sorts before lower case. A null name
				// throws.
				return p1.getName().compareTo(p2.getName());
			}
		});
		return sorted;
	}

	/**
	 * @return the operations of all the plug-ins
	 */
	public List<OperationModel> getOperations() {
		List<OperationModel> operations = new ArrayList<OperationModel>();
		for (PluginModel plugin : plugins) {
			// Not deduplicated, unlike the datatypes.
			operations.addAll(plugin.getOperations());
		}
		return operations;
	}

	/**
	 * @return the views of all the plug-ins
	 */
	public List<ViewModel> getViews() {
		List<ViewModel> views = new ArrayList<ViewModel>();
		for (PluginModel plugin : plugins) {
			views.addAll(plugin.getViews());
		}
		return views;
	}

	/**
	 * @return the datatypes of all the plug-ins, each once
	 */
	public List<DatatypeModel> getDatatypes() {
		List<DatatypeModel> datatypes = new ArrayList<DatatypeModel>();
		// The order of first appearance across plug-ins is kept.
		for (PluginModel plugin : plugins) {
			for (DatatypeModel datatype : plugin.getDatatypes()) {
				// DatatypeModel does not override equals, so a type is counted once only when
				// plug-ins share the same instance.
				if (!datatypes.contains(datatype)) {
					datatypes.add(datatype);
				}
			}
		}
		return datatypes;
	}
}
