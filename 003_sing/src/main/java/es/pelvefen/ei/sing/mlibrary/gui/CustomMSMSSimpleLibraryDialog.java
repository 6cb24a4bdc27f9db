/*
 * Modal Swing dialog that gathers the inputs of an MS/MS library operation: compound mass,
 * database, compound, MS/MS spectrum, mass tolerance with its type, and an MS/MS data parameter
 * from a provider. The constructor builds the fixed frame and buttons, and init, which must run
 * next, creates the fields and chains the combo box models. The database selection reloads the
 * compound list, and the compound selection reloads the spectra list. Changing compound state or
 * modification selects the matching spectrum, and picking a spectrum pushes its state and
 * modification back. Ok packs the selections into ParamSpecs for the receiver, while
 * paramsIntroduced runs the operation through Core.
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
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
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
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

@Deprecated
public class CustomMSMSSimpleLibraryDialog extends JDialog implements InputGUI, ParamsReceiver {

	/**
	 * Labels sit in column 0, fields span columns 1 and 2, and descriptions sit in column 3. With
	 * a RELATIVE gridy, each label, field and description added in turn starts a new row below the
	 * previous one in its column. GridBagLayout copies the constraints it is given, so one shared
	 * static instance can serve every row.
	 */
	private final static GridBagConstraints LABEL_CONSTRAINTS = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 12, 5, 5), 0, 0);
	private final static GridBagConstraints FIELD_CONSTRAINTS = new GridBagConstraints(1, GridBagConstraints.RELATIVE, 2, 1, 1d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 12, 5, 5), 0, 0);
	private final static GridBagConstraints DESCRIPTION_CONSTRAINTS = new GridBagConstraints(3, GridBagConstraints.RELATIVE, 1, 1, 0d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 12, 5, 5), 0, 0);

	/**
	 * Typing fires no action events, so each key release in the text fields recomputes whether Ok
	 * may be enabled.
	 */
	private final KeyAdapter jTextFieldFloatValidator = new KeyAdapter() {
		@Override public void keyReleased(KeyEvent e) {
			btnOk.setEnabled(isValidFields());
		}
	};

	private final ActionListener alFieldValidator = new ActionListener() {
		@Override public void actionPerformed(ActionEvent e) {
			btnOk.setEnabled(isValidFields());
		}
	};

	/**
	 * Lists the compounds of whichever database is selected in the database model, and listens to
	 * that model to reload when the selection changes. The Vector copy in the constructor throws
	 * NullPointerException if no database is selected at that point.
	 */
	private final static class CompoundComboBoxModel extends DefaultComboBoxModel implements ListDataListener {
		private final static long serialVersionUID = 1L;

		private final DatabaseComboBoxModel databaseModel;
		private IDatabase database;

		public CompoundComboBoxModel(DatabaseComboBoxModel databaseModel) {
			super(new Vector<ICompound>(databaseModel.getSelectedItem()));
			this.databaseModel = databaseModel;

			this.databaseModel.addListDataListener(this);

			// database starts null, so this call always reloads. It fills the list again with the
			// same compounds and leaves the first one selected.
			this.setCurrentDatabase(this.databaseModel.getSelectedItem());
		}

		@Override
		public ICompound getSelectedItem() {
			return (ICompound) super.getSelectedItem();
		}

		/**
		 * Reloads only for a different instance, because the check is by reference. On an empty
		 * model, DefaultComboBoxModel.addElement selects the first element added. That selection
		 * fires contentsChanged, which makes the spectra model load the new compound's spectra.
		 */
		private final synchronized void setCurrentDatabase(IDatabase database) {
			if (this.database != database) {

				this.database = database;

				this.removeAllElements();

				for(ICompound compound: this.database)
					this.addElement(compound);
			}
			else
				return;
		}

		@Override
		public void intervalAdded(ListDataEvent e) {			
		}

		@Override
		public void intervalRemoved(ListDataEvent e) {	
		}

		/**
		 * DefaultComboBoxModel reports a selection change as contentsChanged, so this handler
		 * follows every database pick.
		 */
		@Override
		public void contentsChanged(ListDataEvent e) {
			if (this.database != this.databaseModel.getSelectedItem()) {
				this.setCurrentDatabase(this.databaseModel.getSelectedItem());
			}
		}		
	}

	/**
	 * Lists the spectra of the selected compound and keeps the selected spectrum, compound state
	 * and modification consistent. It listens to its own changes and to the compound, modification
	 * and state models, and it requires a selected compound at construction.
	 */
	private final static class MSMSSpectraComboBoxModel extends DefaultComboBoxModel implements ListDataListener {
		private final static long serialVersionUID = 1L;

		private final CompoundComboBoxModel compoundModel;
		private final ModificationsComboBoxModel modificationsModel;
		private final CompoundStateComboBoxModel compoundStateModel;
		private ICompound currentCompound;
		/**
		 * Set while this model writes to the modification and state models. Without it, the first
		 * write would fire updateSelection and look up a spectrum using the new modification with
		 * the old state.
		 */
		private boolean disableUpdate;

		public MSMSSpectraComboBoxModel(CompoundComboBoxModel compoundModel, ModificationsComboBoxModel modificationsModel, CompoundStateComboBoxModel compoundStateModel) {
			super(new Vector<IMSMSSpectra>(compoundModel.getSelectedItem().getMSMS()));

			this.compoundModel = compoundModel;
			this.modificationsModel = modificationsModel;
			this.compoundStateModel = compoundStateModel;

			this.currentCompound = this.compoundModel.getSelectedItem();
			this.disableUpdate = false;

			// Listening to itself lets a spectrum picked by the user flow back into the
			// modification and state selectors.
			this.addListDataListener(this);

			this.compoundModel.addListDataListener(this);
			this.modificationsModel.addListDataListener(this);
			this.compoundStateModel.addListDataListener(this);
		}

		@Override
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
		 * Fills the list from compoundModel's current selection, which is the same compound as the
		 * argument when called from contentsChanged. The first spectrum added becomes selected,
		 * and that in turn resets state and modification to match it.
		 */
		private synchronized void setCurrentCompound(ICompound compound) {
			if (this.currentCompound != compound) {

				this.currentCompound = compound;

				this.removeAllElements();

				for(IMSMSSpectra spectra: this.compoundModel.getSelectedItem().getMSMS())
					this.addElement(spectra);
			}
			else 
				return;
		}

		/**
		 * Picks the spectrum of the current compound that matches the selected state and
		 * modification, as returned by getMSMS().getMSMSSpectra.
		 */
		private synchronized void updateSelection() {
			if (!this.disableUpdate) {
				final IModification modification = this.modificationsModel.getSelectedItem();
				final CompoundState state = this.compoundStateModel.getSelectedItem();

				this.setSelectedItem(this.currentCompound.getMSMS().getMSMSSpectra(state, modification));
			}
		}

		@Override
		public void intervalAdded(ListDataEvent e) {			
		}

		@Override
		public void intervalRemoved(ListDataEvent e) {
		}

		/**
		 * The event source decides the action. A change to this model copies the spectrum's
		 * modification and state outward. A change to the compound model reloads the list. A
		 * change to the modification or state model reselects a spectrum.
		 */
		@Override
		public void contentsChanged(ListDataEvent e) {
			if (e.getSource() == this) {

				final IMSMSSpectra selected = this.getSelectedItem();

				if (selected != null) {
					this.disableUpdate = true;
					this.modificationsModel.setSelectedItem(selected.getModification());
					this.compoundStateModel.setSelectedItem(selected.getState());
					this.disableUpdate = false;
				}
			}
			else if (e.getSource() == this.compoundModel) {
				this.setCurrentCompound(this.compoundModel.getSelectedItem());
			}
			else {
				this.updateSelection();		
			}
		}		
	}

	private final JPanel contentPane;
	private final JTextArea descriptionPanel;
	private final JPanel fieldsPanel;
	private final JPanel buttonsPanel;
	private final JPanel freeConjugatedPanel;

	/**
	 * operation, paramsReceiver and the fields below up to cppMSMSData are set only in init, so
	 * they are null until it runs.
	 */
	private OperationDefinition<?> operation;
	private ParamsReceiver paramsReceiver;
	private JTextField txtCompoundMass;
	private JComboBox cmbDatabase;
	private JComboBox cmbModification;
	private JComboBox cmbCompound;
	private JComboBox cmbMSMSSpectra;
	private JTextField txtMassTolerance;
	private JComboBox cmbMassToleranceType;
	private ParamProvider cppMSMSData;

	private final JRadioButton rbFree;
	private final JRadioButton rbConjugated;
	private final ButtonGroup bgFreeConjugated;

	private final JButton btnOk;
	private final JButton btnCancel;

	/**
	 * Optional preset values passed to the constructor; null means init leaves the port default or
	 * the model's own selection.
	 */
	private final Float compoundMass;
	private final IDatabase database;
	private final CompoundState compoundState;
	private final IModification modification;

	/**
	 * Clipboard items that cancel removes, supplied through removeAfterTermination.
	 */
	private List<ClipboardItem> toRemove;


	/**
	 * Opens with no presets, so only Free is preselected.
	 */
	public CustomMSMSSimpleLibraryDialog() {
		this(null, null, null, null);
	}

	/**
	 * The cast picks the Float constructor; without it the call would resolve to this float
	 * constructor itself.
	 */
	public CustomMSMSSimpleLibraryDialog(float compoundMass, IDatabase database, CompoundState compoundState, IModification modification) {
		this((Float)compoundMass, database, compoundState, modification);
	}

	public CustomMSMSSimpleLibraryDialog(Float compoundMass, IDatabase database, CompoundState compoundState, IModification modification) {
		// Modal dialog owned by the workbench main frame.
		super(Workbench.getInstance().getMainFrame(), "MS/MS Library Analysis", true);

		this.compoundMass = compoundMass;
		this.database = database;
		this.compoundState = compoundState;
		this.modification = modification;

		// An unparsable mass becomes NaN through getCompoundMass, but an unparsable tolerance
		// makes parseFloat throw here. The dialog is hidden before the receiver gets the
		// parameters.
		this.btnOk = new JButton(new AbstractAction("Ok") {
			private final static long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent event) {
				final float compoundMass = getCompoundMass();
				final float massTolerance= Float.parseFloat(txtMassTolerance.getText());

				final ParamSpec[] params = new ParamSpec[] {
						new ParamSpec("compoundMass", float.class, compoundMass, ParamSource.STRING_CONSTRUCTOR),						
						new ParamSpec("database", IDatabase.class, cmbDatabase.getSelectedItem(), null),
						new ParamSpec("compound", ICompound.class, cmbCompound.getSelectedItem(), null),
						new ParamSpec("msmsSpectra", IMSMSSpectra.class, cmbMSMSSpectra.getSelectedItem(), null),
						new ParamSpec("massToleranceType", MassPeptideToleranceType.class, cmbMassToleranceType.getSelectedItem(), ParamSource.ENUM),
						new ParamSpec("massTolerance", float.class, massTolerance, ParamSource.STRING_CONSTRUCTOR),
						cppMSMSData.getParamSpec()
				};

				setVisible(false);
				paramsReceiver.paramsIntroduced(params);
			}
		});
		this.btnCancel = new JButton(new AbstractAction("Cancel") {
			private final static long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent event) {
				setVisible(false);
			}
		});

		// Stays disabled until init checks the fields.
		this.btnOk.setEnabled(false);
		this.contentPane = new JPanel(new BorderLayout());
		this.descriptionPanel = new JTextArea();
		this.fieldsPanel = new JPanel(new GridBagLayout());
		this.buttonsPanel = new JPanel();
		this.freeConjugatedPanel = new JPanel(new GridLayout(1, 2));

		// Free is preselected when no state is given, so exactly one radio button starts selected.
		this.rbFree = new JRadioButton("Free", this.compoundState==null || this.compoundState==CompoundState.FREE);
		this.rbConjugated = new JRadioButton("Conjugated", this.compoundState==CompoundState.CONJUGATED);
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
		this.contentPane.add(new JScrollPane(this.fieldsPanel), BorderLayout.CENTER);
		this.contentPane.add(this.buttonsPanel, BorderLayout.SOUTH);

		this.setContentPane(this.contentPane);				
		// Closing through the window frame disposes the dialog without calling paramsIntroduced.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * Returns NaN rather than throwing when the text is not a float, for example "abc".
	 */
	private float getCompoundMass() {
		try {
			return Float.parseFloat(this.txtCompoundMass.getText());
		} catch (NumberFormatException nfe) {
			return Float.NaN;
		}
	}

	/**
	 * Ok needs a database, compound, spectra and tolerance type selected and a compound mass and
	 * tolerance that parse as floats.
	 */
	private synchronized boolean isValidFields() {
		// The combo boxes and text fields are created in init, so this check only works after
		// init. Float.parseFloat accepts text such as "1e3" and rejects an empty string.
		if (this.cmbDatabase.getSelectedItem()==null||this.cmbCompound.getSelectedItem()==null||
				this.cmbMSMSSpectra.getSelectedItem()==null||this.cmbMassToleranceType.getSelectedItem() == null) {
			return false;
		}
		else {
			try {
				Float.parseFloat(this.txtCompoundMass.getText());
				Float.parseFloat(this.txtMassTolerance.getText());

				return true;
			} catch (NumberFormatException nfe) {
				return false;
			}
		}
	}

	/**
	 * Models are built in dependency order: the compound model reads the database model's
	 * selection, and the spectra model reads the compound model's selection.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void init(ParamsReceiver receiver, OperationDefinition<?> operation) {
		this.paramsReceiver = receiver;
		this.operation = operation;

		this.descriptionPanel.setText(operation.getDescription());

		final DatabaseComboBoxModel databaseModel = new DatabaseComboBoxModel();
		final CompoundStateComboBoxModel compoundStateModel = new CompoundStateComboBoxModel();
		final ModificationsComboBoxModel modificationModel = new ModificationsComboBoxModel();
		final CompoundComboBoxModel compoundModel = new CompoundComboBoxModel(databaseModel);
		final MSMSSpectraComboBoxModel msmsSpectraModel = new MSMSSpectraComboBoxModel(compoundModel, modificationModel, compoundStateModel);

		this.txtCompoundMass = new JTextField();
		this.cmbDatabase = new JComboBox(databaseModel);
		this.cmbModification = new JComboBox(modificationModel);
		this.cmbCompound = new JComboBox(compoundModel);
		this.cmbMSMSSpectra = new JComboBox(msmsSpectraModel);
		this.txtMassTolerance = new JTextField();
		this.cmbMassToleranceType = new JComboBox(MassPeptideToleranceType.values());

		// i follows the port position so the matching incoming argument type is handed to the
		// provider factory. This match is case sensitive, unlike the later loop, and cppMSMSData
		// stays null if no port has this exact name.
		int i = 0;
		for (Port port: operation.getPorts()) {
			if (port.name().equals("MS/MS Data")) {
				this.cppMSMSData = ParamProviderFactory.createParamProvider(receiver, port,
						(Class) operation.getIncomingArgumentTypes().get(i), null);				
				break;
			} 
			i++;
		}

		// Rows are laid out in port order, and a port whose name matches none of these cases gets
		// no row.
		for (Port port: operation.getPorts()) {
			if (port.name().equalsIgnoreCase("Compound Mass")) {
				this.txtCompoundMass.setText(port.defaultValue());

				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.txtCompoundMass, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);

				// A preset mass replaces the port default.
				if (this.compoundMass != null)
					this.txtCompoundMass.setText(this.compoundMass.toString());
				else
					this.txtCompoundMass.setText(port.defaultValue());
			}
			else if (port.name().equalsIgnoreCase("Database")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cmbDatabase, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);

				// Selecting a database reloads the compounds and selects the first one, which
				// reloads the spectra and selects the first spectrum.
				if (this.database != null)
					this.cmbDatabase.setSelectedItem(this.database);
			}
			else if (port.name().equalsIgnoreCase("Compound")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cmbCompound, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			}
			else if (port.name().equalsIgnoreCase("MS/MS Spectra")) {
				this.fieldsPanel.add(new JLabel("Compound State"), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.freeConjugatedPanel, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(), DESCRIPTION_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel("Modification"), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cmbModification, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel("Modification applied to the sample."), DESCRIPTION_CONSTRAINTS);				
				this.fieldsPanel.add(new JLabel("MS/MS"), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cmbMSMSSpectra, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);

				// Setting the state model, then the modification, each makes the spectra model
				// select the spectrum matching the pair.
				if (this.compoundState != null)
					compoundStateModel.setSelectedItem(this.compoundState);
				if (this.modification != null)
					this.cmbModification.setSelectedItem(this.modification);
			}
			else if (port.name().equalsIgnoreCase("Mass Tolerance")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);

				// The tolerance value and its type share the field columns 1 and 2, with half of
				// the horizontal weight each.
				GridBagConstraints field1 = new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.5d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 12, 5, 5), 0, 0);
				GridBagConstraints field2 = new GridBagConstraints(2, GridBagConstraints.RELATIVE, 1, 1, 0.5d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0);

				this.txtMassTolerance.setText(port.defaultValue());

				this.fieldsPanel.add(this.txtMassTolerance, field1);
				this.fieldsPanel.add(this.cmbMassToleranceType, field2);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			}
			else if (port.name().equalsIgnoreCase("MS/MS Data")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cppMSMSData.getComponent(), FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);				
			}
		}

		// The selection happens again after all rows exist. DefaultComboBoxModel fires no event
		// when the same item is already selected.
		if (this.database != null)
			this.cmbDatabase.setSelectedItem(this.database);

		// Validators are attached after the presets are applied, so the single check at the end of
		// init covers the initial state.
		this.cmbCompound.addActionListener(this.alFieldValidator);
		this.cmbDatabase.addActionListener(this.alFieldValidator);
		this.cmbMassToleranceType.addActionListener(this.alFieldValidator);
		this.cmbModification.addActionListener(this.alFieldValidator);
		this.cmbMSMSSpectra.addActionListener(this.alFieldValidator);
		this.txtCompoundMass.addKeyListener(this.jTextFieldFloatValidator);
		this.txtMassTolerance.addKeyListener(this.jTextFieldFloatValidator);

		// Copies the radio button choice into the state model, which then reselects the matching
		// spectrum.
		final ActionListener compoundAL = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				final CompoundState compoundState;

				if (rbFree.isSelected()) compoundState = CompoundState.FREE;
				else compoundState = CompoundState.CONJUGATED;

				compoundStateModel.setSelectedItem(compoundState);
			}
		};

		// Mirrors the state model back onto the radio buttons, for example when a picked spectrum
		// sets the state. setSelected fires no action event, so this does not loop back through
		// compoundAL.
		compoundStateModel.addListDataListener(new ListDataListener() {

			@Override
			public void intervalRemoved(ListDataEvent e) {
			}

			@Override
			public void intervalAdded(ListDataEvent e) {
			}

			@Override
			public void contentsChanged(ListDataEvent e) {
				CompoundState state = compoundStateModel.getSelectedItem();
				if (state != null) {
					rbConjugated.setSelected(state == CompoundState.CONJUGATED);
					rbFree.setSelected(state == CompoundState.FREE);
				}
			}
		});

		this.rbConjugated.addActionListener(compoundAL);
		this.rbFree.addActionListener(compoundAL);

		this.btnOk.setEnabled(this.isValidFields());

		// setVisible on a modal dialog blocks until Ok or Cancel hides it, so init returns only
		// after the user is done.
		this.pack();
		this.setLocationRelativeTo(this.getParent());
		this.setVisible(true);
	}

	/**
	 * Shows the failure's message in a warning box over this dialog.
	 */
	@Override
	public void onValidationError(Throwable t) {
		JOptionPane.showMessageDialog(
				this, 
				t.getMessage(), 
				"Input not valid", 
				JOptionPane.WARNING_MESSAGE
		);		
	}

	/**
	 * Lets the MS/MS data provider finish its own work.
	 */
	@Override
	public void finish() {
		this.cppMSMSData.finish();
	}	

	/**
	 * Finishes the provider, then drops the clipboard items registered through
	 * removeAfterTermination.
	 */
	@Override
	public void cancel() {
		this.finish();
		this.doRemove();
	}

	/**
	 * Runs the stored operation through Core with the parameters built by Ok.
	 */
	@Override
	public void paramsIntroduced(ParamSpec[] params) {
		Core.getInstance().executeOperation(this.operation, null, params);
	}

	public void removeAfterTermination(List<ClipboardItem> toRemove) {
		this.toRemove = toRemove;
	}

	/**
	 * Iterates over a copy, so removals that change the passed list cannot disturb the loop. Items
	 * are removed from last to first.
	 */
	private void doRemove() {
		if (this.toRemove != null) {
			final List<ClipboardItem> list = new ArrayList<ClipboardItem>(
					this.toRemove
			);

			for (int i = list.size() - 1; i >= 0; --i) {
				Core.getInstance().getClipboard().removeClipboardItem(list.get(i));
			}
		}
	}
	private static final long serialVersionUID = 1L;
}
