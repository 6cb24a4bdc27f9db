/*
 * Supplies combo-box widgets for two operation parameters, "SVM Type" and "Kernel type", and
 * leaves all others to the standard ParamsWindow providers. Each provider returns its own combo
 * box as the component. It builds the parameter from the selected label's text through the type's
 * String constructor. The label arrays are static and have public getters, so other code can match
 * the string it receives against the same entries.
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

public class CreateSVMTypeInputDialog extends ParamsWindow {

	private static final long serialVersionUID = -7409704110823116311L;
	
	/**
	 * The value passed on is the label text itself, so renaming an entry changes the string the
	 * operation receives.
	 */
	private static final String[] ssvm=new String[]{"C-SVM(classification)", "nu-SVM(classification)", 
			"epsilon-SVR(regression)", "nu-SVR(regression)"};
	private static final String[] skernel= new String[]{
		"Linear:u'*v", 
		"polynomial:(gamma*u'v+coef0)^degree", 
		"Radial Basis Function:exp(-gamma*|u-v|^2)", 
		"sigmoid:tanh(gamma*u'v+coef0)"
	};
	/**
	 * These are instance combo boxes, one per parameter: cb serves the "SVM Type" port and cb1
	 * serves only the kernel port.
	 */
	private JComboBox cb= new JComboBox(ssvm);
	private JComboBox cb1= new JComboBox(skernel);
	
	@Override
	protected ParamProvider getParamProvider(final Port port, final Class<?> type, Object value) {
		if (port.name().equals("SVM Type")){
			return new AbstractParamProvider(){

				@Override
				public JComponent getComponent() {
					return cb;
				}

				@Override
				public ParamSpec getParamSpec() throws IllegalArgumentException {
					return new ParamSpec(port.name(),type,cb.getSelectedItem().toString(),ParamSource.STRING_CONSTRUCTOR);	
				}

				@Override
				public Port getPort() {
					return port;
				}

				@Override
				public boolean isValidValue() {
					return true;
				}
		
			};
		}
		else if (port.name().equals("Kernel type")){
			return new AbstractParamProvider(){

				@Override
				public JComponent getComponent() {
					return cb1;
				}

				@Override
				public ParamSpec getParamSpec() throws IllegalArgumentException {
					// Like the SVM provider, this passes the selected kernel label verbatim, for
					// example "sigmoid:tanh(gamma*u'v+coef0)".
					return new ParamSpec(port.name(),type,cb1.getSelectedItem().toString(),ParamSource.STRING_CONSTRUCTOR);	
				}

				@Override
				public Port getPort() {
					return port;
				}

				@Override
				public boolean isValidValue() {
					return true;
				}
		
			};
		}
		else return super.getParamProvider(port, type, value);
		
	}

	/**
	 * This returns the static array itself, so a caller that writes into it changes what later
	 * callers of this getter read.
	 */
	public static String[] getSsvm() {
		return ssvm;
	}

	public static String[] getSkernel() {
		return skernel;
	}

		
}
