package es.pelvefen.ei.sing.aibench.documentor.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of an operation: its id, name, menu path and ports. The description,
 * input GUI class and progress and cancel methods are "" when absent.
 */
public class OperationModel {
	private String id;
	private String name;
	private String path;
	/**
	 * These fields start as "", so their getters return null only after an explicit set to null.
	 */
	private String description = "";
	private String gui = "";
	private String progressMethod = "";
	private String cancelMethod = "";
	private PluginModel plugin;
	private List<PortModel> ports = new ArrayList<PortModel>();

	public OperationModel(String id, String name, String path) {
		this.id = id;
		this.name = name;
		this.path = path;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGui() {
		return gui;
	}

	public void setGui(String gui) {
		this.gui = gui;
	}

	public String getProgressMethod() {
		return progressMethod;
	}

	public void setProgressMethod(String progressMethod) {
		this.progressMethod = progressMethod;
	}

	public String getCancelMethod() {
		return cancelMethod;
	}

	public void setCancelMethod(String cancelMethod) {
		this.cancelMethod = cancelMethod;
	}

	public PluginModel getPlugin() {
		return plugin;
	}

	public void setPlugin(PluginModel plugin) {
		// Set by PluginModel.addOperation.
		this.plugin = plugin;
	}

	public List<PortModel> getPorts() {
		return ports;
	}

	/**
	 * Adds the port and records this operation as a user of its types: an
	 * INPUT port's incoming type, an OUTPUT port's outgoing type, or both for
	 * any other direction. An operation is recorded once per type and side.
	 */
	public void addPort(PortModel port) {
		// Added even if the same port was added before.
		ports.add(port);
		// Every direction except "OUTPUT" counts as input, so "BOTH" is recorded on both sides.
		// The comparison is case-sensitive, and the incoming type must not be null here.
		if (!port.getDirection().equals("OUTPUT") && !port.getIncoming().getInputFor().contains(this)) {
			port.getIncoming().getInputFor().add(this);
		}
		// Every direction except "INPUT" counts as output, and here the outgoing type must not be
		// null.
		if (!port.getDirection().equals("INPUT") && !port.getOutgoing().getOutputFor().contains(this)) {
			port.getOutgoing().getOutputFor().add(this);
		}
	}
}
