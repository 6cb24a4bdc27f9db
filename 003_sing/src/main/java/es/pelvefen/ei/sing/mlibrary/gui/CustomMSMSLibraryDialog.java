/*
 * Collects the parameters of an MS/MS library analysis operation in a modal dialog and passes them
 * to a ParamsReceiver as an array of ParamSpec. init builds chained combo box models. The database
 * model feeds the compound model, and the spectra model follows the compound, modification and
 * compound state models while also pushing its own selection back into the last two. When the
 * compound mass field loses focus, the typed mass has the selected modification removed and the
 * compound of nearest mass is selected. The constructors only store optional presets; init must
 * run before use, since it creates every model and input field, lays out the rows and shows the
 * dialog.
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Construct it with optional presets, then call init to lay out one row per recognized operation
 * port and show it; paramsIntroduced runs the operation through Core.
 */
public class CustomMSMSLibraryDialog extends JDialog implements InputGUI,
ParamsReceiver {
	private static final long serialVersionUID = 1L;

	/**
	 * Lists the compounds of the database selected in the database model and refills itself when
	 * that selection moves to a different instance; the constructor needs a selected database
	 * because it builds its initial vector from it.
	 */
	private static final class CompoundComboBoxModel
	extends DefaultComboBoxModel
	implements ListDataListener {
		private static final long serialVersionUID = 1L;

		private final DatabaseComboBoxModel databaseModel;
		private IDatabase database;

		public CompoundComboBoxModel(DatabaseComboBoxModel databaseModel) {
			super(new Vector(databaseModel.getSelectedItem()));

			this.databaseModel = databaseModel;

			this.databaseModel.addListDataListener(this);

			// The database field is still null here, so this call clears and refills the list;
			// after the refill DefaultComboBoxModel.addElement selects the first compound, since
			// removeAllElements left no selection.
			setCurrentDatabase(this.databaseModel.getSelectedItem());
		}

		@Override
		public ICompound getSelectedItem() {
			return (ICompound) super.getSelectedItem();
		}

		/**
		 * Compares by identity, so a distinct but equal database instance also causes a refill;
		 * the refill's selection of the first compound reaches listeners as contentsChanged.
		 */
		private final synchronized void setCurrentDatabase(IDatabase database) {
			if (this.database != database) {
				this.database = database;

				this.removeAllElements();

				for (ICompound compound : this.database) {
					this.addElement(compound);
				}
			}
		}

		/**
		 * Selects the compound whose mass is closest to the given one, using a linear scan; ties
		 * keep the earlier compound because the test is strict. Example: mass 300 against
		 * compounds 290, 305 and 310 gives differences 10, 5 and 10, so 305 is chosen. An empty
		 * database or a NaN mass leaves nearest null and the selection unchanged.
		 */
		public final synchronized void changeCompound(float mass) {
			ICompound nearest = null;
			float difference = Float.MAX_VALUE;

			for (ICompound compound : database) {
				float compoundDiff = Math.abs(mass - compound.getMass());

				if (compoundDiff < difference) {
					nearest = compound;
					difference = compoundDiff;
				}
			}

			if (nearest != null && this.getSelectedItem() != nearest) {
				setSelectedItem(nearest);
			}
		}

		@Override
		public void intervalAdded(ListDataEvent e) { }

		@Override
		public void intervalRemoved(ListDataEvent e) { }

		/**
		 * Listens to the database model and reloads only when its selected database is no longer
		 * the one listed here; interval events are ignored.
		 */
		@Override
		public void contentsChanged(ListDataEvent e) {
			if (this.database != this.databaseModel.getSelectedItem()) {
				this.setCurrentDatabase(this.databaseModel.getSelectedItem());
			}
		}
	}

	/**
	 * Lists the MS/MS spectra of the selected compound and keeps its selection consistent with the
	 * modification and compound state models in both directions; it listens to itself and to those
	 * three models and tells events apart by source.
	 */
	private static final class MSMSSpectraComboBoxModel
	extends DefaultComboBoxModel
	implements ListDataListener {
		private static final long serialVersionUID = 1L;

		private final CompoundComboBoxModel compoundModel;
		private final ModificationsComboBoxModel modificationsModel;
		private final CompoundStateComboBoxModel compoundStateModel;

		private ICompound currentCompound;
		/**
		 * True while this model writes its selection's modification and state into the other two
		 * models, so that their change events do not run updateSelection partway through.
		 */
		private boolean disableUpdate;

		public MSMSSpectraComboBoxModel(
				CompoundComboBoxModel compoundModel,
				ModificationsComboBoxModel modificationsModel,
				CompoundStateComboBoxModel compoundStateModel
		) {
			// Requires the compound model to have a selected compound when this is built.
			super(new Vector(compoundModel.getSelectedItem().getMSMS()));

			this.compoundModel = compoundModel;
			this.modificationsModel = modificationsModel;
			this.compoundStateModel = compoundStateModel;

			// Starting with the current selection means a compound event naming the same compound
			// does not refill the list.
			this.currentCompound = this.compoundModel.getSelectedItem();
			this.disableUpdate = false;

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
		 * Refills from the compound model's selection, which is the argument on the only call path
		 * shown. The first addElement after the clear selects the first spectra, and that change
		 * comes back through contentsChanged with this model as the source.
		 */
		private synchronized void setCurrentCompound(ICompound compound) {
			if (currentCompound != compound) {
				this.currentCompound = compound;

				this.removeAllElements();

				for (IMSMSSpectra spectra : this.compoundModel.getSelectedItem().getMSMS()) {
					this.addElement(spectra);
				}
			}
		}

		/**
		 * Finds, in the current compound's MS/MS collection, the spectra for the selected state
		 * and modification, and selects it.
		 */
		private synchronized void updateSelection() {
			if (!this.disableUpdate) {
				IModification modification = this.modificationsModel.getSelectedItem();
				CompoundState state = this.compoundStateModel.getSelectedItem();
				this.setSelectedItem(this.currentCompound.getMSMS().getMSMSSpectra(state, modification));
			}
		}

		@Override
		public void intervalAdded(ListDataEvent e) { }

		@Override
		public void intervalRemoved(ListDataEvent e) { }

		/**
		 * Handles three cases by source. A change to this model's own selection pushes that
		 * spectra's modification and state outward. A compound change reloads the list. Any other
		 * source, meaning the modification or state model, reselects the spectra that matches.
		 */
		@Override
		public void contentsChanged(ListDataEvent e) {
			if (e.getSource() == this) {
				IMSMSSpectra selected = this.getSelectedItem();
				if (selected != null) {
					// Without this flag, setting the modification would run updateSelection with
					// the new modification but the old state, selecting a different spectra before
					// the state is written.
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
	 * Shared constraints for the columns of each row: the label goes in column 0, the field spans
	 * columns 1 and 2 and takes all the horizontal weight, and the description goes in column 3.
	 * GridBagLayout copies constraints when a component is added, so these instances can be
	 * reused.
	 */
	private final static GridBagConstraints LABEL_CONSTRAINTS = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0f, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 12, 5, 5), 0, 0);
	private final static GridBagConstraints FIELD_CONSTRAINTS = new GridBagConstraints(1, GridBagConstraints.RELATIVE, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 12, 5, 5), 0, 0);
	private final static GridBagConstraints DESCRIPTION_CONSTRAINTS = new GridBagConstraints(3, GridBagConstraints.RELATIVE, 1, 1, 0f, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 12, 5, 5), 0, 0);

	private final JPanel contentPane;
	private final JTextArea descriptionPanel;
	private final JPanel fieldsPanel;
	private final JPanel buttonsPanel;
	private final JPanel freeConjugatedPanel;
	/**
	 * Set in init and used by paramsIntroduced to run the operation.
	 */
	private OperationDefinition<?> operation;
	private ParamsReceiver paramsReceiver;

	/**
	 * The input widgets below are created in init, not in the constructor, so they are null until
	 * init runs.
	 */
	private JTextField txtCompoundMass;
	private JComboBox cmbDatabase;
	private JComboBox cmbModification;
	private JComboBox cmbCompound;
	private JComboBox cmbMSMSSpectra;
	private JTextField txtMassTolerance;
	private JComboBox cmbMassToleranceType;
	private JTextField txtUnificationMassTolerance;
	private JComboBox cmbUnificationMassToleranceType;
	private JSpinner spnDatabasePeptidePresence;
	/**
	 * Provider for the MS/MS Data port, built from the operation's matching argument type; its
	 * ParamSpec is the last entry of the array built by Ok, and finish delegates to it.
	 */
	private ParamProvider cppMSMSData;

	private final JRadioButton rbFree;
	private final JRadioButton rbConjugated;
	private final ButtonGroup bgFreeConjugated;
	private final JButton btnOk, btnCancel;

	/**
	 * Optional presets from the constructor; a null preset leaves the field at its port default or
	 * first entry.
	 */
	private final Float compoundMass;
	private final IDatabase database;
	private final CompoundState compoundState;
	private final IModification modification;

	/**
	 * Clipboard items that cancel removes; null means there is nothing to remove.
	 */
	private List<ClipboardItem> toRemove;

	/**
	 * Created in init in dependency order.
	 */
	private DatabaseComboBoxModel databaseModel;
	private CompoundStateComboBoxModel compoundStateModel;
	private ModificationsComboBoxModel modificationModel;
	private CompoundComboBoxModel compoundModel;
	private MSMSSpectraComboBoxModel msmsSpectraModel;

	/**
	 * Revalidates on every key release in the numeric text fields, so Ok follows what the user
	 * types.
	 */
	private final KeyAdapter jTextFieldFloatValidator = new KeyAdapter() {
		@Override
		public void keyReleased(KeyEvent e) {
			btnOk.setEnabled(isValidFields());
		}
	};
	private final ActionListener alFieldValidator = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			btnOk.setEnabled(isValidFields());
		}
	};

	/**
	 * With no presets, Free is selected and every field takes its port default or first entry.
	 */
	public CustomMSMSLibraryDialog() {
		this(null, null, null, null);
	}

	public CustomMSMSLibraryDialog(
			float compoundMass,
			IDatabase database,
			CompoundState compoundState,
			IModification modification
	) {
		this(Float.valueOf(compoundMass), database, compoundState, modification);
	}

	public CustomMSMSLibraryDialog(
			Float compoundMass,
			IDatabase database,
			CompoundState compoundState,
			IModification modification
	) {
		// The dialog is modal and owned by the workbench main frame, so the setVisible(true) at
		// the end of init blocks until Ok or Cancel hides it.
		super(Workbench.getInstance().getMainFrame(), "MS/MS Library Analysis", true);

		this.compoundMass = compoundMass;
		this.database = database;
		this.compoundState = compoundState;
		this.modification = modification;

		this.btnOk = new JButton(new AbstractAction("Ok") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent event) {
				// The mass and the two tolerances parse, since Ok is only enabled when they do.
				float compoundMass = getCompoundMass();
				float massTolerance = Float.parseFloat(txtMassTolerance.getText());
				float unificationMassTolerance = Float.parseFloat(txtUnificationMassTolerance.getText());
				// The spinner holds a whole percent from 0 to 100 and the operation receives a
				// fraction, so 75 becomes 0.75.
				float databasePeptidePresence = ((Integer) spnDatabasePeptidePresence.getValue()).floatValue()/100f;

				// unify is true only when the selected spectra's size is above 1; the unification
				// tolerance and its type are sent either way.
				ParamSpec[] params = new ParamSpec[] {
						new ParamSpec("compoundMass", float.class, compoundMass, ParamSource.STRING_CONSTRUCTOR),
						new ParamSpec("database", IDatabase.class, cmbDatabase.getSelectedItem(), null),
						new ParamSpec("compound", ICompound.class, cmbCompound.getSelectedItem(), null),
						new ParamSpec("msmsSpectra", IMSMSSpectra.class, cmbMSMSSpectra.getSelectedItem(), null),
						new ParamSpec("massToleranceType", MassPeptideToleranceType.class, cmbMassToleranceType.getSelectedItem(), ParamSource.ENUM),
						new ParamSpec("massTolerance", float.class, massTolerance, ParamSource.STRING_CONSTRUCTOR),
						new ParamSpec("unify", boolean.class, isUnifiable(), ParamSource.STRING_CONSTRUCTOR),
						new ParamSpec("unificationMassToleranceType", MassPeptideToleranceType.class, cmbUnificationMassToleranceType.getSelectedItem(), ParamSource.ENUM),
						new ParamSpec("unificationMassTolerance", float.class, unificationMassTolerance, ParamSource.STRING_CONSTRUCTOR),
						new ParamSpec("databasePeptidePresence", float.class, databasePeptidePresence, ParamSource.STRING_CONSTRUCTOR),
						cppMSMSData.getParamSpec()
				};

				// Hidden first, so the form closes before the receiver starts working with the
				// parameters.
				setVisible(false);
				paramsReceiver.paramsIntroduced(params);
			}
		});
		this.btnCancel = new JButton(new AbstractAction("Cancel") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent event) {
				// Only hides the dialog; it does not call cancel below, so no clipboard items are
				// removed on this path.
				setVisible(false);
			}
		});

		// Stays disabled until init has wired the fields and isValidFields passes.
		this.btnOk.setEnabled(false);

		this.contentPane = new JPanel(new BorderLayout());
		this.descriptionPanel = new JTextArea();
		this.fieldsPanel = new JPanel(new GridBagLayout());
		this.buttonsPanel = new JPanel();

		this.freeConjugatedPanel = new JPanel(new GridLayout(1, 2));
		// Free is preselected when no state is given.
		this.rbFree = new JRadioButton("Free", this.compoundState == null || this.compoundState == CompoundState.FREE);
		this.rbConjugated = new JRadioButton("Conjugated", this.compoundState == CompoundState.CONJUGATED);
		this.bgFreeConjugated = new ButtonGroup();

		this.bgFreeConjugated.add(this.rbFree);
		this.bgFreeConjugated.add(this.rbConjugated);

		this.freeConjugatedPanel.add(this.rbFree);
		this.freeConjugatedPanel.add(this.rbConjugated);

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
		// Closing through the window frame disposes the dialog, while Ok and Cancel only hide it.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * Returns NaN for unparseable text, including an empty field; Float.parseFloat ignores
	 * surrounding whitespace.
	 */
	private float getCompoundMass() {
		try {
			return Float.parseFloat(this.txtCompoundMass.getText());
		} catch (NumberFormatException nfe) {
			return Float.NaN;
		}
	}

	/**
	 * Removes the selected modification from the typed mass before matching, so the nearest
	 * compound is found by its unmodified mass. Nothing changes while the mass is NaN or no
	 * modification is selected.
	 */
	private void updateCompound() {
		float mass = getCompoundMass();
		if (!Float.isNaN(mass)) {
			IModification modification = this.getModification();
			if (modification != null) {
				mass = modification.unmodifyMass(getCompoundState(), mass);
				this.compoundModel.changeCompound(mass);
			}
		}
	}

	private CompoundState getCompoundState() {
		return this.compoundStateModel.getSelectedItem();
	}

	private IModification getModification() {
		return this.modificationModel.getSelectedItem();
	}

	/**
	 * True only when a spectra is selected and its size is above 1; this result sets both the
	 * enabled state of the unification inputs and the unify parameter.
	 */
	private synchronized boolean isUnifiable() {
		if (this.cmbMSMSSpectra.getSelectedItem() != null && ((IMSMSSpectra) this.cmbMSMSSpectra.getSelectedItem()).size() > 1) {
			return true;
		}

		return false;
	}

	/**
	 * Ok needs every combo to have a selection and the compound mass and both tolerance texts to
	 * parse as floats.
	 */
	private synchronized boolean isValidFields() {
		if (
				this.cmbDatabase.getSelectedItem() == null
				|| this.cmbCompound.getSelectedItem() == null
				|| this.cmbMSMSSpectra.getSelectedItem() == null
				|| this.cmbMassToleranceType.getSelectedItem() == null
				|| this.cmbUnificationMassToleranceType.getSelectedItem() == null
		) {
			return false;
		}

		// The parsed values are thrown away and only parseability counts, so text such as NaN or
		// Infinity passes.
		try {
			Float.parseFloat(this.txtCompoundMass.getText());
			Float.parseFloat(this.txtMassTolerance.getText());
			Float.parseFloat(this.txtUnificationMassTolerance.getText());
		} catch (NumberFormatException nfe) {
			return false;
		}

		return true;
	}

	/**
	 * Must run once before the dialog is used. It builds the models and widgets, lays out a row
	 * for each recognized port in port order, applies the presets, wires the listeners and then
	 * shows the modal dialog.
	 */
	@Override
	public void init(ParamsReceiver receiver, OperationDefinition<?> operation) {
		this.paramsReceiver = receiver;
		this.operation = operation;
		this.descriptionPanel.setText(operation.getDescription());

		// The order matters: the compound model reads the database model's selection, and the
		// spectra model reads the compound model's selection, in their constructors.
		this.databaseModel = new DatabaseComboBoxModel();
		this.compoundStateModel = new CompoundStateComboBoxModel();
		this.modificationModel = new ModificationsComboBoxModel();
		this.compoundModel = new CompoundComboBoxModel(this.databaseModel);
		this.msmsSpectraModel = new MSMSSpectraComboBoxModel(this.compoundModel, this.modificationModel, this.compoundStateModel);

		this.txtCompoundMass = new JTextField();
		this.cmbDatabase = new JComboBox(this.databaseModel);
		this.cmbModification = new JComboBox(this.modificationModel);
		this.cmbCompound = new JComboBox(this.compoundModel);
		this.cmbMSMSSpectra = new JComboBox(this.msmsSpectraModel);
		this.txtMassTolerance = new JTextField();
		this.cmbMassToleranceType = new JComboBox(MassPeptideToleranceType.values());
		this.txtUnificationMassTolerance = new JTextField();
		this.cmbUnificationMassToleranceType = new JComboBox(MassPeptideToleranceType.values());
		// The unification inputs start enabled only if the first selected spectra can be unified.
		this.txtUnificationMassTolerance.setEnabled(isUnifiable());
		this.cmbUnificationMassToleranceType.setEnabled(isUnifiable());
		// Presence defaults to 75 percent, with a range of 0 to 100 and a step of 1.
		this.spnDatabasePeptidePresence = new JSpinner(new SpinnerNumberModel(75, 0, 100, 1));

		// i counts ports so that the MS/MS Data port is paired with the incoming argument type at
		// the same position.
		int i = 0;
		for (Port port : operation.getPorts()) {
			if (port.name().equals("MS/MS Data")) {
				this.cppMSMSData = ParamProviderFactory.createParamProvider(receiver, port, operation.getIncomingArgumentTypes().get(i), null);
				break;
			}
			i++;
		}

		// A port whose name matches none of these branches gets no row.
		for (Port port : operation.getPorts()) {
			if (port.name().equalsIgnoreCase("Compound Mass")) {
				this.txtCompoundMass.setText(port.defaultValue());

				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.txtCompoundMass, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);

				// A preset mass replaces the port default set just above.
				if (this.compoundMass != null) {
					this.txtCompoundMass.setText(this.compoundMass.toString());
				} else {
					this.txtCompoundMass.setText(port.defaultValue());
				}
			} else if (port.name().equalsIgnoreCase("Database")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cmbDatabase, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
				if (this.database != null) {
					this.cmbDatabase.setSelectedItem(this.database);
				}
			} else if (port.name().equalsIgnoreCase("Compound")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cmbCompound, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			} else if (port.name().equalsIgnoreCase("MS/MS Spectra")) {
				// This one port produces three rows: the state radios, the modification combo and
				// the spectra combo.
				this.fieldsPanel.add(new JLabel("Compound State"), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.freeConjugatedPanel, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(), DESCRIPTION_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel("Modification"), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cmbModification, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel("Modification applied to the sample."), DESCRIPTION_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel("MS/MS"), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cmbMSMSSpectra, FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);

				// Presets go through the models, so the spectra model's listener reselects the
				// spectra that matches them.
				if (this.compoundState != null) {
					this.compoundStateModel.setSelectedItem(this.compoundState);
				}

				if (this.modification != null) {
					this.cmbModification.setSelectedItem(this.modification);
				}
			} else if (port.name().equalsIgnoreCase("Mass Tolerance")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				// Splits the two field columns into a half-weight text field and the tolerance
				// type combo.
				GridBagConstraints field1 = new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 12, 5, 5), 0, 0);
				GridBagConstraints field2 = new GridBagConstraints(2, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0);
				this.txtMassTolerance.setText(port.defaultValue());
				this.fieldsPanel.add(this.txtMassTolerance, field1);
				this.fieldsPanel.add(this.cmbMassToleranceType, field2);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			} else if (port.name().equalsIgnoreCase("Database Mass Tolerance")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				GridBagConstraints field1 = new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 12, 5, 5), 0, 0);
				GridBagConstraints field2 = new GridBagConstraints(2, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0);
				this.txtUnificationMassTolerance.setText(port.defaultValue());
				this.fieldsPanel.add(this.txtUnificationMassTolerance, field1);
				this.fieldsPanel.add(this.cmbUnificationMassToleranceType, field2);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			} else if (port.name().equalsIgnoreCase("Database Mass Presence")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				GridBagConstraints field1 = new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 12, 5, 5), 0, 0);
				GridBagConstraints field2 = new GridBagConstraints(2, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0);
				// The trailing label shows that the spinner value is a percent.
				this.fieldsPanel.add(this.spnDatabasePeptidePresence, field1);
				this.fieldsPanel.add(new JLabel("%"), field2);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			} else if (port.name().equalsIgnoreCase("MS/MS Data")) {
				this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
				this.fieldsPanel.add(this.cppMSMSData.getComponent(), FIELD_CONSTRAINTS);
				this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
			}
		}

		// Covers operations without a Database port, where the loop above never applies the
		// preset.
		if (this.database != null) {
			this.cmbDatabase.setSelectedItem(this.database);
		}

		// Selection changes in these combos, and key releases in the three numeric fields,
		// recompute whether Ok is enabled.
		this.cmbCompound.addActionListener(alFieldValidator);
		this.cmbDatabase.addActionListener(alFieldValidator);
		this.cmbMassToleranceType.addActionListener(alFieldValidator);
		this.cmbModification.addActionListener(alFieldValidator);
		this.cmbMSMSSpectra.addActionListener(alFieldValidator);
		this.txtCompoundMass.addKeyListener(jTextFieldFloatValidator);
		this.txtMassTolerance.addKeyListener(jTextFieldFloatValidator);
		this.txtUnificationMassTolerance.addKeyListener(jTextFieldFloatValidator);

		// A radio click writes the chosen state into the model, and the spectra model's listener
		// then reselects the spectra to match.
		ActionListener compoundAL = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CompoundState compoundState;
				if (rbFree.isSelected()) {
					compoundState = CompoundState.FREE;
				} else {
					compoundState = CompoundState.CONJUGATED;
				}
				compoundStateModel.setSelectedItem(compoundState);
			}
		};

		// Mirrors model changes back into the radios; JRadioButton.setSelected fires no
		// ActionEvent, so this does not loop back into compoundAL.
		this.compoundStateModel.addListDataListener(new ListDataListener() {
			@Override
			public void intervalRemoved(ListDataEvent e) { }

			@Override
			public void intervalAdded(ListDataEvent e) { }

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

		// Recomputes whether the unification inputs can be edited each time the spectra selection
		// changes.
		this.cmbMSMSSpectra.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				boolean isUnifiable = isUnifiable();
				cmbUnificationMassToleranceType.setEnabled(isUnifiable);
				txtUnificationMassTolerance.setEnabled(isUnifiable);
			}
		});

		FocusListener compoundMassListener = new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				updateCompound();
			}
		};
		// Called once directly so that the initial mass selects its nearest compound; the handler
		// never reads the event, so null is accepted.
		compoundMassListener.focusLost(null);
		this.txtCompoundMass.addFocusListener(compoundMassListener);

		// Checked once here because the listeners were added after the fields were filled, so no
		// validation event has run yet.
		this.btnOk.setEnabled(isValidFields());

		this.pack();
		this.setLocationRelativeTo(this.getParent());
		this.setVisible(true);
	}

	/**
	 * Shows the failure's message as a warning over this dialog.
	 */
	public void onValidationError(Throwable t) {
		JOptionPane.showMessageDialog(
			this, t.getMessage(), "Input not valid",
			JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Delegates to the MS/MS Data provider, so init must have created it.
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

	@Override
	public void paramsIntroduced(ParamSpec[] params) {
		Core.getInstance().executeOperation(this.operation, null, params);
	}

	/**
	 * Stores the given list itself; doRemove copies it only when it removes the items.
	 */
	public void removeAfterTermination(List<ClipboardItem> toRemove) {
		this.toRemove = toRemove;
	}

	private void doRemove() {
		if (this.toRemove != null) {
			List<ClipboardItem> list = new ArrayList<ClipboardItem>(this.toRemove);
			// Removes the items in reverse order from a copy, so the loop does not depend on the
			// stored list changing during removal.
			for (int i = list.size() - 1; i >= 0; i--) {
				Core.getInstance().getClipboard()
					.removeClipboardItem(list.get(i));
			}
		}
	}
}
