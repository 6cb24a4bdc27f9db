/*
 * Panel for the Forward alignment parameters: a tolerance type combo, a numeric tolerance and a
 * reference type combo, defaulting to PPM, 300 and AVG. getParameters returns the two combo
 * selections as their enum constants and the tolerance as a Float, under the keys
 * "tolerance_type", "reference_type" and "tolerance".
 */
package es.pelvefen.ei.sing.rawms.gui.dialogs.alignment;

import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;

import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SingForwardPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Up to four decimal places, so 300 is shown as "300".
	 */
	private DecimalFormat floatFormatter = new DecimalFormat("####.####");
	

	private JComboBox toleranceTypeCB;
	private JComboBox referenceTypeCB;
	
	
	private JFormattedTextField toleranceTypeTF = new JFormattedTextField(floatFormatter);
	
	
	


	public SingForwardPanel() {
		this.setBorder(BorderFactory.createTitledBorder("Forward"));

		// default values
		toleranceTypeTF.setValue(300F);
		

		// Combos are filled straight from the enum values, so their entries are the constants
		// themselves.
		toleranceTypeCB = new JComboBox(MassPeptideToleranceType.values());		
		referenceTypeCB = new JComboBox(PeakUnification.ReferenceType.values());

		// Three rows, each a label followed by its input.
		this.setLayout(new GridLayout(3, 2));

		this.add(new JLabel("Tolerance type")); this.add(toleranceTypeCB);		
		this.add(new JLabel("Tolerance")); this.add(toleranceTypeTF);
		this.add(new JLabel("Reference type")); this.add(referenceTypeCB);	
		
		// Defaults are chosen only after both combos have been filled.
		this.toleranceTypeCB.setSelectedItem(MassPeptideToleranceType.PPM);
		this.referenceTypeCB.setSelectedItem(PeakUnification.ReferenceType.AVG);
	}

	public HashMap<String, Object> getParameters() {
		HashMap<String, Object> parameters = new HashMap<String, Object>();

		parameters.put("tolerance_type", toleranceTypeCB.getSelectedItem());		

		parameters.put("reference_type", referenceTypeCB.getSelectedItem());	
		
		// The text must parse as a float, otherwise Float.valueOf throws NumberFormatException.
		parameters.put("tolerance", Float.valueOf(toleranceTypeTF.getText()));

		return parameters;
	}

	

	
}
