/*
 * Modal Swing dialog that collects the inputs for an MS/MS analysis against a comma-separated list
 * of marker masses and passes them on as ParamSpec objects. The constructor builds the frame with
 * Ok disabled, and init then creates the widgets, adds a row for each recognised port in port
 * order and shows the dialog. Any key release in the three text fields revalidates them and
 * toggles Ok. Ok parses the fields, expands the marker list into nested specs, hides the dialog
 * and forwards the array to the receiver from init. cancel finishes the data provider and removes
 * registered clipboard items.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.ParamSource;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.InputGUI;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamProviderFactory;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Serves as the InputGUI for the operation and also as a ParamsReceiver whose paramsIntroduced
 * runs the operation through Core.
 */
public class CustomMSMSMassesDialog extends JDialog implements InputGUI, ParamsReceiver {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The label goes in column 0, the field spans columns 1 and 2, and the description goes in
	 * column 3, with each row stacked below the last. The layout copies constraints on add, so one
	 * static instance serves every row.
	 */
	private final static GridBagConstraints LABEL_CONSTRAINTS = 
		new GridBagConstraints(
				0, GridBagConstraints.RELATIVE, 1, 1, 0d, 1d, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(10, 12, 5, 5), 0, 0
		);
	private final static GridBagConstraints FIELD_CONSTRAINTS = 
		new GridBagConstraints(
				1, GridBagConstraints.RELATIVE, 2, 1, 1d, 1d, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 12, 5, 5), 0, 0
		);
	private final static GridBagConstraints DESCRIPTION_CONSTRAINTS = 
		new GridBagConstraints(
				3, GridBagConstraints.RELATIVE, 1, 1, 0d, 1d, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 12, 5, 5), 0, 0
		);
	/**
	 * After each key release in a text field, rechecks compound mass, marker masses and tolerance
	 * together, and enables Ok only when all three parse.
	 */
	private final KeyAdapter jTextFieldFloatValidator = new KeyAdapter() {
		@Override
		public void keyReleased(KeyEvent e) {
			if (e.getComponent() instanceof JTextField) {
				btnOk.setEnabled(isValidFields());
			}
		}
	};
	
	private final JPanel contentPane;
	private final JTextArea descriptionPanel;
	private final JPanel fieldsPanel;
	private final JPanel buttonsPanel;
	
	private OperationDefinition<?> operation;
	private ParamsReceiver paramsReceiver;
	
	/**
	 * txtMarkerMass holds floats separated by commas, for example "101.1, 202.2".
	 */
	private JTextField txtCompoundMass, txtMarkerMass, txtMassTolerance;
	private JComboBox cmbMassToleranceType;
	private ParamProvider cppMSMSData;
	
	private final JButton btnOk;
	private final JButton btnCancel;
	/**
	 * Optional preset that init copies into the compound mass field when it is non-null.
	 */
	private final Float compoundMass;
	/**
	 * Items that cancel deletes from the clipboard; null means nothing is removed.
	 */
	private List<ClipboardItem> toRemove;
	
	public CustomMSMSMassesDialog() {
		this(null);
	}
	
	public CustomMSMSMassesDialog(final Float compoundMass) {
		super(Workbench.getInstance().getMainFrame(), "MS/MS Library Analysis", true);
		
		this.compoundMass = compoundMass;
		this.btnOk = new JButton(new AbstractAction("Ok") {
			private static final long serialVersionUID = 1L;
			
			public void actionPerformed(ActionEvent arg0) {
				// This parse has no guard because Ok is enabled only after isValidFields has
				// accepted this text.
				final float compoundMass = 
					Float.parseFloat(
						CustomMSMSMassesDialog.this.txtCompoundMass.getText()
					);;
				
				final float massTolerance = 
					Float.parseFloat(
						CustomMSMSMassesDialog.this.txtMassTolerance.getText()
					);
				
				// Unlike the other entries, markerMass holds an array of per-mass specs rather
				// than a single value. The MS/MS data spec comes last.
				final ParamSpec[] params = new ParamSpec[]{
					new ParamSpec(
						"compoundMass", float.class, compoundMass, 
						ParamSource.STRING_CONSTRUCTOR
					), new ParamSpec(
						"markerMass", Float[].class, 
						CustomMSMSMassesDialog.this.getMarkerMassesParamSpecs()
					), new ParamSpec(
						"massToleranceType", MassPeptideToleranceType.class, 
						CustomMSMSMassesDialog.this.cmbMassToleranceType.getSelectedItem(), 
						ParamSource.ENUM
					), new ParamSpec(
						"massTolerance", float.class, massTolerance, 
						ParamSource.STRING_CONSTRUCTOR
					), CustomMSMSMassesDialog.this.cppMSMSData.getParamSpec()
				};
				
				// Hiding ends the modal wait inside init; the fields stay intact.
				CustomMSMSMassesDialog.this.setVisible(false);
				CustomMSMSMassesDialog.this.paramsReceiver.paramsIntroduced(params);
			}
		});
		this.btnCancel = new JButton(new AbstractAction("Cancel") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				// Only hides the dialog; the clipboard cleanup in cancel() is not triggered from
				// here.
				CustomMSMSMassesDialog.this.setVisible(false);
			}
		});
		
		// Stays off until init has created the fields and validated them.
		this.btnOk.setEnabled(false);
		
		this.contentPane = new JPanel(new BorderLayout());
		this.descriptionPanel = new JTextArea();
		this.fieldsPanel = new JPanel(new GridBagLayout());
		this.buttonsPanel = new JPanel();
		
		this.descriptionPanel.setMargin(new Insets(10, 10, 10, 10));
		this.descriptionPanel.setWrapStyleWord(true);
		this.descriptionPanel.setLineWrap(true);
		this.descriptionPanel.setEditable(false);
		this.descriptionPanel.setBackground(Color.WHITE);
		this.descriptionPanel.setOpaque(true);
		
		this.buttonsPanel.add(this.btnOk);
		this.buttonsPanel.add(this.btnCancel);
		
		this.contentPane.add(this.descriptionPanel, BorderLayout.NORTH);
		this.contentPane.add(this.fieldsPanel, BorderLayout.CENTER);
		this.contentPane.add(new JScrollPane(this.fieldsPanel), 	BorderLayout.CENTER);
		this.contentPane.add(this.buttonsPanel, 	BorderLayout.SOUTH);
		
		setContentPane(this.contentPane);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
	
	/**
	 * True only when all three trimmed fields are non-empty and every piece parses. String.split
	 * drops trailing empty pieces, so "1.5,2," passes as two masses, while "1.5,,2" or ",1.5"
	 * contains an empty piece that fails. Spaces around commas are fine because parseFloat trims
	 * them. The MS/MS data choice is not checked here.
	 */
	private synchronized boolean isValidFields() {
		final String markerMasses = this.txtMarkerMass.getText().trim();
		final String compoundMass = this.txtCompoundMass.getText().trim();
		final String massTolerance = this.txtMassTolerance.getText().trim();
		
		if (markerMasses.isEmpty() || compoundMass.isEmpty() || massTolerance.isEmpty()) {
			return false;
		} else {
			try {
				Float.parseFloat(compoundMass);
				Float.parseFloat(massTolerance);
				
				for (final String mass : markerMasses.split(","))
					Float.parseFloat(mass);
				
				return true;
			} catch (NumberFormatException nfe) {
				return false;
			}
		}
	}
	
	/**
	 * Builds one Float spec per comma-separated piece, named mass0, mass1 and so on in input
	 * order. For example, "1.5,2" gives mass0=1.5 and mass1=2.0. The split matches the one in
	 * isValidFields, so text that passed validation parses here.
	 */
	private synchronized ParamSpec[] getMarkerMassesParamSpecs() {
		final String[] strMasses = this.txtMarkerMass.getText().trim().split(",");
		final ParamSpec[] paramSpecs = new ParamSpec[strMasses.length];
		
		for (int i=0; i<strMasses.length; i++)
			paramSpecs[i] = new ParamSpec(
					"mass" + i, Float.class, 
					Float.parseFloat(strMasses[i]), ParamSource.STRING 
			);
		
		return paramSpecs;
	}

	/**
	 * Must be called before Ok, finish or cancel can work, since it creates every widget and the
	 * data provider. It shows the modal dialog last, so the call returns only after the dialog is
	 * hidden.
	 */
	public void init(ParamsReceiver receiver, OperationDefinition<?> op) {
		this.paramsReceiver = receiver;
		this.operation = op;
		this.descriptionPanel.setText(op.getDescription());
		
		this.txtCompoundMass = new JTextField();
		this.txtMarkerMass = new JTextField();
		this.txtMassTolerance = new JTextField();
		this.cmbMassToleranceType = new JComboBox(MassPeptideToleranceType.values());
		
		this.txtCompoundMass.addKeyListener(this.jTextFieldFloatValidator);
		this.txtMarkerMass.addKeyListener(this.jTextFieldFloatValidator);
		this.txtMassTolerance.addKeyListener(this.jTextFieldFloatValidator);
		
		// Counts the ports that come before the one named exactly "MS/MS Data" to pick its
		// argument type. With that port fourth, i ends at 3.
		int i = 0;
		for (Port p : op.getPorts())
			if (p.name().equals("MS/MS Data")) {
				this.cppMSMSData = ParamProviderFactory.createParamProvider(
					receiver, p, op.getIncomingArgumentTypes().get(i), null
				);
				break;
			} else {
				i++;
			}
			
		
		// Adds rows in port order for the four names matched ignoring case; any other port is
		// skipped.
		for (Port p : op.getPorts())
			if (p.name().equalsIgnoreCase("Compound Mass")) {
				if (compoundMass != null)
					this.txtCompoundMass.setText(this.compoundMass.toString());
				
				this.fieldsPanel.add(new JLabel(p.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.txtCompoundMass, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(p.description()), DESCRIPTION_CONSTRAINTS);
			} else if (p.name().equalsIgnoreCase("Marker Masses")) {
				// Marker masses and tolerance start from their port defaults, while compound mass
				// comes only from the constructor preset.
				this.txtMarkerMass.setText(p.defaultValue());
				this.fieldsPanel.add(new JLabel(p.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.txtMarkerMass, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(p.description()), DESCRIPTION_CONSTRAINTS);
			} else if (p.name().equalsIgnoreCase("Mass Tolerance")) {
				this.fieldsPanel.add(new JLabel(p.name()), LABEL_CONSTRAINTS);
				
				final GridBagConstraints field1 = new GridBagConstraints(
					1, GridBagConstraints.RELATIVE, 1, 1, 0.5d, 1d, 
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(5, 12, 5, 5), 0, 0
				);
				final GridBagConstraints field2 = new GridBagConstraints(
					2, GridBagConstraints.RELATIVE, 1, 1, 0.5d, 1d, 
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(5, 0, 5, 5), 0, 0
				);
				
				this.txtMassTolerance.setText(p.defaultValue());
				this.fieldsPanel.add(this.txtMassTolerance, field1);
				this.fieldsPanel.add(this.cmbMassToleranceType, field2);
				this.fieldsPanel.add(new JLabel(p.description()), DESCRIPTION_CONSTRAINTS);
			} else if (p.name().equalsIgnoreCase("MS/MS Data")) {
				this.fieldsPanel.add(new JLabel(p.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cppMSMSData.getComponent(), FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(p.description()), DESCRIPTION_CONSTRAINTS);
			}
		
		
		// Typing is the only other trigger for validation, so preset and default values are
		// checked here.
		this.btnOk.setEnabled(isValidFields());
		
		pack();
		centerOnOwner();
		setVisible(true);
	}

	/**
	 * Reports the throwable's message in a warning box owned by this dialog.
	 */
	public void onValidationError(Throwable t) {
		JOptionPane.showMessageDialog(
				CustomMSMSMassesDialog.this, 
				t.getMessage(), 
				"Input not valid", 
				JOptionPane.WARNING_MESSAGE
		);
	}

	/**
	 * Releases the MS/MS data provider; cancel depends on this step.
	 */
	public void finish() {
		this.cppMSMSData.finish();
	}
	
	/**
	 * Runs after pack so the dialog's size is final. An owner at y=50 with height 600 and a dialog
	 * of height 200 give y = 50 + 300 - 100 = 250.
	 */
	private final void centerOnOwner() {
		final Rectangle rectOwner = getParent().getBounds();
		final Rectangle rectDialog = getBounds();
		
		setLocation(
			rectOwner.x + (rectOwner.width / 2) - (rectDialog.width / 2),
			rectOwner.y + (rectOwner.height / 2) - (rectDialog.height / 2)
		);
	}

	/**
	 * Finishes the provider first, then removes the registered clipboard items.
	 */
	public void cancel() {
		finish();
		this.doRemove();
	}

	/**
	 * Runs the operation directly through Core; Ok sends its specs to the receiver given to init.
	 */
	public void paramsIntroduced(ParamSpec[] params) {
		Core.getInstance().executeOperation(this.operation, null, params);
	}

	public void removeAfterTermination(List<ClipboardItem> toRemove) {
		this.toRemove = toRemove;
	}

	/**
	 * Removes the items of a copied list from last to first, leaving the registered list
	 * unchanged.
	 */
	private void doRemove() {
		if (this.toRemove != null) {
			final List<ClipboardItem> list = new ArrayList<ClipboardItem>(this.toRemove);
			
			for (int i=list.size()-1; i>=0; i--) {
				Core.getInstance()
					.getClipboard()
					.removeClipboardItem(list.get(i));
			}
		}
	}
	
}
