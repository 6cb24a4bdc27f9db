/*
 * Customises the parameter window of an operation that takes a peptide tolerance. The tolerance
 * type and value ports are edited together in one panel, with a combo of MassPeptideToleranceType
 * values beside a text field. Both providers read from those shared components, and every other
 * port falls back to the default provider from ParamsWindow.
 */
package es.pelvefen.ei.sing.bi.gui.dialogs;

import es.pelvefen.ei.aibench.core.ParamSource;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.inputgui.AbstractParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamsWindow;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IntraClassIntersectionPW extends ParamsWindow {

	private static final long serialVersionUID = 1L;

	private final JPanel peptideTolerancePanel = new JPanel(new GridLayout(1,2,4,0));
	private final JComboBox cmbType = new JComboBox(MassPeptideToleranceType.values());
	private final JTextField txtValue = new JTextField();
	
	public IntraClassIntersectionPW() {
		this.peptideTolerancePanel.add(this.cmbType);
		this.peptideTolerancePanel.add(this.txtValue);
	}
	
	protected ParamProvider getParamProvider(Port p, Class<?> c, Object op){
		
		// Port names are matched as exact strings and must equal the operation's port names.
		if(p.name().equals("Peptide Tolerance Type")){
			if (p.defaultValue() != null)
				this.cmbType.setSelectedItem(p.defaultValue());
			// Returns no component of its own because the combo is shown inside the tolerance
			// panel; the spec passes the selected enum value with STRING_CONSTRUCTOR.
			return new AbstractParamProvider(null, p, c, op) {
				public boolean isValidValue() {return true;}
				
				public ParamSpec getParamSpec() throws IllegalArgumentException {
					return new ParamSpec(port.name(),clazz,cmbType.getSelectedItem(),ParamSource.STRING_CONSTRUCTOR);			
				}
				
				public JComponent getComponent() {return null;}
				
			};
		}else if(p.name().equals("Peptide Tolerance")){
			this.txtValue.setText(p.defaultValue());
			return new AbstractParamProvider(null, p, c, op) {
				// Valid only when the text is non-empty and parses as a float: "0.5" passes, while
				// "" and "abc" fail.
				public boolean isValidValue() {
					if (txtValue.getText().length() == 0)
						return false;
					else{
						try{
							Float.parseFloat(txtValue.getText());
							return true;
						}catch (NumberFormatException nfe){
							return false;
						}
					}
				}
				
				public ParamSpec getParamSpec() throws IllegalArgumentException {
					return new ParamSpec(port.name(),clazz,txtValue.getText(),ParamSource.STRING_CONSTRUCTOR);			
				}
				
				public JComponent getComponent() {
					return peptideTolerancePanel;
				}
				
			};
		}
		return super.getParamProvider(p, c, op);
	}
}
