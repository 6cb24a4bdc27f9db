/*
 * Modal dialog that collects the parameters for an MS analysis operation and hands them to the
 * workbench's ParamsReceiver. init builds one row of label, input and description for each
 * operation port whose name it recognizes. For the "MS Data" port it creates a ParamProvider,
 * which supplies both that row's component and its ParamSpec. Ok reads the radio buttons, combos
 * and tolerance text into a ParamSpec array, hides the dialog and passes the array to the
 * receiver. The combos, text field and provider exist only after init, so Ok and finish rely on
 * init having run.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.aibench.core.ParamSource;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.InputGUI;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamProvider;
import es.pelvefen.ei.aibench.workbench.inputgui.ParamProviderFactory;
import es.pelvefen.ei.sing.mlibrary.database.CompoundState;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class CustomMSDialog extends JDialog implements InputGUI {	
	private static final long serialVersionUID = 1L;
	/**
	 * Column 0, one cell wide, with zero horizontal weight so labels keep their preferred width.
	 * The top inset of 10 instead of 5 sets labels a little lower than their fields. GridBagLayout
	 * clones constraints on add, so one static instance can serve every row.
	 */
	private static final GridBagConstraints LABEL_CONSTRAINTS = new GridBagConstraints(
			0, GridBagConstraints.RELATIVE, 1, 1, 0, 1, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
			new Insets(10, 12, 5, 5), 0, 0);
	/**
	 * Spans columns 1 and 2 with weightx 1, so the field column takes any extra width. The Mass
	 * Tolerance row splits these two columns between its text field and type combo.
	 */
	private static final GridBagConstraints FIELD_CONSTRAINTS = new GridBagConstraints(
			1, GridBagConstraints.RELATIVE, 2, 1, 1, 1, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
			new Insets(5, 12, 5, 5), 0, 0);
	/**
	 * Column 3, with zero weight, holds each port's description label.
	 */
	private static final GridBagConstraints DESCRIPTION_CONSTRAINTS = new GridBagConstraints(
			3, GridBagConstraints.RELATIVE, 1, 1, 0, 1, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
			new Insets(5, 12, 5, 5), 0, 0);
	
	private final JPanel contentPane;
	private final JTextArea descriptionPanel;
	private final JPanel fieldsPanel;
	private final JPanel buttonsPanel;
	
	private final JPanel freeConjugatedPanel;
	private final JRadioButton rbFree;
	private final JRadioButton rbConjugated;
	private final ButtonGroup bgFreeConjugated;
	
	private ParamsReceiver paramsReceiver;
	
	/**
	 * These and cppMSData are created in init rather than the constructor, so Ok's action depends
	 * on init having run first.
	 */
	private JComboBox cmbDatabase;
	private JComboBox cmbModification;
	private JTextField txtMassTolerance;
	private JComboBox cmbMassToleranceType;
	/**
	 * Built in init from the "MS Data" port and its incoming argument type; gives the row
	 * component and the last ParamSpec sent on Ok.
	 */
	private ParamProvider cppMSData;
	
	private final JButton btnOk = new JButton(new AbstractAction("Ok") {		
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent event) {
			// The button group keeps one radio selected, Free by default, so anything but Free
			// means Conjugated.
			CompoundState compoundState;
			if ( rbFree.isSelected() )
				compoundState = CompoundState.FREE;
			else
				compoundState = CompoundState.CONJUGATED;
			
			// Parsed again here; the key listener only toggles Ok on the same parse, e.g. "0.5"
			// enables Ok while "0,5" or "" disables it.
			float massTolerance = Float.parseFloat(txtMassTolerance.getText());
			
			// Database, compound state and modification pass the chosen objects with a null
			// source; the tolerance type is tagged ENUM, the tolerance STRING_CONSTRUCTOR, and the
			// MS data spec comes whole from its provider.
			ParamSpec[] params =
				new ParamSpec[] {
					new ParamSpec("database", IDatabase.class, 
						cmbDatabase.getSelectedItem(), null),
					new ParamSpec("compoundState", CompoundState.class, 
						compoundState, null),
					new ParamSpec("compoundType", IModification.class, 
						cmbModification.getSelectedItem(), null),
					new ParamSpec("massToleranceType", MassPeptideToleranceType.class, 
					    	cmbMassToleranceType.getSelectedItem(), ParamSource.ENUM),
				    new ParamSpec("massTolerance", float.class, 
				    		massTolerance, ParamSource.STRING_CONSTRUCTOR),
				    cppMSData.getParamSpec()
				};
			
			// The dialog is hidden, not disposed, before the params are handed to the receiver.
			CustomMSDialog.this.setVisible(false);
			paramsReceiver.paramsIntroduced(params);
		}
	});
	
	private final JButton btnCancel = new JButton(new AbstractAction("Cancel") {		
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent event) {
			// Hides the dialog without calling the receiver, so no params are delivered.
			CustomMSDialog.this.setVisible(false);	
		}
	});	
	
	public CustomMSDialog() {
		// Modal and owned by the workbench main frame, so the setVisible(true) at the end of init
		// blocks until the dialog is hidden or closed.
		super(Workbench.getInstance().getMainFrame(), "MS Analysis", true);
		
		// Kept disabled until init has built the rows.
		this.btnOk.setEnabled(false);
		
		this.contentPane = new JPanel(new BorderLayout());
		this.descriptionPanel = new JTextArea();
		this.fieldsPanel = new JPanel(new GridBagLayout());
		this.buttonsPanel = new JPanel();
		
		this.freeConjugatedPanel = new JPanel(new GridLayout(1, 2));
		this.rbFree = new JRadioButton("Free", true);
		this.rbConjugated = new JRadioButton("Conjugated", false);
		this.bgFreeConjugated = new ButtonGroup();
		this.bgFreeConjugated.add(this.rbFree);
		this.bgFreeConjugated.add(this.rbConjugated);
		this.freeConjugatedPanel.add(this.rbFree);
		this.freeConjugatedPanel.add(this.rbConjugated);
		
		this.descriptionPanel.setMargin(new Insets(10, 10, 10, 10));
		this.descriptionPanel.setWrapStyleWord(true);
		this.descriptionPanel.setLineWrap(true);
		this.descriptionPanel.setEditable(false);
		this.descriptionPanel.setBackground(Color.WHITE);
		this.descriptionPanel.setOpaque(true);
			
		this.buttonsPanel.add(this.btnOk);
		this.buttonsPanel.add(this.btnCancel);
		
		this.contentPane.add(this.descriptionPanel, BorderLayout.NORTH);
		this.contentPane.add(new JScrollPane(fieldsPanel), BorderLayout.CENTER);
		this.contentPane.add(buttonsPanel, BorderLayout.SOUTH);
		this.setContentPane(this.contentPane);
		
		// Closing the window disposes the dialog, while Ok and Cancel only hide it.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	@Override
	public void init(ParamsReceiver receiver, OperationDefinition<?> operation) {
		this.paramsReceiver = receiver;
		this.descriptionPanel.setText(operation.getDescription());
		this.cmbDatabase = new JComboBox(new DatabaseComboBoxModel());
		this.cmbModification = new JComboBox(new ModificationsComboBoxModel());
		this.txtMassTolerance = new JTextField();
		this.cmbMassToleranceType = new JComboBox(MassPeptideToleranceType.values());
		// On every key release, Ok is enabled only if the whole text parses as a float.
		this.txtMassTolerance.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				try {
					Float.parseFloat(txtMassTolerance.getText());
					btnOk.setEnabled(true);
				} catch (NumberFormatException nfe) {
					btnOk.setEnabled(false);
				}
			}
		});

		
		// i counts the ports before "MS Data" and indexes the incoming argument types, which
		// assumes both lists share one order; e.g. if MS Data is the fifth port, i is 4.
		int i = 0;
		for ( Port port : operation.getPorts() )
			if ( port.name().equals("MS Data") ) {
				cppMSData = 
					ParamProviderFactory.createParamProvider(
						receiver, port,
						(Class<?>) operation.getIncomingArgumentTypes().get(i),
						null);
				break;
			} else {
				i++;
			}
		
		// Adds rows in port order, one per recognized name; ports with any other name add nothing.
		for ( Port port : operation.getPorts() ) {
			if ( port.name().equals("Database") ) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(cmbDatabase, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			} else if ( port.name().equals("Compound State") ) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.freeConjugatedPanel, FIELD_CONSTRAINTS);
				// This empty label keeps the description column occupied for this row.
				this.fieldsPanel.add(new JLabel(), DESCRIPTION_CONSTRAINTS);
			} else if ( port.name().equals("Modification") ) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(cmbModification, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			} else if ( port.name().equals("Mass Tolerance") ) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				// The text field and the type combo each take one of the two field columns, at
				// half weight each.
				GridBagConstraints field1 = new GridBagConstraints(
						1, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1.0, 
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
						new Insets(5, 12, 5, 5), 0, 0);
				GridBagConstraints field2 = new GridBagConstraints(
						2, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1.0, 
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
						new Insets(5, 0, 5, 5), 0, 0);
				// The text starts as the port's default value, which the key listener does not
				// check until a key is released.
				this.txtMassTolerance.setText(port.defaultValue());
				this.fieldsPanel.add(this.txtMassTolerance, field1);
				this.fieldsPanel.add(this.cmbMassToleranceType, field2);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			} else if ( port.name().equalsIgnoreCase("MS Data") ) {
				this.fieldsPanel.add(new JLabel(port.name()),	LABEL_CONSTRAINTS);
				this.fieldsPanel.add(
					this.cppMSData.getComponent(), FIELD_CONSTRAINTS);
				this.fieldsPanel.add(
					new JLabel(port.description()), 	DESCRIPTION_CONSTRAINTS);
			}
		}
		
		// Ok is enabled here whatever the tolerance text holds; the listener only changes this
		// after a key release.
		this.btnOk.setEnabled(true);
		this.pack();
		this.setLocationRelativeTo(this.getParent());
		this.setVisible(true);
	}
	
	@Override
	public void onValidationError(Throwable t) {
		// Shows the error's message as a warning over this dialog.
		JOptionPane.showMessageDialog(this, t.getMessage(), "Input not valid", JOptionPane.WARNING_MESSAGE);
	}

	@Override
	public void finish() {
		// Passes finish on to the MS data provider created in init.
		this.cppMSData.finish();
	}
}
