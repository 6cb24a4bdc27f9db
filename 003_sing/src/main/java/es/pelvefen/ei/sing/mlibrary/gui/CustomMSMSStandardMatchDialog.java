/*
 * Collects the arguments for an MS/MS standard match operation in a modal dialog and passes them
 * on as ParamSpec values. The constructor builds only the frame and buttons; init creates the
 * fields and the two data-port providers, lays out one row per recognised port, and shows the
 * dialog. Ok stays enabled only while isValidFields passes. That check reruns on key release in
 * the text fields and on notifications from the file provider through update. Ok hands the specs
 * to the receiver given to init, paramsIntroduced runs the operation through Core, and cancel
 * finishes the MS/MS provider and removes any clipboard items registered through
 * removeAfterTermination.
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
import es.pelvefen.ei.aibench.workbench.inputgui.FileParamProvider;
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
import java.util.Observable;
import java.util.Observer;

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

public class CustomMSMSStandardMatchDialog extends JDialog implements InputGUI, ParamsReceiver, Observer {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Labels sit in column 0 with no horizontal weight, fields span columns 1 and 2 and take the
	 * extra width, and descriptions go in column 3. The shared instances can be reused because
	 * GridBagLayout copies constraints when a component is added.
	 */
	private final static GridBagConstraints LABEL_CONSTRAINTS = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 12, 5, 5), 0, 0);
	
	private final static GridBagConstraints FIELD_CONSTRAINTS = new GridBagConstraints(1, GridBagConstraints.RELATIVE, 2, 1, 1d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 12, 5, 5), 0, 0);
	
	private final static GridBagConstraints DESCRIPTION_CONSTRAINTS = new GridBagConstraints(3, GridBagConstraints.RELATIVE, 1, 1, 0, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 12, 5, 5), 0, 0);
	
	/**
	 * This listener is attached only to the three text fields, so every key release there
	 * re-evaluates whether Ok may be pressed.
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
	
	/**
	 * The operation is stored so that paramsIntroduced can run it later.
	 */
	private OperationDefinition<?> operation;
	private ParamsReceiver paramsReceiver;
	
	private JTextField txtCompoundMass;
	private ParamProvider cppStandardMatchFile;
	private JTextField txtPeakIntensity;
	private JTextField txtMassTolerance;
	private JComboBox cmbMassToleranceType;
	private ParamProvider cppMSMSData;
	
	private final JButton btnOk;
	private final JButton btnCancel;
	
	/**
	 * This is an optional preset for the mass field; when it is null the field starts empty.
	 */
	private final Float compoundMass;
	
	/**
	 * These clipboard items are removed by cancel; the list stays null unless
	 * removeAfterTermination is called.
	 */
	private List<ClipboardItem> toRemove;
	
	public CustomMSMSStandardMatchDialog() {
		this(null);
	}
	
	/**
	 * The dialog is modal and owned by the workbench main frame. The input fields and providers do
	 * not exist until init runs, so nothing may call isValidFields before then.
	 */
	public CustomMSMSStandardMatchDialog(Float compoundMass) {
		super(Workbench.getInstance().getMainFrame(), "MS/MS Std. Match Analysis", true);
		
		this.compoundMass = compoundMass;
		this.btnOk = new JButton(new AbstractAction("Ok") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent event) {
				// isValidFields also checks the compound mass, so it parses while Ok is enabled.
				float compoundMass = getCompoundMass();
				// The values can be parsed without a guard because Ok is enabled only after
				// isValidFields has parsed the same texts.
				float peakIntensity = Float.parseFloat(txtPeakIntensity.getText());
				float massTolerance = Float.parseFloat(txtMassTolerance.getText());
				
				// The combo holds MassPeptideToleranceType values; the relative type is the
				// percentage one.
				if (cmbMassToleranceType.getSelectedItem() == MassPeptideToleranceType.RELATIVE) {
					massTolerance = massTolerance/100; // The percentage is passed on as a fraction.
				}
				
				// The two data ports contribute their providers' own specs. The tolerance goes in
				// as already scaled, so an entry of 5 with RELATIVE selected arrives as 0.05.
				ParamSpec[] params = new ParamSpec[] {
					new ParamSpec(
						"compoundMass", float.class, compoundMass, ParamSource.STRING_CONSTRUCTOR
					),
					cppStandardMatchFile.getParamSpec(),
					new ParamSpec(
						"peakIntensity", float.class, peakIntensity, ParamSource.STRING_CONSTRUCTOR
					),
					new ParamSpec(
						"massToleranceType", MassPeptideToleranceType.class, 
						cmbMassToleranceType.getSelectedItem(), ParamSource.ENUM
					),
					new ParamSpec(
							"massTolerance", float.class, massTolerance, ParamSource.STRING_CONSTRUCTOR
					),
					cppMSMSData.getParamSpec()
				};
				// The dialog is hidden first, which lets the blocking setVisible(true) call in
				// init return before the receiver starts the work.
				CustomMSMSStandardMatchDialog.this.setVisible(false);
				CustomMSMSStandardMatchDialog.this.paramsReceiver.paramsIntroduced(params);
			}
		});
		this.btnCancel = new JButton(new AbstractAction("Cancel") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent event) {
				CustomMSMSStandardMatchDialog.this.setVisible(false);
			}
		});
		
		// Ok stays disabled until init has built the fields and can run the first validation.
		this.btnOk.setEnabled(false);
		
		this.contentPane = new JPanel(new BorderLayout());
		this.descriptionPanel = new JTextArea();
		this.fieldsPanel = new JPanel(new GridBagLayout());
		this.buttonsPanel = new JPanel();
		
		// The description area is a read-only, word-wrapped white banner showing the operation
		// text.
		this.descriptionPanel.setMargin(new Insets(10,10,10,10));
		this.descriptionPanel.setWrapStyleWord(true);
		this.descriptionPanel.setLineWrap(true);
		this.descriptionPanel.setEditable(false);
		this.descriptionPanel.setBackground(Color.WHITE);
		this.descriptionPanel.setOpaque(true);
		
		this.buttonsPanel.add(this.btnOk);
		this.buttonsPanel.add(this.btnCancel);
		
		
		this.contentPane.add(this.descriptionPanel, BorderLayout.NORTH);
		this.contentPane.add(new JScrollPane(this.fieldsPanel), BorderLayout.CENTER);
		this.contentPane.add(this.buttonsPanel, BorderLayout.SOUTH);
		this.setContentPane(this.contentPane);
		// Closing the window disposes the dialog without notifying the receiver, which matches
		// what Cancel does.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
	}
	
	/**
	 * Returns NaN instead of throwing when the mass field does not parse.
	 */
	private float getCompoundMass() {
		try {
			return Float.parseFloat(this.txtCompoundMass.getText());
		} catch (NumberFormatException nfe) {
			return Float.NaN;
		}
	}

	/**
	 * Only the file provider, compound mass, peak intensity and tolerance are checked, and an
	 * empty text fails the parse. This must run after init has created the fields and providers,
	 * because it dereferences them.
	 */
	private synchronized boolean isValidFields() {
		if (this.cppStandardMatchFile.isValidValue()) { 
			try {
					// An input such as "12.5" passes, while "" or "12,5" throws and disables Ok.
					Float.parseFloat(this.txtCompoundMass.getText());
					Float.parseFloat(this.txtPeakIntensity.getText());
					Float.parseFloat(this.txtMassTolerance.getText());
				return true;
			} catch (NumberFormatException nfe) {
				return false;
			}
		} else {
			return false;
		}
	}
	
	@Override
	public void init(ParamsReceiver receiver, OperationDefinition<?> operation) {
		this.paramsReceiver = receiver;
		this.operation = operation;
		
		this.descriptionPanel.setText(operation.getDescription());

		this.txtCompoundMass = new JTextField();
		this.txtPeakIntensity = new JTextField();
		this.txtMassTolerance = new JTextField();
		this.cmbMassToleranceType = new JComboBox(MassPeptideToleranceType.values());
		
		this.txtCompoundMass.addKeyListener(jTextFieldFloatValidator);
		this.txtPeakIntensity.addKeyListener(jTextFieldFloatValidator);
		this.txtMassTolerance.addKeyListener(jTextFieldFloatValidator);
		
		// The counter i keeps the port index so that each provider gets the incoming argument type
		// at the same position as its port.
		int i = 0;
		for (Port port : operation.getPorts()) {
			// Providers are created only for these exact, case-sensitive port names.
			if (port.name().equals("MS/MS Data")) {
				this.cppMSMSData = ParamProviderFactory.createParamProvider(
						receiver, port, operation.getIncomingArgumentTypes().get(i), null
					);
			} else if (port.name().equals("Standard Match File")) {
				this.cppStandardMatchFile = ParamProviderFactory.createParamProvider(
						receiver, port, operation.getIncomingArgumentTypes().get(i), null
					);
			}
			i++;
		}
		
		// This second pass adds rows in port order, and ports with any other name get no row.
		for (Port port : operation.getPorts()) {
			if (port.name().equalsIgnoreCase("Compound Mass")) {
				if (this.compoundMass!= null) this.txtCompoundMass.setText(this.compoundMass.toString());
				
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.txtCompoundMass, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			
			} else if (port.name().equalsIgnoreCase("Standard Match File")) {
				// Observing the file provider means that choosing a file re-validates the form
				// through update.
				if (this.cppStandardMatchFile instanceof FileParamProvider) {
					FileParamProvider fpp = (FileParamProvider) this.cppStandardMatchFile;
					fpp.addObserver(this);
				}
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(cppStandardMatchFile.getComponent(), FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			
			} else if (port.name().equalsIgnoreCase("Peak Intensity")) {
				// Peak intensity and mass tolerance start from the default values declared on
				// their ports.
				this.txtPeakIntensity.setText(port.defaultValue());
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.txtPeakIntensity, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			
			} else if (port.name().equalsIgnoreCase("Mass Tolerance")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				// The tolerance row splits columns 1 and 2 evenly between the number field and the
				// tolerance type combo.
				GridBagConstraints field1 = new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 12, 5, 5), 0, 0);
				GridBagConstraints field2 = new GridBagConstraints(2, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0);
				this.txtMassTolerance.setText(port.defaultValue());
				this.fieldsPanel.add(this.txtMassTolerance, field1);
				this.fieldsPanel.add(this.cmbMassToleranceType,field2);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
						
			} else if (port.name().equalsIgnoreCase("MS/MS Data")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cppMSMSData.getComponent(), FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
				}
			}
		
		// The initial state matters because a preset mass and port defaults can all be filled
		// while no file has been chosen yet, which keeps Ok disabled.
		this.btnOk.setEnabled(this.isValidFields());
		// Packing comes before centring because centerOnOwner needs the final dialog size. The
		// dialog is modal, so setVisible blocks until Ok, Cancel or close.
		pack();
		centerOnOwner();
		setVisible(true);
	}
	
	/**
	 * The throwable's message is shown to the user in a warning box.
	 */
	public void onValidationError(Throwable t) {
		JOptionPane.showMessageDialog(this, t.getMessage(), "Input not valid", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Only the MS/MS data provider is finished here.
	 */
	public void finish() {
		this.cppMSMSData.finish();
	}
	
	/**
	 * For example, an owner at x=100 with width 800 and a dialog 400 wide gives x = 100 + 400 -
	 * 200 = 300; y is worked out the same way.
	 */
	private final void centerOnOwner() {
	    final Rectangle rectOwner = getParent().getBounds();
	    final Rectangle rectDialog = getBounds();
	    setLocation(
	        rectOwner.x + (rectOwner.width / 2) - (rectDialog.width / 2), 
	        rectOwner.y + (rectOwner.height / 2) - (rectDialog.height / 2)
	    );
	}

	@Override
	public void update(Observable o, Object arg) {
		// Notifications from the file provider re-run the same check that the key listener uses.
		this.btnOk.setEnabled(this.isValidFields());
	}
	
	/**
	 * Cancel releases the MS/MS provider and then drops any registered clipboard items.
	 */
	public void cancel() {
		this.finish();
		doRemove();
	}
	
	@Override
	public void paramsIntroduced(ParamSpec[] params) {
		// When this dialog is itself the receiver, the collected specs go straight to Core to
		// execute the stored operation.
		Core.getInstance().executeOperation(operation, null, params);
	}
	
	public void removeAfterTermination(List<ClipboardItem> toRemove) {
		this.toRemove = toRemove;
	}
	
	private void doRemove() {
		if (toRemove != null) {
			// The loop walks a snapshot from last to first, so any change to the stored list
			// during removal does not disturb it.
			List<ClipboardItem> l = new ArrayList<ClipboardItem>(toRemove);
			
			for (int i = l.size() - 1; i >= 0; i--) {
				Core.getInstance().getClipboard().removeClipboardItem(l.get(i));
			}
		}
	}
}
