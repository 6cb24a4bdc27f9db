/*
 * Modal Swing dialog that collects the inputs for an MS/MS marker analysis and passes them on as
 * ParamSpec objects. The constructor builds the frame with Ok disabled: a description area, a
 * scrollable field grid, and Ok and Cancel buttons. init must then be called. It creates the
 * widgets, adds one row for each recognised port in the operation's port order, and shows the
 * dialog. Ok packs compound mass, marker, tolerance type, tolerance and the MS/MS data spec into
 * an array, hides the dialog and hands the array to the receiver given to init. cancel finishes
 * the data provider and removes any registered clipboard items.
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
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMarker;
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
 * Acts both as the InputGUI shown for an operation and as a ParamsReceiver whose paramsIntroduced
 * runs that operation through Core.
 */
public class CustomMSMSMarkerDialog extends JDialog implements InputGUI, ParamsReceiver {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The grid has three parts: the label in column 0, the field spanning columns 1 and 2, and the
	 * description in column 3. A gridy of RELATIVE stacks each entry below the previous one.
	 * GridBagLayout copies constraints when a component is added, so these shared static instances
	 * can be reused for every row.
	 */
	private final static GridBagConstraints LABEL_CONSTRAINTS = 
		new GridBagConstraints(
				0, GridBagConstraints.RELATIVE, 1, 1, 0d, 1d, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(10, 12, 5, 5), 0, 0
		);
	/**
	 * The field spans two columns so that the Mass Tolerance row can split the same space into a
	 * text field and a combo box at half weight each.
	 */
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
	 * Re-checks the fields after every key release and enables Ok only while they parse. Both the
	 * compound mass and the mass tolerance are checked here.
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
	
	private JComboBox cmbMarker;
	private JTextField txtCompoundMass, txtMassTolerance;
	private JComboBox cmbMassToleranceType;
	/**
	 * Editor built by the framework for the MS/MS Data port; it is created in init, and its spec
	 * is the last element of the array that Ok builds.
	 */
	private ParamProvider cppMSMSData;
	
	private final JButton btnOk;
	private final JButton btnCancel;
	/**
	 * Optional preset for the compound mass field; null from the no-argument constructor leaves
	 * that field empty.
	 */
	private final Float compoundMass;
	/**
	 * Clipboard items to delete on cancel; while this is null, cancel removes nothing.
	 */
	private List<ClipboardItem> toRemove;
	
	public CustomMSMSMarkerDialog() {
		this(null);
	}
	
	public CustomMSMSMarkerDialog(final Float compoundMass) {
		// Modal and owned by the workbench main frame, whose bounds centerOnOwner later uses to
		// place the dialog.
		super(Workbench.getInstance().getMainFrame(), "MS/MS Marker Analysis", true);
		
		this.compoundMass = compoundMass;
		this.btnOk = new JButton(new AbstractAction("Ok") {
			private static final long serialVersionUID = 1L;
			
			public void actionPerformed(ActionEvent arg0) {
				// An unparsable compound mass would become NaN instead of throwing, but Ok
				// depends on isValidFields, which also checks this field.
				final float compoundMass = getCompoundMass();
				final float massTolerance = 
					Float.parseFloat(
						CustomMSMSMarkerDialog.this.txtMassTolerance.getText()
					);
				
				// The receiver gets these specs in this fixed order and under these names. The
				// marker spec carries the selected IMarker with no source, and the tolerance type
				// is passed as an enum constant.
				final ParamSpec[] params = new ParamSpec[]{
					new ParamSpec(
						"compoundMass", float.class, compoundMass, 
						ParamSource.STRING_CONSTRUCTOR
					), new ParamSpec(
						"marker", IMarker.class, 
						CustomMSMSMarkerDialog.this.cmbMarker.getSelectedItem(), 
						null
					), new ParamSpec(
						"massToleranceType", MassPeptideToleranceType.class, 
						CustomMSMSMarkerDialog.this.cmbMassToleranceType.getSelectedItem(), 
						ParamSource.ENUM
					), new ParamSpec(
						"massTolerance", float.class, massTolerance, 
						ParamSource.STRING_CONSTRUCTOR
					), CustomMSMSMarkerDialog.this.cppMSMSData.getParamSpec()
				};
				
				// Hiding first lets the modal setVisible(true) call in init return; the dialog is
				// not disposed, so its fields remain readable.
				CustomMSMSMarkerDialog.this.setVisible(false);
				CustomMSMSMarkerDialog.this.paramsReceiver.paramsIntroduced(params);
			}
		});
		this.btnCancel = new JButton(new AbstractAction("Cancel") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				// Only hides the dialog; it does not call cancel(), so this button causes no
				// clipboard cleanup.
				CustomMSMSMarkerDialog.this.setVisible(false);
			}
		});
		
		// The text fields do not exist until init, so Ok stays off until init has built and
		// checked them.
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
	 * Returns NaN rather than throwing. Float.parseFloat ignores surrounding whitespace, so " 12.5
	 * " yields 12.5.
	 */
	private float getCompoundMass() {
		try {
			return Float.parseFloat(this.txtCompoundMass.getText());
		} catch (NumberFormatException nfe) {
			return Float.NaN;
		}
	}

	/**
	 * Returns true only if the trimmed compound mass and mass tolerance are non-empty and parse as
	 * floats. Whitespace alone counts as empty. "NaN" and "Infinity" parse, so they are accepted.
	 */
	private synchronized boolean isValidFields() {
		final String massTolerance = this.txtMassTolerance.getText().trim();
		final String compound = this.txtCompoundMass.getText().trim();
		
		if (massTolerance.isEmpty() || compound.isEmpty()) {
			return false;
		} else {
			try {
				Float.parseFloat(massTolerance);
				Float.parseFloat(compound);
				return true;
			} catch (NumberFormatException nfe) {
				return false;
			}
		}
	}

	/**
	 * Must run before Ok, finish or cancel are used, because it creates the widgets and the MS/MS
	 * data provider they depend on. It ends by showing the modal dialog, so the call returns only
	 * once the dialog is hidden.
	 */
	public void init(ParamsReceiver receiver, OperationDefinition<?> op) {
		this.paramsReceiver = receiver;
		this.operation = op;
		this.descriptionPanel.setText(op.getDescription());
		
		this.txtCompoundMass = new JTextField();
		this.cmbMarker = new JComboBox(new MarkersComboBoxModel());
		this.txtMassTolerance = new JTextField();
		this.cmbMassToleranceType = new JComboBox(MassPeptideToleranceType.values());
		
		this.txtCompoundMass.addKeyListener(this.jTextFieldFloatValidator);
		this.txtMassTolerance.addKeyListener(this.jTextFieldFloatValidator);
		
		// i counts the ports before the first one named exactly "MS/MS Data" (case-sensitive
		// here), so it indexes the matching incoming argument type. For example, ports Compound
		// Mass, Marker, Mass Tolerance, MS/MS Data give i = 3.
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
			
		
		// Rows follow the operation's port order, and names are matched ignoring case. A port with
		// any other name gets no row.
		for (Port p : op.getPorts())
			if (p.name().equalsIgnoreCase("Compound Mass")) {
				if (compoundMass != null)
					this.txtCompoundMass.setText(this.compoundMass.toString());
				
				this.fieldsPanel.add(new JLabel(p.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.txtCompoundMass, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(p.description()), DESCRIPTION_CONSTRAINTS);
			} else if (p.name().equalsIgnoreCase("Marker")) {
				this.fieldsPanel.add(new JLabel(p.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cmbMarker, FIELD_CONSTRAINTS);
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
				
				// The tolerance starts from the port's default value, so Ok can already be enabled
				// after init if that default parses and a compound mass was preset.
				this.txtMassTolerance.setText(p.defaultValue());
				this.fieldsPanel.add(this.txtMassTolerance, field1);
				this.fieldsPanel.add(this.cmbMassToleranceType, field2);
				this.fieldsPanel.add(new JLabel(p.description()), DESCRIPTION_CONSTRAINTS);
			} else if (p.name().equalsIgnoreCase("MS/MS Data")) {
				this.fieldsPanel.add(new JLabel(p.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cppMSMSData.getComponent(), FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(p.description()), DESCRIPTION_CONSTRAINTS);
			}
		
		
		// The key listener fires only on typing, so preset values are checked here once.
		this.btnOk.setEnabled(isValidFields());
		
		pack();
		centerOnOwner();
		setVisible(true);
	}

	/**
	 * Shows the throwable's message in a warning box that the dialog owns.
	 */
	public void onValidationError(Throwable t) {
		JOptionPane.showMessageDialog(
				CustomMSMSMarkerDialog.this, 
				t.getMessage(), 
				"Input not valid", 
				JOptionPane.WARNING_MESSAGE
		);
	}

	/**
	 * Releases the MS/MS data provider; cancel calls this as its first step.
	 */
	public void finish() {
		this.cppMSMSData.finish();
	}
	
	/**
	 * Called after pack so that the dialog bounds are final. For example, an owner at x=100 with
	 * width 800 and a dialog of width 400 give x = 100 + 400 - 200 = 300.
	 */
	private final void centerOnOwner() {
		final Rectangle rectOwner = getParent().getBounds();
		final Rectangle rectDialog = getBounds();
		
		setLocation(
			rectOwner.x + (rectOwner.width / 2) - (rectDialog.width / 2),
			rectOwner.y + (rectOwner.height / 2) - (rectDialog.height / 2)
		);
	}

	public void cancel() {
		finish();
		this.doRemove();
	}

	/**
	 * Runs the operation through Core with these specs; Ok instead sends its specs to the receiver
	 * passed to init.
	 */
	public void paramsIntroduced(ParamSpec[] params) {
		Core.getInstance().executeOperation(this.operation, null, params);
	}

	public void removeAfterTermination(List<ClipboardItem> toRemove) {
		this.toRemove = toRemove;
	}

	/**
	 * Iterates over a copy, from the last item to the first, and never modifies the registered
	 * list itself.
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
