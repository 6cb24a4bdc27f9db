/*
 * Parameter provider for transformer ports that supplies no component and no parameter spec, and
 * reports every value as invalid.
 */
package es.pelvefen.ei.sing.rawms.gui.dialogs;

import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;
import es.pelvefen.ei.aibench.workbench.inputgui.AbstractParamProvider;

import javax.swing.JComponent;

public class TransformerParamProvider extends AbstractParamProvider {

	/**
	 * All four arguments pass unchanged to the AbstractParamProvider constructor.
	 */
	public TransformerParamProvider(ParamsReceiver paramRecv, Port port, Class<?> clazz, Object operationObject) {
		super(paramRecv, port, clazz, operationObject);
	}

	@Override
	public JComponent getComponent() {
		return null;
	}

	@Override
	public ParamSpec getParamSpec() throws IllegalArgumentException {
		return null;
	}

	@Override
	public boolean isValidValue() {
		// Returning false makes every value count as invalid.
		return false;
	}

}
