/*
 * Shows a modal dialog, owned by the workbench main frame, with one row per label: an editable
 * name prefilled as "Label 1", "Label 2" and so on, and a spinner for its number of samples. OK
 * validates the names and closes the dialog only when they pass, while Cancel closes it at once.
 * Because the dialog is modal, the caller resumes after it closes, then reads okPressed() and
 * getLabelToSamples() from the fields, which are still there.
 */
package es.pelvefen.ei.sing.massup.dataimport.gui;

import es.pelvefen.ei.aibench.workbench.Workbench;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog that asks the name of each label and its number of samples.
 */
public class ClassLabelsDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JTextField[] labelFields;
	private final JSpinner[] samplesSpinners;
	private boolean okPressed = false;

	public ClassLabelsDialog(String title, int numLabels) {
		super(Workbench.getInstance().getMainFrame(), title, true);

		this.labelFields = new JTextField[numLabels];
		this.samplesSpinners = new JSpinner[numLabels];

		// One extra grid row holds the two column headings above the label rows.
		final JPanel labelsPanel = new JPanel(new GridLayout(numLabels + 1, 2, 5, 5));
		labelsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		labelsPanel.add(new JLabel("Label"));
		labelsPanel.add(new JLabel("Number of samples"));
		for (int i = 0; i < numLabels; i++) {
			this.labelFields[i] = new JTextField("Label " + (i + 1), 15);
			// The spinner starts at 1 and its minimum is 1, so every label gets at least one
			// sample.
			this.samplesSpinners[i] = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
			labelsPanel.add(this.labelFields[i]);
			labelsPanel.add(this.samplesSpinners[i]);
		}

		final JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOk();
			}
		});
		final JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okPressed = false;
				dispose();
			}
		});
		final JPanel buttonsPanel = new JPanel(new FlowLayout());
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);

		this.setLayout(new BorderLayout());
		this.add(labelsPanel, BorderLayout.CENTER);
		this.add(buttonsPanel, BorderLayout.SOUTH);
		// Pressing Enter in any field triggers OK and therefore the validation.
		this.getRootPane().setDefaultButton(okButton);
		this.pack();
		this.setLocationRelativeTo(this.getOwner());
	}

	/**
	 * Accepts only names that are neither empty nor repeated.
	 */
	private void onOk() {
		final Map<String, Integer> labels = this.getLabelToSamples();
		boolean empty = false;
		for (JTextField field : this.labelFields) {
			if (field.getText().trim().isEmpty()) empty = true;
		}
		// Repeated names are found by size: the map is keyed by trimmed name, so two colliding
		// fields give one entry, as " A" and "A" do. The separate empty check is needed because a
		// single empty name still gives its own key and would not shrink the map.
		if (empty || labels.size() != this.labelFields.length) {
			JOptionPane.showMessageDialog(this, "Each label needs a name of its own", "Warning", JOptionPane.WARNING_MESSAGE);
		} else {
			this.okPressed = true;
			this.dispose();
		}
	}

	public boolean okPressed() {
		return this.okPressed;
	}

	/**
	 * Each label name, in the order given, with its number of samples.
	 */
	public Map<String, Integer> getLabelToSamples() {
		final Map<String, Integer> toret = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < this.labelFields.length; i++) {
			// Names are trimmed. When a name repeats, it keeps the position of its first field but
			// the count of its last one, because LinkedHashMap.put replaces the value without
			// changing the order.
			toret.put(this.labelFields[i].getText().trim(), (Integer) this.samplesSpinners[i].getValue());
		}
		return toret;
	}
}
