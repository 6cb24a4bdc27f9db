/*
 * Replaces the default input widget for the operation parameter named "Kernel type" with a combo
 * box of four kernel labels, and leaves every other parameter to the standard ParamsWindow
 * handling. The chosen label text is passed on as a value built through the parameter type's
 * String constructor.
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

public class CreateKernelTypeInputDialog extends ParamsWindow {

	/**
	 * There is one combo box per dialog instance, and the provider below shares it, so the spec
	 * reads whatever the user last picked.
	 */
	private JComboBox cb= new JComboBox(new String[]{"Linear:u'*v", 
		"polynomial:(gamma*u'v+coef0)degree", 
		"Radial Basis Function:exp(-gamma*|u-v|^2)", 
		"sigmoid:tanh(gamma*u'v+coef0)"});
	
	@Override
	protected ParamProvider getParamProvider(final Port port, final Class<?> type, Object value) {
		if (port.name().equals("Kernel type")){
			return new AbstractParamProvider(){

				@Override
				public JComponent getComponent() {
					return cb;
				}

				@Override
				public ParamSpec getParamSpec() throws IllegalArgumentException {
					// The whole label, formula included, becomes the constructor argument. The
					// combo box is built from an array and starts on its first item, so a
					// selection is present here.
					return new ParamSpec(port.name(),type,cb.getSelectedItem().toString(),ParamSource.STRING_CONSTRUCTOR);	
				}

				@Override
				public Port getPort() {
					return port;
				}

				@Override
				public boolean isValidValue() {
					// The value is never rejected, because the combo box offers only fixed entries
					// and no free text.
					return true;
				}
		
			};
		}
		else return super.getParamProvider(port, type, value);
		
	}

}
