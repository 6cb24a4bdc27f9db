/*
 * Shows a three-choice combo box (Intersection, Union, Difference) for the parameter named
 * "Operation set", and hands every other parameter to ParamsWindow.
 */
package es.pelvefen.ei.sing.inputDialogs;

import es.pelvefen.ei.aibench.core.ParamSource;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.inputgui.AbstractParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamsWindow;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class OperationSetInputDialog extends ParamsWindow {

	private static final long serialVersionUID = -4442635592975225186L;
	private JComboBox cb= new JComboBox(new String[]{"Intersection","Union","Difference"});
	
	@Override
	protected ParamProvider getParamProvider(final Port port, final Class<?> type, Object value) {
		if (port.name().equals("Operation set")){
			return new AbstractParamProvider(){

				@Override
				public JComponent getComponent() {
					return cb;
				}

				@Override
				public ParamSpec getParamSpec() throws IllegalArgumentException {
					// The selected label's text goes to the parameter type's String constructor,
					// so renaming a label changes the string the operation gets. The first item
					// starts selected, so a selection is present here.
					return new ParamSpec(port.name(),type,cb.getSelectedItem().toString(),ParamSource.STRING_CONSTRUCTOR);	
				}

				@Override
				public Port getPort() {
					return port;
				}

				@Override
				public boolean isValidValue() {
					// The value is always accepted, because the combo box allows no free text.
					return true;
				}
		
			};
		}
		else return super.getParamProvider(port, type, value);
		
	}

}
