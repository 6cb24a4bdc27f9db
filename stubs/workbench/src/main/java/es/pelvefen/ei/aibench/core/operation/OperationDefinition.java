/*
 * Stand-in for the workbench host framework: an operation as the descriptors register it: its class, id,
 * menu path, input dialog, and its ports read from the @Port methods.
 */
package es.pelvefen.ei.aibench.core.operation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

public class OperationDefinition<T> {
	private final Class<T> operationClass;
	private final String id;
	private final String path;
	private final String inputGUIClassName;
	private final String help;
	private final String pluginId;
	private final List<Method> portMethods;
	private volatile boolean enabled;

	public OperationDefinition(Class<T> operationClass, String id, String path, String inputGUIClassName,
		String help, String pluginId) {
		this.operationClass = operationClass;
		this.id = id;
		this.path = path == null ? "" : path;
		this.inputGUIClassName = inputGUIClassName;
		this.help = help == null ? "" : help;
		this.pluginId = pluginId;
		Operation op = operationClass.getAnnotation(Operation.class);
		this.enabled = op == null || op.enabled();
		this.portMethods = findPortMethods(operationClass);
	}

	/** The public @Port methods of the class (bridge methods left out), by order (then by name). */
	public static List<Method> findPortMethods(Class<?> c) {
		List<Method> result = new ArrayList<Method>();
		for (Method m : c.getMethods()) {
			if (m.isAnnotationPresent(Port.class) && !m.isBridge()) result.add(m);
		}
		Collections.sort(result, new Comparator<Method>() {
			public int compare(Method a, Method b) {
				int oa = a.getAnnotation(Port.class).order();
				int ob = b.getAnnotation(Port.class).order();
				return oa != ob ? (oa < ob ? -1 : 1) : a.getName().compareTo(b.getName());
			}
		});
		return result;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		Operation op = operationClass.getAnnotation(Operation.class);
		return op != null && op.name().length() > 0 ? op.name() : operationClass.getSimpleName();
	}

	public String getDescription() {
		Operation op = operationClass.getAnnotation(Operation.class);
		return op == null ? "" : op.description();
	}

	/** The help URL or help id from the descriptor; "" when none. */
	public String getHelp() {
		return help;
	}

	/** The menu path, e.g. "Weka/Classifiers". */
	public String getPath() {
		return path;
	}

	public String getPluginId() {
		return pluginId;
	}

	public Class<T> getOperationClass() {
		return operationClass;
	}

	/** The input dialog class named in the descriptor, or null. */
	public String getInputGUIClassName() {
		return inputGUIClassName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Every port, by order. */
	public List<Port> getPorts() {
		List<Port> ports = new ArrayList<Port>();
		for (Method m : portMethods) {
			ports.add(m.getAnnotation(Port.class));
		}
		return ports;
	}

	/** The port methods, parallel to getPorts(). */
	public List<Method> getPortMethods() {
		return Collections.unmodifiableList(portMethods);
	}

	/**
	 * Parallel to getPorts(): the parameter type of each INPUT/BOTH port, the return type of each
	 * OUTPUT port.
	 */
	public List<Class<?>> getIncomingArgumentTypes() {
		List<Class<?>> types = new ArrayList<Class<?>>();
		for (Method m : portMethods) {
			Class<?>[] params = m.getParameterTypes();
			types.add(m.getAnnotation(Port.class).direction() != Direction.OUTPUT && params.length > 0
				? params[0] : m.getReturnType());
		}
		return types;
	}

	/** The INPUT/BOTH port methods, by order. */
	public List<Method> getInputPortMethods() {
		List<Method> result = new ArrayList<Method>();
		for (Method m : portMethods) {
			if (m.getAnnotation(Port.class).direction() != Direction.OUTPUT) result.add(m);
		}
		return result;
	}

	@Override
	public String toString() {
		return getName() + " [" + id + "]";
	}
}
