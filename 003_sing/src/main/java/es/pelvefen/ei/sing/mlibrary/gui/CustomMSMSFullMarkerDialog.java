/*
 * A modal Swing dialog that gathers the inputs of an operation: a compound mass, a mass tolerance
 * with its tolerance type, and an MS/MS data value edited through a ParamProvider. Calling init
 * stores the receiver and operation, creates the fields, lays out one row per recognised port and
 * then blocks in setVisible until the dialog is hidden. Ok reads the fields, builds the ParamSpec
 * array with every marker in MarkersRepository, hides the dialog and hands the array to the stored
 * receiver. paramsIntroduced runs the operation through Core, while cancel finishes the provider
 * and removes any clipboard items passed to removeAfterTermination.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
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
import es.pelvefen.ei.sing.mlibrary.database.MarkersRepository;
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
 * An implementation of {@link InputGUI} that shows {@link JDialog} for inputting custom input data
 * of an operation.
 * 
 */
public class CustomMSMSFullMarkerDialog extends JDialog implements InputGUI, ParamsReceiver {

	private static final long serialVersionUID = 1L;

	/**
	 * Each label goes to column 0, and gridy RELATIVE puts it one row below the last component in
	 * that column, so each port gets its own row.
	 */
	private static final GridBagConstraints LABEL_CONSTRAINTS = new GridBagConstraints(
			0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 1.0d,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
					10, 12, 5, 5), 0, 0);
	/**
	 * Fields span columns 1 and 2 and are the only default column with horizontal weight, so extra
	 * width goes to them.
	 */
	private static final GridBagConstraints FIELD_CONSTRAINTS = new GridBagConstraints(
			1, GridBagConstraints.RELATIVE, 2, 1, 1.0d, 1.0d,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
					5, 12, 5, 5), 0, 0);
	private static final GridBagConstraints DESCRIPTION_CONSTRAINTS = new GridBagConstraints(
			3, GridBagConstraints.RELATIVE, 1, 1, 0.0d, 1.0d,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
					5, 12, 5, 5), 0, 0);

	/**
	 * Re-checks both text fields after every key release and enables Ok only when isValidFields
	 * passes, so Ok follows the text as the user types.
	 */
	private final KeyAdapter jTextFieldFloatValidator = new KeyAdapter() {
		@Override
		public void keyReleased(final KeyEvent e) {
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
	private JTextField txtCompoundMass;
	
	private JTextField txtMassTolerance;
	private JComboBox cmbMassToleranceType;
	
	private ParamProvider cppMSMSData;

	public CustomMSMSFullMarkerDialog() {
		this(null);
	}
	
	/**
	 * A non-null compoundMass is written into the mass field by init; null leaves it empty. The Ok
	 * action reads fields that init creates, so init must run before Ok can be pressed.
	 */
	public CustomMSMSFullMarkerDialog(Float compoundMass) {
		super(Workbench.getInstance().getMainFrame(), "MS/MS Full Marker Analysis",
				true);
		this.compoundMass = compoundMass;
		this.btnOk = new JButton(new AbstractAction("Ok") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				final float compoundMass = getCompoundMass();
				// This parse can throw on bad text, but Ok is enabled only after isValidFields has
				// parsed the same text.
				final float massTolerance = Float.parseFloat(txtMassTolerance.getText());

				// Markers are the repository's contents copied into a new list at the moment Ok is
				// pressed, so markers added later are not included.
				final ParamSpec params[] = 
					{ 	
							new ParamSpec("compoundMass", Float.TYPE, 
									compoundMass, 
									ParamSource.STRING_CONSTRUCTOR), 
							new ParamSpec("markers", IMarker[].class, 
									CoreUtils.createParams(new ArrayList<>( MarkersRepository.getInstance() ))), 
							new ParamSpec("massToleranceType", 
									MassPeptideToleranceType.class,
									cmbMassToleranceType.getSelectedItem()
									, ParamSource.ENUM), 
							new ParamSpec("massTolerance", Float.TYPE, 
									massTolerance, 
									ParamSource.STRING_CONSTRUCTOR), 
							cppMSMSData.getParamSpec()
					 };

				// Hiding the modal dialog makes the setVisible(true) call in init return before
				// the receiver starts the operation.
				setVisible(false);

				paramsReceiver.paramsIntroduced(params);
			}
		});
			
		this.btnCancel = new JButton(new AbstractAction("Cancel") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});


		// Ok stays disabled until init validates the preset or default values.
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
		// BorderLayout keeps only the last component added to a region, so the fields panel
		// appears inside the scroll pane.
		this.contentPane.add(new JScrollPane(this.fieldsPanel), BorderLayout.CENTER);
		this.contentPane.add(this.buttonsPanel, BorderLayout.SOUTH);

		this.setContentPane(this.contentPane);

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * A blank or non-numeric mass yields NaN instead of throwing; Ok is enabled only while it
	 * parses.
	 */
	private float getCompoundMass() {
		try {
			return Float.parseFloat(txtCompoundMass.getText());
		} catch (NumberFormatException nfe) {
			return Float.NaN;
		}
	}

	/**
	 * The compound mass and the mass tolerance must be non-empty after trimming and parse as
	 * floats; for example "0.5" passes and "abc" fails.
	 */
	private synchronized boolean isValidFields() {
		final String massTolerance = this.txtMassTolerance.getText().trim();
		final String compound = this.txtCompoundMass.getText().trim();
		
		if (massTolerance.isEmpty() || compound.isEmpty()) {
			return false;
		}

		try {
			Float.parseFloat(massTolerance);
			Float.parseFloat(compound);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	@Override
	public void init(final ParamsReceiver paramsReceiver,
			final OperationDefinition<?> operation) {
		this.paramsReceiver = paramsReceiver;
		this.operation = operation;
		this.descriptionPanel.setText(operation.getDescription());

		this.txtCompoundMass = new JTextField();
		this.txtMassTolerance = new JTextField();
		this.cmbMassToleranceType = new JComboBox(MassPeptideToleranceType.values());
		
		this.txtCompoundMass.addKeyListener(this.jTextFieldFloatValidator);
		this.txtMassTolerance.addKeyListener(this.jTextFieldFloatValidator);
		
		// Find peaklist input param.
		int i = 0;
		for (Port port : operation.getPorts()) {
			if (port.name().equals("MS/MS Data")) {
				this.cppMSMSData = ParamProviderFactory
						.createParamProvider(paramsReceiver, port, (Class<?>) operation.getIncomingArgumentTypes().get(i), null);
				break;
			}
			i++;
		}

		// Rows follow the order of the operation's ports, with names compared ignoring case. Ports
		// with any other name get no row.
		for (Port port : operation.getPorts()) {

			
			if (port.name().equalsIgnoreCase("Compound Mass")) {
				if (compoundMass != null) {
					txtCompoundMass.setText(compoundMass.toString());
				}
				
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.txtCompoundMass, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()),
						DESCRIPTION_CONSTRAINTS);
			} else
			if (port.name().equalsIgnoreCase("Mass Tolerance")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				// The tolerance row splits columns 1 and 2 evenly between the text field and the
				// tolerance-type combo. The combo has no left inset, so it sits next to the text.
				final GridBagConstraints constraintsField1 = new GridBagConstraints(
						1, GridBagConstraints.RELATIVE, 1, 1, 0.5d, 1.0d,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
								5, 12, 5, 5), 0, 0);

				final GridBagConstraints constraintsField2 = new GridBagConstraints(
						2, GridBagConstraints.RELATIVE, 1, 1, 0.5d, 1.0d,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
								5, 0, 5, 5), 0, 0);

				// The port's default value fills the tolerance field, so Ok can already be enabled
				// when the dialog opens if a mass was preset.
				this.txtMassTolerance.setText(port.defaultValue());
				this.fieldsPanel.add(this.txtMassTolerance, constraintsField1);
				this.fieldsPanel.add(this.cmbMassToleranceType, constraintsField2);

				this.fieldsPanel.add(new JLabel(port.description()),
						DESCRIPTION_CONSTRAINTS);
			} else 
			if (port.name().equalsIgnoreCase("MS/MS Data")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(cppMSMSData.getComponent(), FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()),
						DESCRIPTION_CONSTRAINTS);
			}
		}
		
		

		// For example, a preset mass of 1200.5 and a tolerance default of "10" both parse, so Ok
		// starts enabled.
		this.btnOk.setEnabled(isValidFields());

		this.pack();
		// Centring uses the packed size, so it must come after pack.
		this.centerOnOwner();

		// Modal: this call blocks until Ok or Cancel hides the dialog.
		this.setVisible(true);
	}

	public void onValidationError(final Throwable t) {
		JOptionPane.showMessageDialog(this, t.getMessage(), "Input not valid",
				JOptionPane.WARNING_MESSAGE);
	}

	public void finish() {
		this.cppMSMSData.finish();
	}

	private final void centerOnOwner() {

		// For example, an owner at x=100 with width 800 and a 400-wide dialog gives x = 100 + 400
		// - 200 = 300; y is worked out the same way.
		final Rectangle rectOwner = this.getParent().getBounds();
		final Rectangle rectDialog = this.getBounds();

		this.setLocation(rectOwner.x + rectOwner.width / 2 - rectDialog.width
				/ 2, rectOwner.y + rectOwner.height / 2 - rectDialog.height / 2);
	}

	/**
	 * Releases the MS/MS provider first, then drops the clipboard items registered for removal.
	 */
	public void cancel() {
		this.finish();
		this.doRemove();
	}

	@Override
	public void paramsIntroduced(final ParamSpec[] params) {
			Core.getInstance().executeOperation(operation, null, params);
	}

	public void removeAfterTermination(final List<ClipboardItem> toRemove) {
		this.toRemove = toRemove;
	}

	/**
	 * A null list means nothing was registered. Items are removed from last to first, working on a
	 * copy so the loop does not depend on the stored list.
	 */
	private void doRemove() {
		if (this.toRemove != null) {
			final List<ClipboardItem> list = new ArrayList<ClipboardItem>(
					this.toRemove);
			for (int i = list.size() - 1; i >= 0; i--) {
				Core.getInstance().getClipboard()
						.removeClipboardItem(list.get(i));
			}
		}
	}
	/**
	 * Declared at the end but set in the constructor; the key validator enables and disables
	 * btnOk.
	 */
	private final JButton btnOk;
	private final JButton btnCancel;
	private final Float compoundMass;
	private List<ClipboardItem> toRemove;
}
