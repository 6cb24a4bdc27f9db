package es.pelvefen.ei.sing.aibench.documentor.models;

/**
 * Model of an operation's port. The direction is "INPUT", "OUTPUT" or "BOTH";
 * an INPUT port has an incoming type, an OUTPUT port an outgoing type and a
 * BOTH port both. The description, default value and validate method are ""
 * when absent.
 */
public class PortModel {
	/**
	 * Compared by OperationModel.addPort as an exact, case-sensitive string.
	 */
	private String direction;
	private int order;
	private String name;
	private DatatypeModel incoming;
	private DatatypeModel outgoing;
	private String description = "";
	private String defaultValue = "";
	private String validateMethod = "";

	/**
	 * Incoming may be null for an "OUTPUT" port and outgoing for an "INPUT" one, since addPort
	 * reads only the side the direction needs.
	 */
	public PortModel(String direction, int order, String name, DatatypeModel incoming, DatatypeModel outgoing) {
		this.direction = direction;
		this.order = order;
		this.name = name;
		this.incoming = incoming;
		this.outgoing = outgoing;
	}

	public String getDirection() {
		return direction;
	}

	/**
	 * The position of the port among the operation's ports, kept as given.
	 */
	public int getOrder() {
		return order;
	}

	public String getName() {
		return name;
	}

	public DatatypeModel getIncoming() {
		return incoming;
	}

	public DatatypeModel getOutgoing() {
		return outgoing;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getValidateMethod() {
		return validateMethod;
	}

	public void setValidateMethod(String validateMethod) {
		this.validateMethod = validateMethod;
	}
}
