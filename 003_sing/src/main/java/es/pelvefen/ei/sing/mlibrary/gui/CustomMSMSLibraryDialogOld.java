/*
 * Builds a modal Swing dialog that collects the inputs for an MS/MS library analysis operation and
 * then hands them on as parameter specs. The operation's ports decide which labelled rows are
 * added and what their defaults are. Three nested chains of combo-box models keep the selections
 * consistent: choosing a database reloads its compounds, choosing a compound reloads its spectra,
 * and the compound state and modification combos stay in step with the chosen spectrum. Every edit
 * to a combo or text field re-runs one validity check that enables or disables Ok. Ok parses the
 * fields, hides the dialog and passes the specs to the receiver given to init.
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
import es.pelvefen.ei.sing.mlibrary.database.CompoundState;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMSSpectra;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Dialog acting both as the input GUI for an operation and as a receiver that runs that operation
 * with the parameters it is given. Constructing it only builds the frame and buttons; init must be
 * called before the fields exist and before Ok or Cancel can work.
 */
@Deprecated
public class CustomMSMSLibraryDialogOld extends JDialog
		implements InputGUI, ParamsReceiver {
	private static final long serialVersionUID = 1L;

	/**
	 * Combo model listing the compounds of whichever database is selected in the database model.
	 * It listens to that model and refills itself when the selection changes.
	 */
	private static final class CompoundComboBoxModel
	extends DefaultComboBoxModel implements ListDataListener {
		private static final long serialVersionUID = 1L;
		
		private final DatabaseComboBoxModel databaseModel;
		/**
		 * Database whose compounds are currently listed, compared by identity to detect a change
		 * of selection.
		 */
		private IDatabase database;
		
		/**
		 * The database model must already have a selection, because it is copied into the initial
		 * vector. The setCurrentDatabase call then clears and refills the list, since the field
		 * starts null and so always differs on the first call.
		 */
		public CompoundComboBoxModel(DatabaseComboBoxModel databaseModel) {
			super(new Vector<>(databaseModel.getSelectedItem()));
			
			this.databaseModel = databaseModel;
			this.databaseModel.addListDataListener(this);
			
			this.setCurrentDatabase(this.databaseModel.getSelectedItem());
		}
		
		public ICompound getSelectedItem() {
			return (ICompound) super.getSelectedItem();
		}
		
		/**
		 * Refills only when a different database object arrives. Because removeAllElements clears
		 * the selection, DefaultComboBoxModel auto-selects the first compound added back.
		 */
		private synchronized final void setCurrentDatabase(IDatabase database) {
			if (this.database != database) {
				this.database = database;
				
				this.removeAllElements();
				for (ICompound compound : this.database) this.addElement(compound);
			}
		}

		@Override
		public void intervalAdded(ListDataEvent e) {}

		@Override
		public void intervalRemoved(ListDataEvent e) {}

		/**
		 * DefaultComboBoxModel fires contentsChanged when its selection changes, so this is where
		 * a new database choice is noticed.
		 */
		@Override
		public void contentsChanged(ListDataEvent e) {
			if (database != this.databaseModel.getSelectedItem()) {
				this.setCurrentDatabase(this.databaseModel.getSelectedItem());
			}
		}
	}
	
	/**
	 * Combo model listing the MS/MS spectra of the selected compound and linking its own selection
	 * to the compound state and modification combos in both directions.
	 */
	private static final class MSMSSpectraComboBoxModel 
	extends DefaultComboBoxModel implements ListDataListener {
		private static final long serialVersionUID = 1L;

		private final CompoundComboBoxModel compoundModel;
		private final ModificationsComboBoxModel modificationsModel;
		private final CompoundStateComboBoxModel compoundStateModel;
		
		private ICompound currentCompound;
		/**
		 * Set while this model is pushing a spectrum's state and modification into the other two
		 * models, so their change events do not loop back into updateSelection.
		 */
		private boolean disableUpdate;
		
		/**
		 * The compound model must already have a selected compound, since its spectra fill the
		 * initial vector. The model also listens to itself, so its own selection changes reach
		 * contentsChanged with itself as the source.
		 */
		public MSMSSpectraComboBoxModel(
				CompoundComboBoxModel compoundModel,
				ModificationsComboBoxModel modificationsModel,
				CompoundStateComboBoxModel compoundStateModel) {
			super(new Vector<>(compoundModel.getSelectedItem().getMSMS()));
			
			this.compoundModel = compoundModel;
			this.modificationsModel = modificationsModel;
			this.compoundStateModel = compoundStateModel;
			this.currentCompound = this.compoundModel.getSelectedItem();
			this.disableUpdate = false;
			
			this.addListDataListener(this);
			this.compoundModel.addListDataListener(this);
			this.modificationsModel.addListDataListener(this);
			this.compoundStateModel.addListDataListener(this);
		}

		public void setSelectedItem(Object anObject) {
			super.setSelectedItem(anObject);
		}

		@Override
		public IMSMSSpectra getElementAt(int index) {
			return (IMSMSSpectra) super.getElementAt(index);
		}

		@Override
		public IMSMSSpectra getSelectedItem() {
			return (IMSMSSpectra) super.getSelectedItem();
		}

		/**
		 * Reloads only when the compound object changes. The spectra are read from the compound
		 * model's current selection, which is the same object passed in. After removeAllElements
		 * clears the selection, the first spectrum added is auto-selected, and that fires the sync
		 * of state and modification.
		 */
		private synchronized void setCurrentCompound(ICompound compound) {
			if (this.currentCompound != compound) {
				this.currentCompound = compound;
				
				this.removeAllElements();
				for (IMSMSSpectra spectra : compoundModel.getSelectedItem().getMSMS()) {
					this.addElement(spectra);
				}
			}
		}
		
		/**
		 * Looks up the current compound's spectrum for the chosen state and modification and
		 * selects it. If the lookup returns null, the selection becomes null and Ok stays
		 * disabled.
		 */
		private synchronized void updateSelection() {
			if (!this.disableUpdate) {
				IModification modification = this.modificationsModel.getSelectedItem();
				CompoundState state = this.compoundStateModel.getSelectedItem();

				this.setSelectedItem(this.currentCompound.getMSMS().getMSMSSpectra(state, modification));
			}
		}
		
		@Override
		public void intervalAdded(ListDataEvent e) {}

		@Override
		public void intervalRemoved(ListDataEvent e) {}

		/**
		 * Events are routed by source. A change to this model copies the selected spectrum's
		 * modification and state into the other combos. A compound change reloads the list. Any
		 * other source is a state or modification change and triggers a lookup. Example: picking a
		 * new state calls updateSelection, which selects the matching spectrum, which fires this
		 * method again with this as the source. The guard flag then stops the copied-back values
		 * from starting another lookup.
		 */
		@Override
		public void contentsChanged(ListDataEvent e) {
			if (e.getSource() == this) {
				IMSMSSpectra selected = this.getSelectedItem();
				
				if (selected != null) {
					this.disableUpdate = true;
					this.modificationsModel.setSelectedItem(selected.getModification());
					this.compoundStateModel.setSelectedItem(selected.getState());
					this.disableUpdate = false;
				}
			} else if (e.getSource() == this.compoundModel) {
				this.setCurrentCompound(this.compoundModel.getSelectedItem());
			} else {
				this.updateSelection();
			}
		}
	}
	
	/**
	 * Each form row is label in column 0, input spanning columns 1–2, and description in column 3.
	 * Only the input column has horizontal weight, so it takes the extra width.
	 */
	private static final GridBagConstraints LABEL_CONSTRAINTS = 
			new GridBagConstraints(
					0, GridBagConstraints.RELATIVE, 1, 1, 0, 1.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH,
					new Insets(10, 12, 5, 5), 0, 0);
	private static final GridBagConstraints FIELD_CONSTRAINTS = 
			new GridBagConstraints(
					1, GridBagConstraints.RELATIVE, 2, 1, 1, 1.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH,
					new Insets(5, 12, 5, 5), 0, 0);
	private static final GridBagConstraints DESCRIPTION_CONSTRAINTS = 
			new GridBagConstraints(
					3, GridBagConstraints.RELATIVE, 1, 1, 0, 1.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH,
					new Insets(5, 12, 5, 5), 0, 0);
	
	/**
	 * Re-evaluates the fields after every key release in the three numeric text fields, so Ok
	 * tracks the typed text.
	 */
	private final KeyAdapter jTextFieldFloatValidator = new KeyAdapter() {
		@Override
		public void keyReleased(KeyEvent e) {
			CustomMSMSLibraryDialogOld.this.btnOk.setEnabled(CustomMSMSLibraryDialogOld.this.isValidFields());
		}
	};
	
	/**
	 * Same check for the combo boxes, run on each selection action.
	 */
	private final ActionListener alFieldValidator = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			CustomMSMSLibraryDialogOld.this.btnOk.setEnabled(CustomMSMSLibraryDialogOld.this.isValidFields());
		}
	};
	
	private final JPanel contentPane;
	private final JTextArea descriptionPanel;
	private final JPanel fieldsPanel;
	private final JPanel buttonsPanel;
	/**
	 * Operation shown by this dialog; set in init and later run by paramsIntroduced.
	 */
	private OperationDefinition<?> operation;
	
	/**
	 * Receiver that Ok hands the parameter specs to; it is null until init runs.
	 */
	private ParamsReceiver paramsReceiver;
	
	private JTextField txtCompoundMass;
	private JComboBox cmbDatabase;
	private JComboBox cmbCompoundState;
	private JComboBox cmbModification;
	private JComboBox cmbCompound;
	private JComboBox cmbMSMSSpectra;
	private JCheckBox chkUnify;
	private JTextField txtUnificationMassTolerance;
	private JComboBox cmbUnificationMassToleranceType;
	private JTextField txtMassTolerance;
	private JComboBox cmbMassToleranceType;
	/**
	 * Provider for the MS/MS Data input, created from that port in init; Ok, the MS/MS Data row
	 * and finish all use it.
	 */
	private ParamProvider cppMSMSData;
	private final JButton btnOk;
	private final JButton btnCancel;
	
	/**
	 * Preset values from the constructor. Null, as the no-argument constructor passes, leaves the
	 * port default or the model's own selection in place.
	 */
	private final Float compoundMass;
	private final IDatabase database;
	private final CompoundState compoundState;
	private final IModification modification;
	
	/**
	 * Clipboard items to delete when the dialog is cancelled; set through removeAfterTermination.
	 */
	private List<ClipboardItem> toRemove;

	public CustomMSMSLibraryDialogOld() {
		this(null, null, null, null);
	}
	
	public CustomMSMSLibraryDialogOld(float compoundMass, IDatabase database, CompoundState compoundState, IModification modification) {
		this(Float.valueOf(compoundMass), database, compoundState, modification);
	}
	
	public CustomMSMSLibraryDialogOld(
			Float compoundMass, IDatabase database, CompoundState compoundState, IModification modification) {
		// Modal and owned by the workbench main frame, so setVisible(true) in init blocks until
		// the dialog is hidden.
		super(Workbench.getInstance().getMainFrame(), "MS/MS Library Analysis", true);
		
		this.compoundMass = compoundMass;
		this.database = database;
		this.compoundState = compoundState;
		this.modification = modification;
		
		this.btnOk = new JButton(new AbstractAction("Ok") {
			private static final long serialVersionUID = 1L;
			
			@SuppressWarnings("unchecked")
			@Override
			public void actionPerformed(ActionEvent event) {
				// These parses succeed because Ok is only enabled after isValidFields has parsed
				// the same three texts.
				float compoundMass = Float.parseFloat(
						CustomMSMSLibraryDialogOld.this.txtCompoundMass.getText());
				float unificationMassTolerance = Float.parseFloat(
						CustomMSMSLibraryDialogOld.this.txtUnificationMassTolerance.getText());
				float massTolerance = Float.parseFloat(
						CustomMSMSLibraryDialogOld.this.txtMassTolerance.getText());
				
				// The order and names here form the spec list passed to the receiver. The last
				// entry comes from the MS/MS Data provider rather than from a widget of this
				// dialog.
				ParamSpec[] params = {
						new ParamSpec("compoundMass", float.class, compoundMass,
								ParamSource.STRING_CONSTRUCTOR),
						new ParamSpec("database", IDatabase.class, 
								CustomMSMSLibraryDialogOld.this.cmbDatabase.getSelectedItem(), null),
						new ParamSpec("compound", ICompound.class,
								CustomMSMSLibraryDialogOld.this.cmbCompound.getSelectedItem(), null),
						new ParamSpec("msmsSpectra", IMSMSSpectra.class,
								CustomMSMSLibraryDialogOld.this.cmbMSMSSpectra.getSelectedItem(), null),
						new ParamSpec("unify", boolean.class,
								CustomMSMSLibraryDialogOld.this.chkUnify.isSelected(),
								ParamSource.STRING_CONSTRUCTOR),
						new ParamSpec("unificationToleranceType", MassPeptideToleranceType.class,
								CustomMSMSLibraryDialogOld.this.cmbUnificationMassToleranceType.getSelectedItem(),
								ParamSource.ENUM),
						new ParamSpec("unifictionTolerance", float.class,
								unificationMassTolerance, ParamSource.STRING_CONSTRUCTOR),
						new ParamSpec("massToleranceType", MassPeptideToleranceType.class,
								CustomMSMSLibraryDialogOld.this.cmbMassToleranceType.getSelectedItem(),
								ParamSource.ENUM),
						new ParamSpec("massTolerance", float.class, massTolerance,
								ParamSource.STRING_CONSTRUCTOR),
						CustomMSMSLibraryDialogOld.this.cppMSMSData.getParamSpec()
					};
				
				// The dialog is hidden before the receiver runs, so the modal call in init
				// returns.
				CustomMSMSLibraryDialogOld.this.setVisible(false);
				
				CustomMSMSLibraryDialogOld.this.paramsReceiver.paramsIntroduced(params);
			}
		});
		
		this.btnCancel = new JButton(new AbstractAction("Cancel") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent event) {
				// Only hides the dialog; it does not call cancel(), so no provider finish and no
				// clipboard removal happen here.
				CustomMSMSLibraryDialogOld.this.setVisible(false);
			}
		});
		
		// Starts disabled; init computes the real state once the fields exist.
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
		this.contentPane.add(new JScrollPane(this.fieldsPanel), BorderLayout.CENTER);
		this.contentPane.add(this.buttonsPanel, BorderLayout.SOUTH);
		
		this.setContentPane(this.contentPane);
		
		// Closing the window disposes the dialog, unlike Cancel, which only hides it.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Valid only when the database, compound, spectrum and both tolerance-type combos have a
	 * selection and the three text fields parse as floats. For example, an empty mass field throws
	 * NumberFormatException, so the result is false. The unify box and the state and modification
	 * combos are not checked.
	 */
	private synchronized boolean isValidFields() {
		if (CustomMSMSLibraryDialogOld.this.cmbDatabase.getSelectedItem() != null
				&& CustomMSMSLibraryDialogOld.this.cmbCompound.getSelectedItem() != null
				&& CustomMSMSLibraryDialogOld.this.cmbMSMSSpectra.getSelectedItem() != null
				&& CustomMSMSLibraryDialogOld.this.cmbMassToleranceType.getSelectedItem() != null
				&& CustomMSMSLibraryDialogOld.this.cmbUnificationMassToleranceType.getSelectedItem() != null) {
			try {
				Float.parseFloat(this.txtCompoundMass.getText());
				Float.parseFloat(this.txtMassTolerance.getText());
				Float.parseFloat(this.txtUnificationMassTolerance.getText());
				
				return true;
			} catch (NumberFormatException nfe) {
				return false;
			}
		} else {
			return false;
		}
	}
	
	@SuppressWarnings("unchecked")
	public void init(ParamsReceiver receiver, OperationDefinition<?> operation) {
		this.paramsReceiver = receiver;
		this.operation = operation;
		
		this.descriptionPanel.setText(operation.getDescription());
		
		// Order matters: the compound model needs the database model, and the spectra model needs
		// all three models created before it.
		DatabaseComboBoxModel databaseModel = new DatabaseComboBoxModel();
		ModificationsComboBoxModel modificationModel = new ModificationsComboBoxModel();
		CompoundStateComboBoxModel compoundStateModel = new CompoundStateComboBoxModel();
		CompoundComboBoxModel compoundModel = new CompoundComboBoxModel(databaseModel);
		MSMSSpectraComboBoxModel msmsSpectraModel =
				new MSMSSpectraComboBoxModel(compoundModel, modificationModel, compoundStateModel);
		
		this.txtCompoundMass = new JTextField();
		
		this.cmbDatabase = new JComboBox(databaseModel);
		this.cmbModification = new JComboBox(modificationModel);
		this.cmbCompoundState = new JComboBox(compoundStateModel);
		this.cmbCompound = new JComboBox(compoundModel);
		this.cmbMSMSSpectra = new JComboBox(msmsSpectraModel);
		this.chkUnify = new JCheckBox("Unify", true);
		this.txtUnificationMassTolerance = new JTextField();
		this.cmbUnificationMassToleranceType =
			new JComboBox(MassPeptideToleranceType.values());
		this.txtMassTolerance = new JTextField();
		this.cmbMassToleranceType =
			new JComboBox(MassPeptideToleranceType.values());
		
		// Finds the MS/MS Data port by exact name. The counter indexes the incoming argument
		// types, which are read as parallel to the port list.
		int i = 0;
		for (Port port : operation.getPorts()) {
			if (port.name().equals("MS/MS Data")) {
				this.cppMSMSData = 
					ParamProviderFactory.createParamProvider(
						receiver, port,
						operation.getIncomingArgumentTypes().get(i), null
					);
				break;
			}
			i++;
		}
		
		// Rows are added in port order, and only for the names handled below; other ports get no
		// row.
		for (Port port : operation.getPorts()) {
			if (port.name().equalsIgnoreCase("Compound Mass")) {
				this.txtCompoundMass.setText(port.defaultValue());
				
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.txtCompoundMass, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
				
				// A preset mass replaces the port default set just above.
				if (compoundMass != null) {
					this.txtCompoundMass.setText(compoundMass.toString());
				} else {
					this.txtCompoundMass.setText(port.defaultValue());
				}
			} else if (port.name().equalsIgnoreCase("Database")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(cmbDatabase,FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
				
				// Selecting a preset database fires its model's change event, which reloads the
				// compound list and then the spectra.
				if (database != null) {
					this.cmbDatabase.setSelectedItem(database);
				}
			} else if (port.name().equalsIgnoreCase("Compound")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cmbCompound, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			} else if (port.name().equalsIgnoreCase("MS/MS Spectra")) {
				// This one port adds three rows: compound state, modification and the spectrum
				// itself.
				this.fieldsPanel.add(new JLabel("Compound State"), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cmbCompoundState, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(), DESCRIPTION_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel("Modification"), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cmbModification, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(), DESCRIPTION_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cmbMSMSSpectra, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
				
				// Each preset selection fires the spectra model's listener, which looks up and
				// selects the spectrum matching the state and modification.
				if (compoundState != null) {
					this.cmbCompoundState.setSelectedItem(compoundState);
				}
				if (modification != null) {
					this.cmbModification.setSelectedItem(modification);
				}
			} else if (port.name().equalsIgnoreCase("Unification Mass Tolerance")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				
				// The tolerance row splits the usual two-column input span into two half-weight
				// cells: the value text field in column 1 and the tolerance-type combo in column
				// 2.
				GridBagConstraints field1Constraint =
						new GridBagConstraints(
								1, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.BOTH,
								new Insets(5, 12, 5, 5), 0, 0);
				GridBagConstraints field2Constraint =
						new GridBagConstraints(
								2, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.BOTH,
								new Insets(5, 0, 5, 5), 0, 0);
				
				this.txtUnificationMassTolerance.setText(port.defaultValue());
				
				this.fieldsPanel.add(this.txtUnificationMassTolerance, field1Constraint);
				this.fieldsPanel.add(this.cmbUnificationMassToleranceType, field2Constraint);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			} else if (port.name().equalsIgnoreCase("Mass Tolerance")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				
				GridBagConstraints field1Constraint =
						new GridBagConstraints(
								1, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.BOTH,
								new Insets(5, 12, 5, 5), 0, 0);
				GridBagConstraints field2Constraint =
						new GridBagConstraints(
								2, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.BOTH,
								new Insets(5, 0, 5, 5), 0, 0);
				
				this.txtMassTolerance.setText(port.defaultValue());
				
				this.fieldsPanel.add(this.txtMassTolerance, field1Constraint);
				this.fieldsPanel.add(this.cmbMassToleranceType, field2Constraint);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			} else if (port.name().equalsIgnoreCase("MS/MS Data")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cppMSMSData.getComponent(), FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			}
		}
		
		// Applies the preset database even when the ports include no Database row. If that row
		// already selected it, re-selecting the same item fires no change.
		if (database != null) {
			this.cmbDatabase.setSelectedItem(database);
		}
		
		// Validators are attached only after the presets, so the setup above does not re-check the
		// fields each time. One explicit check follows instead.
		this.cmbCompound.addActionListener(alFieldValidator);
		this.cmbCompoundState.addActionListener(alFieldValidator);
		this.cmbDatabase.addActionListener(alFieldValidator);
		this.cmbMassToleranceType.addActionListener(alFieldValidator);
		this.cmbModification.addActionListener(alFieldValidator);
		this.cmbMSMSSpectra.addActionListener(alFieldValidator);
		this.cmbUnificationMassToleranceType.addActionListener(alFieldValidator);
		this.txtCompoundMass.addKeyListener(jTextFieldFloatValidator);
		this.txtMassTolerance.addKeyListener(jTextFieldFloatValidator);
		this.txtUnificationMassTolerance.addKeyListener(jTextFieldFloatValidator);
		
		this.btnOk.setEnabled(isValidFields());
		
		this.pack();
		this.setLocationRelativeTo(this.getParent());

		this.setVisible(true);
	}

	/**
	 * Shows the validation message in a warning box over this dialog.
	 */
	public void onValidationError(Throwable t) {
		JOptionPane.showMessageDialog(
				this, t.getMessage(), "Input not valid",
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Lets the MS/MS Data provider release whatever it holds.
	 */
	public void finish() {
		this.cppMSMSData.finish();
	}

	/**
	 * Finishes the provider, then removes the clipboard items registered through
	 * removeAfterTermination.
	 */
	public void cancel() {
		this.finish();
		this.doRemove();
	}

	/**
	 * As its own receiver, the dialog runs the stored operation through the core with the
	 * collected specs.
	 */
	public void paramsIntroduced(ParamSpec[] params) {
		Core.getInstance().executeOperation(this.operation, null, params);
	}

	public void removeAfterTermination(List<ClipboardItem> toRemove) {
		this.toRemove = toRemove;
	}

	/**
	 * Iterates over a copy from last to first, so changes to toRemove during removal do not affect
	 * the loop. A null list removes nothing.
	 */
	private void doRemove() {
		if (this.toRemove != null) {
			List<ClipboardItem> list = new ArrayList<ClipboardItem>(this.toRemove);
			for (int i = list.size() - 1; i >= 0; i--) {
				ClipboardItem item = list.get(i);

				Core.getInstance().getClipboard().removeClipboardItem(item);
			}
		}
	}
}
