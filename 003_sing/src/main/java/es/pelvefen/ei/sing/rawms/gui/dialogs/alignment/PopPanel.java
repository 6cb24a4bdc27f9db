/*
 * Panel offering an optional consensus spectrum with a POP (percentage of presence) spinner. The
 * check box's selected and enabled states together decide whether the spinner and its label are
 * active, and both the action listener and the change listener send updates through
 * checkBoxAction. getRepresentativeSpectrumGenerator turns the spinner's percentage into a
 * fraction and builds a generator from it, or returns null when the box is unchecked.
 */
package es.pelvefen.ei.sing.rawms.gui.dialogs.alignment;

import es.pelvefen.ei.sing.rawms.preprocessing.alignment.RepresentativeSpectrumGenerator;
import es.pelvefen.ei.sing.rawms.preprocessing.alignment.RepresentativeSpectrumGeneratorImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel with the POP parameter and the consensus spectrum
 * checkbox
 * 
 */
public class PopPanel extends JPanel {

	
	private static final long serialVersionUID = 1L;
	
	/* POP = Percentage Of Presence */

	private int initialSpinnerValue = 50;
	/**
	 * Bounds are derived from the start value: 50 gives a range of 0 to 100 in steps of 5.
	 */
	private SpinnerModel popSpinnerModel = new SpinnerNumberModel(initialSpinnerValue, initialSpinnerValue - 50, initialSpinnerValue + 50, 5);
	private JSpinner popSpinner = new JSpinner(popSpinnerModel);


	private JPanel center;
	private JCheckBox generateRepresentativeSpectrumCB;
	private JLabel popLabel;

	public PopPanel() {
		initialize();
	}

	private void initialize() {
		this.setBorder(BorderFactory.createEtchedBorder());
		this.setLayout(new BorderLayout());

		generateRepresentativeSpectrumCB = new JCheckBox();
		generateRepresentativeSpectrumCB.setSelected(true);
		generateRepresentativeSpectrumCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				checkBoxAction();
			}
		});

		// The change listener also fires when the check box is enabled or disabled, so
		// setPanelEnabled updates the spinner too.
		generateRepresentativeSpectrumCB.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent arg0) {
				checkBoxAction();
			}
		});

		JPanel north = new JPanel();
		north.setLayout(new BoxLayout(north, BoxLayout.LINE_AXIS));
		north.add(generateRepresentativeSpectrumCB);
		north.add(new JLabel("Generate consensus spectrum"));

		center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.LINE_AXIS));
		// This replaces the BoxLayout set just above, so the center lays out as one row of two
		// cells.
		center.setLayout(new GridLayout(1, 2));

		popLabel = new JLabel("POP (Percentage of presence)");
		center.add(popLabel);
		center.add(popSpinner);
		center.setVisible(true);

		this.add(north, BorderLayout.NORTH);
		this.add(center, BorderLayout.CENTER);
	}

	/**
	 * Only the check box is toggled directly; the spinner and label follow through the change
	 * listener.
	 */
	public void setPanelEnabled(boolean enabled) {
		this.generateRepresentativeSpectrumCB.setEnabled(enabled);
	}

	protected void checkBoxAction() {
		// The spinner is active only when the box is both checked and enabled.
		boolean enablePop = generateRepresentativeSpectrumCB.isSelected()
				&& generateRepresentativeSpectrumCB.isEnabled();
		center.setEnabled(enablePop);
		popSpinner.setEnabled(enablePop);
		popLabel.setForeground(enablePop ? Color.BLACK : Color.LIGHT_GRAY);
		updateUI();
	}

	public RepresentativeSpectrumGenerator getRepresentativeSpectrumGenerator() {
		// Only the selected state is tested, so a box that is checked but disabled still yields a
		// generator.
		if (generateRepresentativeSpectrumCB.isSelected()) {
			HashMap<String, Float> parameters = new HashMap<String, Float>();
			// A spinner value of 50 becomes 0.5, stored under the key "POP".
			float pop = Float.valueOf(popSpinner.getValue().toString()) / 100;
			parameters.put("POP", pop);
			RepresentativeSpectrumGeneratorImpl toret = new RepresentativeSpectrumGeneratorImpl(
					parameters);
			return toret;
		}
		return null;
	}

}
