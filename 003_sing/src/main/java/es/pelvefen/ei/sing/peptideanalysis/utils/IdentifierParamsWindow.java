/*
 * A parameters dialog that uses IdentifierParamProvider for selected ports. The constructor scans
 * the public methods of dialogClass for @Port annotations whose name is a key of portPrefix. It
 * builds one provider per such port from the mapped prefix and the method's first parameter type.
 * getParamProvider returns these providers by port name and leaves every other port to
 * ParamsWindow.
 */
package es.pelvefen.ei.sing.peptideanalysis.utils;

import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamsWindow;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class IdentifierParamsWindow extends ParamsWindow {
	private static final long serialVersionUID = 1L;

	protected final Map<String, IdentifierParamProvider> paramProviders;

	/**
	 * Creates identifier providers for the ports listed in portPrefix
	 */
	public IdentifierParamsWindow(Class<?> dialogClass, Class<?> itemClass, Map<String, String> portPrefix) {
		super();
		this.paramProviders = this.createProvidersMap(dialogClass, itemClass, portPrefix);
	}

	protected Map<String, IdentifierParamProvider> createProvidersMap(Class<?> dialogClass, Class<?> itemClass, Map<String, String> portPrefix) {
		Map<String, IdentifierParamProvider> providers = new HashMap<String, IdentifierParamProvider>();

		// getMethods also returns inherited public methods; if two methods declare the same port
		// name, the later one overwrites the earlier map entry.
		for (Method method : dialogClass.getMethods()) {
			Port port = method.getAnnotation(Port.class);

			if (port != null && portPrefix.containsKey(port.name())) {
				// Each matched method must take at least one parameter, since its first parameter
				// type becomes the provider's value class.
				providers.put(port.name(), new IdentifierParamProvider(portPrefix.get(port.name()), itemClass, port, method.getParameterTypes()[0]));
			}
		}

		return providers;
	}
	
	@Override
	protected ParamProvider getParamProvider(Port p, Class<?> c, Object op) {
		// Only the port name is matched here; the class and operation arguments are ignored for
		// identifier ports.
		if (paramProviders.containsKey(p.name())) {
			return paramProviders.get(p.name());
		} else {
			return super.getParamProvider(p, c, op);
		}
	}
}
