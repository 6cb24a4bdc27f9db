/*
 * Panel with a single MALDIquant tolerance field, defaulting to 0.002, which getParameters returns
 * as a float under the key "tolerance".
 */
package es.pelvefen.ei.sing.rawms.gui.dialogs.alignment;

import java.awt.Component;
import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MaldiQuantPanel extends JPanel {
	

	private static final long serialVersionUID = 1L;

	/**
	 * Shows up to five decimal places, enough for the 0.002 default.
	 */
	private DecimalFormat floatFormatter = new DecimalFormat("#.#####");

	private JFormattedTextField tolerance = new JFormattedTextField(floatFormatter);
	
	
	public MaldiQuantPanel() {
		this.setBorder(BorderFactory.createTitledBorder("MALDIquant"));
		tolerance.setValue(0.002F);		
		
		// Four rows of two cells; the six blank panels fill the last three rows under the
		// tolerance row.
		this.setLayout(new GridLayout(4, 2));
		this.add(new JLabel("Tolerance"));this.add(tolerance);
		this.add(createEmptyComponent());this.add(createEmptyComponent());
		this.add(createEmptyComponent());this.add(createEmptyComponent());
	}
	
	private Component createEmptyComponent() {
		return new JPanel();
	}
	
	public HashMap<String, Float> getParameters() {
		HashMap<String, Float> parameters = new HashMap<String, Float>();
		// The displayed text must parse as a float, otherwise Float.valueOf throws
		// NumberFormatException.
		parameters.put("tolerance",Float.valueOf(tolerance.getText()));
		return parameters;
		
	}
}
