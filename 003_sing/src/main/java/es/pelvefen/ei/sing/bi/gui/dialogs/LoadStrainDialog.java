/*
 * Parameter window that replaces the Identifier port's editor with a text field proposing names
 * Strain 1, Strain 2 and so on. The counter and the set of used names are static, so they are
 * shared by every dialog in the JVM. Each getParamSpec call advances the counter and records the
 * name, so a later dialog rejects that name and proposes the next number.
 */
package es.pelvefen.ei.sing.bi.gui.dialogs;

import es.pelvefen.ei.aibench.core.ParamSource;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.inputgui.AbstractParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamsWindow;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class LoadStrainDialog extends ParamsWindow{
    
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 1 and only grows; it is never reset while the JVM runs.
	 */
	private static int counter = 1;
    private static Set<String> namesUsed = new HashSet<String>();

	@Override
    protected ParamProvider getParamProvider(Port p, Class<?> c, Object op) {
        
		if(p.name().equals("Identifier")){
        	return new IdentifierParamProvider(p,c);
        }
        else{
        	return super.getParamProvider(p, c, op);
        }
    }
    
    private class IdentifierParamProvider extends AbstractParamProvider{

        private final Port port;
        private final Class<?> clazz;
        private final JTextField textField;
        
        public IdentifierParamProvider(Port port,Class<?> clazz){
            this.port = port;
            this.clazz = clazz;
            this.textField = new JTextField("Strain " + counter);
            // The provider itself receives the field's key and action events through its inherited
            // listener methods.
            this.textField.addKeyListener(this);
            this.textField.addActionListener(this);
        }
        
        @Override
        public void init() {
        }

        @Override
        public JComponent getComponent() {
            return this.textField;
        }

        @Override
        public ParamSpec getParamSpec() throws IllegalArgumentException {
            // The counter advances on every spec request, even when a custom name was typed; e.g.
            // after "Strain 1" is accepted, the next dialog proposes "Strain 2".
            counter++;
            namesUsed.add(this.textField.getText());
            return new ParamSpec(this.port.name(),this.clazz,this.textField.getText(),ParamSource.STRING_CONSTRUCTOR);
        }

        @Override
        public Port getPort() {
            return this.port;
        }

        @Override
        public boolean isValidValue() {
        	String text = this.textField.getText();
            // Empty names and names already recorded are rejected, using an exact, case-sensitive
            // comparison.
            return text.length()>0 && !namesUsed.contains(text);
        }

        @Override
        public void finish() {
        }
        
    }
}
