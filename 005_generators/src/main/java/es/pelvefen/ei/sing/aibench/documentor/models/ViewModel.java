package es.pelvefen.ei.sing.aibench.documentor.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of a view: its name, its component class and the datatypes it shows.
 */
public class ViewModel {
	private String name;
	private String componentName;
	private PluginModel plugin;
	/**
	 * The list is returned as it is, so a datatype added through getDatatypes gets no link back to
	 * this view.
	 */
	private List<DatatypeModel> datatypes = new ArrayList<DatatypeModel>();

	public ViewModel(String name, String componentName) {
		this.name = name;
		this.componentName = componentName;
	}

	public String getName() {
		return name;
	}

	public String getComponentName() {
		return componentName;
	}

	public PluginModel getPlugin() {
		return plugin;
	}

	public void setPlugin(PluginModel plugin) {
		this.plugin = plugin;
	}

	public List<DatatypeModel> getDatatypes() {
		return datatypes;
	}

	/**
	 * Adds a datatype this view shows, and this view to the datatype's views.
	 */
	public void addDatatype(DatatypeModel datatype) {
		// Both sides are updated so the view and datatype lists stay in step; adding the same
		// datatype twice lists it twice.
		datatypes.add(datatype);
		datatype.getViews().add(this);
	}
}
