/*
 * Stand-in for the workbench host framework: the core. It holds the clipboard and the operations
 * the plug-in descriptors register (enable/disable, lookup by id) and runs an operation: it creates
 * the operation object, calls its INPUT/BOTH @Port methods in order with the converted values, then
 * its OUTPUT ports, puts the outputs on the clipboard and returns them. @Progress and @Cancel are
 * offered to the listeners (the window shows a progress dialog with a Cancel button).
 */
package es.pelvefen.ei.aibench.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.help.HelpBroker;
import javax.help.HelpSet;

import es.pelvefen.ei.aibench.core.clipboard.Clipboard;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.aibench.core.operation.annotation.Cancel;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;

public class Core {
	private static Core instance;

	private final Clipboard clipboard = new Clipboard();
	private final Map<String, OperationDefinition<?>> operations = new LinkedHashMap<String, OperationDefinition<?>>();
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private HelpBroker helpBroker;
	private boolean helpLoaded;

	public static synchronized Core getInstance() {
		if (instance == null) instance = new Core();
		return instance;
	}

	public Clipboard getClipboard() {
		return clipboard;
	}

	/** Registers an operation under its id (a later one with the same id replaces it). */
	public synchronized void registerOperation(OperationDefinition<?> op) {
		if (operations.containsKey(op.getID())) {
			System.err.println("[workbench] operation id registered twice, the later wins: " + op.getID());
		}
		operations.put(op.getID(), op);
		for (Listener l : listeners) l.operationRegistered(op);
	}

	public synchronized List<OperationDefinition<?>> getOperations() {
		return new ArrayList<OperationDefinition<?>>(operations.values());
	}

	public synchronized OperationDefinition<?> getOperationById(String id) {
		return operations.get(id);
	}

	public void enableOperation(String id) {
		setEnabled(id, true);
	}

	public void disableOperation(String id) {
		setEnabled(id, false);
	}

	private void setEnabled(String id, boolean enabled) {
		OperationDefinition<?> op = getOperationById(id);
		if (op == null) {
			System.err.println("[workbench] no operation with id " + id + " (plug-in not loaded?)");
			return;
		}
		if (op.isEnabled() == enabled) return;
		op.setEnabled(enabled);
		for (Listener l : listeners) l.operationEnabled(op, enabled);
	}

	/** The help broker of the help set help/help.hs on the class path, or null when there is none. */
	public synchronized HelpBroker getHelpBroker() {
		if (!helpLoaded) {
			helpLoaded = true;
			try {
				URL url = HelpSet.findHelpSet(Core.class.getClassLoader(), "help/help.hs");
				if (url != null) helpBroker = new HelpSet(Core.class.getClassLoader(), url).createHelpBroker();
			} catch (Exception e) {
				System.err.println("[workbench] could not load the help set: " + e);
			}
		}
		return helpBroker;
	}

	/**
	 * Runs the operation in the calling thread with one ParamSpec per INPUT/BOTH port (in port
	 * order). Returns the values of its OUTPUT/BOTH ports in order (void ports give none), puts
	 * the non-null ones on the clipboard (an array: its elements) and tells the clipboard's
	 * listeners of the elements it added to LIST items already there. A failure of the operation
	 * is thrown as a RuntimeException whose cause is the original one. The second argument is not
	 * used.
	 */
	public List<Object> executeOperation(OperationDefinition<?> op, Object progressHandler, ParamSpec[] params) {
		Object operationObject = newInstance(op.getOperationClass());
		Execution execution = new Execution(op, operationObject);
		for (Listener l : listeners) l.executionStarted(execution);
		Throwable failure = null;
		try {
			List<ClipboardItem> before = clipboard.getAllItems();
			Map<Method, Object> outputs = new HashMap<Method, Object>();
			List<Method> inputs = op.getInputPortMethods();
			for (int i = 0; i < inputs.size(); i++) {
				Method m = inputs.get(i);
				ParamSpec spec = params != null && i < params.length ? params[i] : null;
				Object result = invoke(m, operationObject, arguments(m, spec));
				if (m.getAnnotation(Port.class).direction() == Direction.BOTH && m.getReturnType() != void.class) {
					outputs.put(m, result);
				}
				if (execution.isCancelled()) return new ArrayList<Object>();
			}
			for (Method m : op.getPortMethods()) {
				if (m.getAnnotation(Port.class).direction() == Direction.OUTPUT) {
					Object result = invoke(m, operationObject, new Object[m.getParameterTypes().length]);
					if (m.getReturnType() != void.class) outputs.put(m, result);
					if (execution.isCancelled()) return new ArrayList<Object>();
				}
			}
			List<Object> results = new ArrayList<Object>();
			for (Method m : op.getPortMethods()) {
				if (!outputs.containsKey(m)) continue;
				Object value = outputs.get(m);
				results.add(value);
				if (value != null) {
					String portName = m.getAnnotation(Port.class).name();
					clipboard.putItem(value, portName.length() > 0 ? Clipboard.nameOf(value, portName) : null);
				}
			}
			clipboard.fireNewElements(before);
			return results;
		} catch (RuntimeException e) {
			failure = e.getCause() != null ? e.getCause() : e;
			if (execution.isCancelled()) return new ArrayList<Object>();
			throw e;
		} finally {
			for (Listener l : listeners) l.executionFinished(execution, failure);
		}
	}

	/** The arguments of an input port method: the spec's value, else the port's defaultValue ("<NULL>": null). */
	private static Object[] arguments(Method m, ParamSpec spec) {
		Class<?>[] types = m.getParameterTypes();
		Port port = m.getAnnotation(Port.class);
		try {
			Object value;
			if (spec != null) {
				value = spec.getValue(types.length == 1 ? types[0] : null);
			} else if (port.defaultValue().length() > 0 && !port.defaultValue().equals("<NULL>") && types.length == 1) {
				value = ParamSpec.fromString(port.defaultValue(), types[0]);
			} else {
				value = null;
			}
			if (types.length == 0) return new Object[0];
			if (types.length == 1) {
				if (value == null && types[0].isPrimitive()) {
					throw new IllegalArgumentException("no value for the port " + port.name());
				}
				return new Object[] { value };
			}
			if (value instanceof Object[] && ((Object[]) value).length == types.length) return (Object[]) value;
			throw new IllegalArgumentException("the port " + port.name() + " takes " + types.length + " values");
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e.getMessage(), e);
		} catch (Exception e) {
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			throw new RuntimeException("bad value for the port " + port.name() + ": " + cause, cause);
		}
	}

	private static Object invoke(Method m, Object target, Object[] args) {
		try {
			m.setAccessible(true);
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause().getMessage(), e.getCause());
		} catch (IllegalArgumentException e) {
			throw new RuntimeException("port " + m.getAnnotation(Port.class).name() + ": " + e.getMessage(), e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/** A new object of the class through its no-argument constructor (of any visibility). */
	public static <T> T newInstance(Class<T> c) {
		try {
			Constructor<T> constructor = c.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause().getMessage(), e.getCause());
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + c.getName() + ": " + e, e);
		}
	}

	public void addListener(Listener l) {
		listeners.add(l);
	}

	public void removeListener(Listener l) {
		listeners.remove(l);
	}

	/** Told of registrations, enable/disable and runs (the window uses it). */
	public interface Listener {
		void operationRegistered(OperationDefinition<?> op);

		void operationEnabled(OperationDefinition<?> op, boolean enabled);

		void executionStarted(Execution execution);

		void executionFinished(Execution execution, Throwable failure);
	}

	/** One run of an operation: its object, its @Progress bean and its @Cancel method. */
	public static class Execution {
		private final OperationDefinition<?> operation;
		private final Object operationObject;
		private volatile boolean cancelled;

		Execution(OperationDefinition<?> operation, Object operationObject) {
			this.operation = operation;
			this.operationObject = operationObject;
		}

		public OperationDefinition<?> getOperation() {
			return operation;
		}

		public Object getOperationObject() {
			return operationObject;
		}

		public boolean isCancelled() {
			return cancelled;
		}

		public boolean isCancellable() {
			return annotated(Cancel.class) != null;
		}

		/** The bean of the @Progress method, or null. */
		public Object getProgressBean() {
			Method m = annotated(Progress.class);
			if (m == null) return null;
			try {
				m.setAccessible(true);
				return m.invoke(operationObject);
			} catch (Exception e) {
				return null;
			}
		}

		public boolean hasProgress() {
			return annotated(Progress.class) != null;
		}

		/** Calls the @Cancel method; the run's outputs are then dropped. */
		public void cancel() {
			cancelled = true;
			Method m = annotated(Cancel.class);
			if (m == null) return;
			try {
				m.setAccessible(true);
				m.invoke(operationObject);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private Method annotated(Class<? extends java.lang.annotation.Annotation> a) {
			for (Method m : operationObject.getClass().getMethods()) {
				if (m.isAnnotationPresent(a) && m.getParameterTypes().length == 0 && !m.isBridge()) return m;
			}
			return null;
		}
	}
}
