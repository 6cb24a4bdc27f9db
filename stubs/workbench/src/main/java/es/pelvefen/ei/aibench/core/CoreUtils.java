/*
 * Stand-in for the workbench host framework: helpers around the core: ParamSpecs from plain values,
 * URLs and default port values.
 */
package es.pelvefen.ei.aibench.core;

import java.awt.Desktop;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.util.List;

import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

public class CoreUtils {
	/** One ParamSpec per value: clipboard items by CLIPBOARD, anything else as it is. */
	public static ParamSpec[] createParams(List<?> values) {
		ParamSpec[] specs = new ParamSpec[values.size()];
		int i = 0;
		for (Object value : values) {
			if (value instanceof ClipboardItem) {
				specs[i++] = new ParamSpec(null, ((ClipboardItem) value).getRegisteredUserClass(), value, ParamSource.CLIPBOARD);
			} else {
				specs[i++] = new ParamSpec(null, value == null ? null : value.getClass(), value, null);
			}
		}
		return specs;
	}

	public static boolean isValidURL(String url) {
		try {
			new URL(url).toURI();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void openURL(String url) throws Exception {
		Desktop.getDesktop().browse(new URI(url));
	}

	/** Calls each INPUT/BOTH port that has a defaultValue with that value. */
	public static void setDefaultPortValues(Object operationObject) {
		for (Method m : OperationDefinition.findPortMethods(operationObject.getClass())) {
			Port port = m.getAnnotation(Port.class);
			if (port.direction() == Direction.OUTPUT || port.defaultValue().length() == 0
				|| m.getParameterTypes().length != 1) {
				continue;
			}
			try {
				m.invoke(operationObject, ParamSpec.fromString(port.defaultValue(), m.getParameterTypes()[0]));
			} catch (Exception e) {
				throw new RuntimeException("cannot set the default of the port " + port.name() + ": " + e, e);
			}
		}
	}
}
