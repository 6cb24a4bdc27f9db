/*
 * Shows a modal Swing dialog where the user builds a list of library searches and then turns that
 * list into operation parameters. Each search pairs a database, a compound and an MS/MS spectra
 * set with mass tolerances and a peptide presence percentage. init builds the form from the
 * operation's ports and wires chained combo box models: the database model feeds the compound
 * model, and the compound, modification and compound state models feed the spectra model, which
 * pushes its own choice back into the last two. Add stores the current form as a Selection row in
 * SelectionTableModel, and Ok converts all rows into parallel parameter arrays for the receiver
 * given to init. init must run before any listener, getter or Ok, since it creates the fields and
 * models they read.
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
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class CustomMSMSMultiLibraryDialog
    extends JDialog implements InputGUI, ParamsReceiver
{
    private static final long serialVersionUID = 1L;

    /**
     * Icon drawn in the last table column; clicking a cell of that column removes its row.
     */
    private static final ImageIcon DELETE_ICON = new ImageIcon(
        CustomMSMSMultiLibraryDialog.class.getResource("images/delete.png")
    );

    /**
     * Label cells sit in column 0 with no horizontal weight, so extra width goes to the field
     * cells.
     */
    private static final GridBagConstraints LABEL_CONSTRAINTS =
        new GridBagConstraints(
            0, GridBagConstraints.RELATIVE, 1, 1, 0, 1,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH,
            new Insets(10, 12, 5, 5), 0, 0
        );
    /**
     * Field cells span columns 1 and 2 and take the extra width; the tolerance and presence rows
     * in init split this span into two half-weight cells.
     */
    private static final GridBagConstraints FIELD_CONSTRAINTS =
        new GridBagConstraints(
            1, GridBagConstraints.RELATIVE, 2, 1, 1, 1,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH,
            new Insets(5, 12, 5, 5), 0, 0
        );
    /**
     * Descriptions sit in column 3 with no horizontal weight.
     */
    private static final GridBagConstraints DESCRIPTION_CONSTRAINTS =
        new GridBagConstraints(
            3, GridBagConstraints.RELATIVE, 1, 1, 0, 1,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH,
            new Insets(5, 12, 5, 5), 0, 0
        );
    /**
     * The Add button panel takes a label's place in column 0.
     */
    private static final GridBagConstraints TABLE_BUTTONS_CONSTRAINTS =
        LABEL_CONSTRAINTS;
    /**
     * The selection table spans all four columns and fills only horizontally with zero weight, so
     * it keeps the fixed 150-pixel height set in init.
     */
    private static final GridBagConstraints TABLE_CONSTRAINTS =
        new GridBagConstraints(
            0, GridBagConstraints.RELATIVE, 4, 1, 0, 0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(5, 12, 5, 5), 0, 0
        );

    /**
     * Runs on key release, after the typed character is already in the field, so the checks see
     * the new text. Add follows isValidFields; Ok needs at least one table row and a compound mass
     * that parses to something other than NaN.
     */
    private final KeyAdapter jTextFieldFloatValidator = new KeyAdapter() {
        @Override
        public void keyReleased(KeyEvent e) {
            btnAdd.setEnabled(isValidFields());
            btnOk.setEnabled(selectedModel.getRowCount() > 0 && !Float.isNaN(getCompoundMass()));
        }
    };

    /**
     * Attached to the combo boxes in init; it only refreshes Add, while Ok is handled by the key
     * validator and by the table model when rows are added or removed.
     */
    private final ActionListener alFieldValidator = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            btnAdd.setEnabled(isValidFields());
        }
    };

    private final JPanel contentPane;
    private final JTextArea descriptionPanel;
    private final JPanel fieldsPanel;
    private final JPanel buttonsPanel;
    private final JPanel freeConjugatedPanel;

    /**
     * Set by init; paramsIntroduced runs it.
     */
    private OperationDefinition<?> operation;
    /**
     * Receiver passed to init; Ok hands it the parameters it builds.
     */
    private ParamsReceiver paramsReceiver;

    /**
     * These controls and the models below are created in init, not in the constructor, so they
     * stay null until init runs.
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
     * Provider for the MS/MS Data port; Ok appends its ParamSpec as the last parameter and
     * finish() delegates to it.
     */
    private ParamProvider cppMSMSData;
    /**
     * Holds the rows added with Add; Ok reads them in insertion order.
     */
    private SelectionTableModel selectedModel;

    /**
     * Free/Conjugated radios; listeners set in init keep them and the compound state model in step
     * in both directions.
     */
    private final JRadioButton rbFree, rbConjugated;
    private final ButtonGroup rbFreeConjugated;

    private final JButton btnOk;
    private final JButton btnCancel;

    /**
     * Optional presets from the constructor; null leaves the port default or the model's own
     * choice in place. init applies them to the controls.
     */
    private final Float compoundMass;
    private final IDatabase database;
    private final CompoundState compoundState;
    private final IModification modification;

    /**
     * Clipboard items removed by cancel; stays null unless removeAfterTermination is called.
     */
    private List<ClipboardItem> toRemove;

    //-- Dialog components --
    // Table
    private JButton btnAdd;

    //-- Models --
    private DatabaseComboBoxModel databaseModel;
    private CompoundStateComboBoxModel compoundStateModel;
    private ModificationsComboBoxModel modificationModel;
    /**
     * Lists the selected database's compounds and moves to the compound nearest the typed mass
     * when updateCompound runs.
     */
    private CompoundComboBoxModel compoundModel;
    private MSMSSpectraComboBoxModel msmsSpectraModel;
    //--

    public CustomMSMSMultiLibraryDialog()
    {
        // The nulls resolve to the Float overload, since a primitive float parameter cannot take
        // null, so every preset starts unset.
        this(null, null, null, null);
    }

    public CustomMSMSMultiLibraryDialog(
        float compoundMass, IDatabase database, CompoundState compoundState, IModification modification
    ) {
        // Boxes the mass so the main constructor can tell a given mass from none.
        this(
            Float.valueOf(compoundMass),
            database,
            compoundState,
            modification
        );
    }

    public CustomMSMSMultiLibraryDialog(
            Float compoundMass, IDatabase database, CompoundState compoundState, IModification modification
    ) {
        // Modal and owned by the workbench main frame, so the setVisible(true) at the end of init
        // blocks until the dialog is hidden.
        super(Workbench.getInstance().getMainFrame(), "MS/MS Multi Library Analysis", true);

        this.compoundMass = compoundMass;
        this.database = database;
        this.compoundState = compoundState;
        this.modification = modification;

        // Flattens the rows into nine parallel arrays where index i holds row i's values, so every
        // array has exactly one entry per row.
        this.btnOk = new JButton(new AbstractAction("Ok") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent event) {
                // The mass parses, since Ok is only enabled when it does.
                float compoundMass = getCompoundMass();
                // This provider's ParamSpec becomes the eleventh parameter, after the ten built
                // below.
                ParamSpec data = cppMSMSData.getParamSpec();
                List<Selection> selections = selectedModel.listSelections();
                IDatabase[] databases = new IDatabase[selections.size()];
                ICompound[] compounds = new ICompound[selections.size()];
                IMSMSSpectra[] msmsSpectra = new IMSMSSpectra[selections.size()];
                MassPeptideToleranceType[] massToleranceTypes = new MassPeptideToleranceType[selections.size()];
                float[] massTolerances = new float[selections.size()];
                boolean[] unifies = new boolean[selections.size()];
                MassPeptideToleranceType[] unificationMassToleranceTypes = new MassPeptideToleranceType[selections.size()];
                float[] unificationMassTolerances = new float[selections.size()];
                float[] databasePresences = new float[selections.size()];

                for (int i = 0; i < selections.size(); i++) {
                    Selection selection = selections.get(i);

                    databases[i] = selection.database;
                    compounds[i] = selection.compound;
                    msmsSpectra[i] = selection.msmsSpectra;
                    massToleranceTypes[i] = selection.massToleranceType;
                    massTolerances[i] = selection.massTolerance;
                    unifies[i] = selection.unify;
                    unificationMassToleranceTypes[i] = selection.databaseToleranceType;
                    unificationMassTolerances[i] = selection.databaseTolerance;
                    databasePresences[i] = selection.databasePeptidePresence;
                }

                // Array-typed parameters wrap one ParamSpec per element; for example two rows with
                // tolerances 0.5 and 1 give massTolerance the elements float1 = 0.5 and float2 =
                // 1.0. Object elements get a null source and enum elements ParamSource.ENUM.
                ParamSpec[] params = new ParamSpec[] {
                    new ParamSpec("compoundMass", float.class, Float.valueOf(compoundMass), ParamSource.STRING_CONSTRUCTOR),
                    new ParamSpec("database", IDatabase[].class, createParamSpec(IDatabase.class, databases, (ParamSource)null)),
                    new ParamSpec("compound", ICompound[].class, createParamSpec(ICompound.class, compounds, (ParamSource)null)),
                    new ParamSpec("msmsSpectra", IMSMSSpectra[].class, createParamSpec(IMSMSSpectra.class, msmsSpectra, (ParamSource)null)),
                    new ParamSpec("massToleranceType", MassPeptideToleranceType[].class, createParamSpec(MassPeptideToleranceType.class, massToleranceTypes, ParamSource.ENUM)),
                    new ParamSpec("massTolerance", float[].class, createParamSpec(massTolerances)),
                    new ParamSpec("unify", boolean[].class, createParamSpec(unifies)),
                    new ParamSpec("unificationMassToleranceType", MassPeptideToleranceType[].class, createParamSpec(MassPeptideToleranceType.class, unificationMassToleranceTypes, ParamSource.ENUM)),
                    new ParamSpec("unificationMassTolerance", float[].class, createParamSpec(unificationMassTolerances)),
                    new ParamSpec("databasePeptidePresence", float[].class, createParamSpec(databasePresences)),
                    data
                };

                // Hiding ends the modal block started by init's setVisible(true).
                setVisible(false);
                paramsReceiver.paramsIntroduced(params);
            }
        });
        // Cancel only hides the dialog; it does not call cancel() or remove any clipboard items.
        this.btnCancel = new JButton(new AbstractAction("Cancel") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent event) {
                setVisible(false);
            }
        });
        // Ok starts disabled because the table starts empty.
        this.btnOk.setEnabled(false);

        this.contentPane = new JPanel(new BorderLayout());
        this.descriptionPanel = new JTextArea();
        this.fieldsPanel = new JPanel(new GridBagLayout());
        this.buttonsPanel = new JPanel();
        this.freeConjugatedPanel = new JPanel(new GridLayout(1, 2));

        // Free is also the choice when no state is given.
        this.rbFree = new JRadioButton("Free", this.compoundState == null || this.compoundState == CompoundState.FREE);
        this.rbConjugated = new JRadioButton("Conjugated", this.compoundState == CompoundState.CONJUGATED);
        this.rbFreeConjugated = new ButtonGroup();

        this.rbFreeConjugated.add(this.rbFree);
        this.rbFreeConjugated.add(this.rbConjugated);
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
        // The fields scroll, so a long port list does not push the Ok and Cancel buttons out of
        // the dialog.
        this.contentPane.add(new JScrollPane(this.fieldsPanel), BorderLayout.CENTER);
        this.contentPane.add(this.buttonsPanel, BorderLayout.SOUTH);

        this.setContentPane(this.contentPane);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    /**
     * Wraps each float in its own ParamSpec named float1, float2 and so on, built from its string
     * form; an empty array gives an empty result.
     */
    private static final ParamSpec[] createParamSpec(float[] values) {
        final ParamSpec[] params = new ParamSpec[values.length];

        for (int i = 0; i < values.length; i++) {
            params[i] = new ParamSpec("float" + (i + 1), float.class, Float.valueOf(values[i]), ParamSource.STRING_CONSTRUCTOR);
        }

        return params;
    }

    /**
     * Same scheme as the float version, with names boolean1, boolean2 and so on.
     */
    private static final ParamSpec[] createParamSpec(boolean[] values) {
        final ParamSpec[] params = new ParamSpec[values.length];

        for (int i = 0; i < values.length; i++) {
            params[i] = new ParamSpec("boolean" + (i + 1), boolean.class, Boolean.valueOf(values[i]), ParamSource.STRING_CONSTRUCTOR);
        }

        return params;
    }

    /**
     * Names each element after the class's full name plus a 1-based index, so the second element
     * is named by that class name followed by 2; elements are passed as they are, null included.
     */
    private static final ParamSpec[] createParamSpec(
        Class<?> clazz, Object[] values, ParamSource source
    ) {
        final ParamSpec[] params = new ParamSpec[values.length];

        for (int i = 0; i < values.length; i++) {
            params[i] = new ParamSpec(clazz.getName() + (i + 1), clazz, values[i], source);
        }

        return params;
    }

    /**
     * Returns NaN for text that does not parse, so callers test with Float.isNaN instead of
     * catching; the text NaN also parses, and also yields NaN.
     */
    private float getCompoundMass() {
        try {
            return Float.parseFloat(this.txtCompoundMass.getText());
        } catch (NumberFormatException nfe) {
            return Float.NaN;
        }
    }

    /**
     * Turns the typed mass back into an unmodified mass for the chosen modification and state,
     * then selects the database compound nearest to it. Nothing changes when the mass does not
     * parse or no modification is selected.
     */
    private void updateCompound() {
        float mass = getCompoundMass();
        if (!Float.isNaN(mass)) {
            IModification modification = this.getModification();
            if (modification != null) {
                mass = modification.unmodifyMass(this.getCompoundState(), mass);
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
     * Unification applies only when the chosen spectra set holds more than one spectrum; with no
     * spectra selected it is false.
     */
    private synchronized boolean isUnifiable() {
        if (
            this.cmbMSMSSpectra.getSelectedItem() != null &&
            ((IMSMSSpectra) this.cmbMSMSSpectra.getSelectedItem()).size() > 1
        )   return true;
        else
            return false;
    }

    /**
     * The compound mass and both tolerance texts must parse as floats.
     */
    private synchronized boolean isValidFields() {
        // All five combo boxes need a selection too; an empty database, for instance, leaves no
        // compound and no spectra, so Add stays disabled.
        if (
            this.cmbDatabase.getSelectedItem() == null ||
            this.cmbCompound.getSelectedItem() == null ||
            this.cmbMSMSSpectra.getSelectedItem() == null ||
            this.cmbMassToleranceType.getSelectedItem() == null ||
            this.cmbUnificationMassToleranceType.getSelectedItem() == null
        ) return false;
        else {
            try {
                Float.parseFloat(this.txtCompoundMass.getText());
                Float.parseFloat(this.txtMassTolerance.getText());
                Float.parseFloat(this.txtUnificationMassTolerance.getText());
                return true;
            } catch (NumberFormatException nfe) {
                return false;
            }
        }
    }

    /**
     * Captures the form as a new Selection; the spinner's whole percent is stored as a fraction,
     * so 75 becomes 0.75. Returns null when the fields are invalid, and addSelection ignores null.
     */
    private Selection getCurrentSelection() {
        if (this.isValidFields()) {
            return new Selection(
                (IDatabase) this.cmbDatabase.getSelectedItem(),
                (ICompound) this.cmbCompound.getSelectedItem(),
                (IMSMSSpectra) this.cmbMSMSSpectra.getSelectedItem(),
                (MassPeptideToleranceType) this.cmbMassToleranceType.getSelectedItem(),
                Float.parseFloat(this.txtMassTolerance.getText()),
                this.isUnifiable(),
                (MassPeptideToleranceType) this.cmbUnificationMassToleranceType.getSelectedItem(),
                Float.parseFloat(this.txtUnificationMassTolerance.getText()),
                ((Integer) this.spnDatabasePeptidePresence.getValue()).floatValue() / 100f
            );
        } else {
            return null;
        }
    }

    /**
     * Builds the form from the operation's ports, wires the listeners, then shows the dialog and
     * blocks until it is hidden, since the dialog is modal.
     */
    @Override
    public void init(ParamsReceiver receiver, OperationDefinition<?> operation)
    {
        this.paramsReceiver = receiver;
        this.operation = operation;

        this.descriptionPanel.setText(operation.getDescription());

        // Order matters: the compound model reads the database model's selection when constructed,
        // and the spectra model reads the compound model's selected compound, so each is built
        // after its source.
        this.databaseModel = new DatabaseComboBoxModel();
        this.compoundStateModel = new CompoundStateComboBoxModel();
        this.modificationModel = new ModificationsComboBoxModel();
        this.compoundModel = new CompoundComboBoxModel(databaseModel);
        this.msmsSpectraModel = new MSMSSpectraComboBoxModel(
            this.compoundModel, this.modificationModel, this.compoundStateModel
        );

        this.txtCompoundMass = new JTextField();
        this.cmbDatabase = new JComboBox<>(this.databaseModel);
        this.cmbModification = new JComboBox<>(this.modificationModel);
        this.cmbCompound = new JComboBox<>(this.compoundModel);
        this.cmbMSMSSpectra = new JComboBox<>(this.msmsSpectraModel);
        this.txtMassTolerance = new JTextField();
        // Both type combos list every MassPeptideToleranceType value.
        this.cmbMassToleranceType = new JComboBox<>(MassPeptideToleranceType.values());
        this.txtUnificationMassTolerance = new JTextField();
        this.cmbUnificationMassToleranceType = new JComboBox<>(MassPeptideToleranceType.values());

        // The unification fields start enabled only if the initial spectra selection is unifiable;
        // the item listener below keeps them in step afterwards.
        this.txtUnificationMassTolerance.setEnabled(this.isUnifiable());
        this.cmbUnificationMassToleranceType.setEnabled(this.isUnifiable());
        // Whole percent from 0 to 100 in steps of 1, starting at 75.
        this.spnDatabasePeptidePresence = new JSpinner(
            new SpinnerNumberModel(75, 0, 100, 1)
        );

        // Finds the MS/MS Data port and uses its position to pick the matching incoming argument
        // type, reading ports and argument types as parallel lists. It runs before the layout loop
        // because that loop places this provider's component.
        int i = 0;
        for (Port port : operation.getPorts()) {
            if (port.name().equals("MS/MS Data")) {
                this.cppMSMSData = ParamProviderFactory.createParamProvider(
                    (ParamsReceiver) receiver, port, (Class<?>) operation.getIncomingArgumentTypes().get(i), null
                );
                break;
            }
            i++;
        }

        // Adds rows in port order; each known port name, matched ignoring case, adds a label, its
        // control and its description, and an unmatched name adds nothing.
        for (Port port : operation.getPorts()) {
            if (port.name().equalsIgnoreCase("Compound Mass")) {
                this.txtCompoundMass.setText(port.defaultValue());
                this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
                this.fieldsPanel.add(this.txtCompoundMass, FIELD_CONSTRAINTS);
                this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);

                // A mass given to the constructor overrides the port default set above.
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
                this.fieldsPanel.add(new JLabel("Compound State"), LABEL_CONSTRAINTS);
                this.fieldsPanel.add(this.freeConjugatedPanel, FIELD_CONSTRAINTS);
                this.fieldsPanel.add(new JLabel(), DESCRIPTION_CONSTRAINTS);

                this.fieldsPanel.add(new JLabel("Modification"), LABEL_CONSTRAINTS);
                this.fieldsPanel.add(this.cmbModification, FIELD_CONSTRAINTS);
                this.fieldsPanel.add(new JLabel("Modification applied to the sample."), DESCRIPTION_CONSTRAINTS);

                this.fieldsPanel.add(new JLabel("MS/MS"), LABEL_CONSTRAINTS);
                this.fieldsPanel.add(this.cmbMSMSSpectra, FIELD_CONSTRAINTS);
                this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);

                // The spectra model listens to both the state and modification models, so these
                // presets also steer which spectra it selects.
                if (this.compoundState != null) {
                    this.compoundStateModel.setSelectedItem(this.compoundState);
                }
                if (this.modification != null) {
                    this.cmbModification.setSelectedItem(this.modification);
                }
            } else if (port.name().equalsIgnoreCase("Mass Tolerance")) {
                this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);

                // Splits the field span into a value cell in column 1 and a type cell in column 2,
                // each with half the weight.
                GridBagConstraints field1 = new GridBagConstraints(
                    1, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH,
                    new Insets(5, 12, 5, 5), 0, 0
                );
                GridBagConstraints field2 = new GridBagConstraints(
                    2, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH,
                    new Insets(5, 0, 5, 5), 0, 0
                );

                // The tolerance starts at the port default; text that does not parse keeps Add
                // disabled.
                this.txtMassTolerance.setText(port.defaultValue());

                this.fieldsPanel.add(this.txtMassTolerance, field1);
                this.fieldsPanel.add(this.cmbMassToleranceType, field2);
                this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
            } else if (port.name().equalsIgnoreCase("Database Mass Tolerance")) {
                this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);

                GridBagConstraints field1 = new GridBagConstraints(
                    1, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH,
                    new Insets(5, 12, 5, 5), 0, 0
                );
                GridBagConstraints field2 = new GridBagConstraints(
                    2, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH,
                    new Insets(5, 0, 5, 5), 0, 0
                );

                // This text must parse for Add to be enabled even while the field is disabled, and
                // its value is stored in every Selection.
                this.txtUnificationMassTolerance.setText(port.defaultValue());

                this.fieldsPanel.add(this.txtUnificationMassTolerance, field1);
                this.fieldsPanel.add(this.cmbUnificationMassToleranceType, field2);
                this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
            } else if (port.name().equalsIgnoreCase("Database Mass Presence")) {
                this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);

                GridBagConstraints field1 = new GridBagConstraints(
                    1, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH,
                    new Insets(5, 12, 5, 5), 0, 0
                );
                GridBagConstraints field2 = new GridBagConstraints(
                    2, GridBagConstraints.RELATIVE, 1, 1, 0.5, 1,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH,
                    new Insets(5, 0, 5, 5), 0, 0
                );

                // Spinner in column 1, a percent sign in column 2.
                this.fieldsPanel.add(this.spnDatabasePeptidePresence, field1);
                this.fieldsPanel.add(new JLabel("%"), field2);
                this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
            } else if (port.name().equalsIgnoreCase("MS/MS Data")) {
                this.fieldsPanel.add(new JLabel(port.name()), LABEL_CONSTRAINTS);
                // Uses the provider created by the first loop.
                this.fieldsPanel.add(this.cppMSMSData.getComponent(), FIELD_CONSTRAINTS);
                this.fieldsPanel.add(new JLabel(port.description()), DESCRIPTION_CONSTRAINTS);
            }
        }

        final JPanel tableButtonsPanel = new JPanel(new GridLayout(1, 2));

        this.btnAdd = new JButton("Add");

        tableButtonsPanel.add(this.btnAdd);

        final JTable table = new JTable();
        // The model installs itself as the table's model, its Selection renderer and its mouse
        // listener.
        this.selectedModel = new SelectionTableModel(table);
        final JScrollPane tableScrollPane = new JScrollPane(table);
        // Height is fixed at 150 pixels through size, preferred size and maximum size; the width
        // values are carried over unchanged.
        tableScrollPane.setSize(new Dimension(tableScrollPane.getWidth(), 150));
        tableScrollPane.setPreferredSize(new Dimension(tableScrollPane.getPreferredSize().width, 150));
        tableScrollPane.setMaximumSize(new Dimension(tableScrollPane.getMaximumSize().width, 150));

        this.fieldsPanel.add(tableButtonsPanel, TABLE_BUTTONS_CONSTRAINTS);
        this.fieldsPanel.add(tableScrollPane, TABLE_CONSTRAINTS);


        // Applied again here, after every control exists, so the preset also holds when no
        // Database port is listed.
        if (this.database != null) {
            this.cmbDatabase.setSelectedItem(this.database);
        }

        // Listeners are attached only now, so the preset selections above do not refresh Add; the
        // setEnabled call after the Add listener does that once.
        this.cmbCompound.addActionListener(this.alFieldValidator);
        this.cmbDatabase.addActionListener(this.alFieldValidator);
        this.cmbMassToleranceType.addActionListener(this.alFieldValidator);
        this.cmbModification.addActionListener(this.alFieldValidator);
        this.cmbMSMSSpectra.addActionListener(this.alFieldValidator);
        this.txtCompoundMass.addKeyListener(this.jTextFieldFloatValidator);
        // The text fields revalidate on key release.
        this.txtMassTolerance.addKeyListener(this.jTextFieldFloatValidator);
        this.txtUnificationMassTolerance.addKeyListener(this.jTextFieldFloatValidator);

        // Maps the radio choice into the state model; the list listener below maps model changes
        // back to the radios, and the spectra model reacts to the same model.
        final ActionListener compoundAL = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final CompoundState compoundState;
                if (rbFree.isSelected()) {
                    compoundState = CompoundState.FREE;
                } else {
                    compoundState = CompoundState.CONJUGATED;
                }

                compoundStateModel.setSelectedItem(compoundState);
            }
        };

        this.compoundStateModel.addListDataListener(new ListDataListener() {
            @Override
            public void intervalRemoved(ListDataEvent e) {}

            @Override
            public void intervalAdded(ListDataEvent e) {}

            @Override
            public void contentsChanged(ListDataEvent e) {
                // A null state leaves the radios as they are.
                CompoundState state = compoundStateModel.getSelectedItem();
                if (state != null) {
                    rbConjugated.setSelected(state == CompoundState.CONJUGATED);
                    rbFree.setSelected(state == CompoundState.FREE);
                }
            }
        });

        this.rbConjugated.addActionListener(compoundAL);
        this.rbFree.addActionListener(compoundAL);

        // Re-evaluates unification whenever the spectra selection changes, enabling or disabling
        // both unification controls together.
        this.cmbMSMSSpectra.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                final boolean isUnifiable = isUnifiable();
                cmbUnificationMassToleranceType.setEnabled(isUnifiable);
                txtUnificationMassTolerance.setEnabled(isUnifiable);
            }

        });

        this.btnAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A null from getCurrentSelection adds nothing.
                selectedModel.addSelection(getCurrentSelection());
            }
        });
        // Sets Add's initial state, since the listeners only react to later changes.
        this.btnAdd.setEnabled(this.isValidFields());

        final FocusListener compoundMassListener = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                updateCompound();
            }
        };
        // Called once with a null event so the preset or default mass selects its nearest compound
        // before the dialog shows; the handler never reads the event.
        compoundMassListener.focusLost(null);
        this.txtCompoundMass.addFocusListener(compoundMassListener);

        this.btnOk.setEnabled(false);

        // Sized to content and centered on the main frame, then shown; being modal, this call
        // returns only after Ok, Cancel or closing the window ends it.
        this.pack();
        this.setLocationRelativeTo(this.getParent());
        this.setVisible(true);
    }

    /**
     * Shows the throwable's message in a warning box over this dialog.
     */
    public void onValidationError( Throwable throwable )
    {
        JOptionPane.showMessageDialog(
            this,
            throwable.getMessage(),
            "Input not valid",
            JOptionPane.WARNING_MESSAGE
        );
    }

    /**
     * Delegates to the MS/MS Data provider.
     */
    public void finish() {
        this.cppMSMSData.finish();
    }

    /**
     * Finishes the provider first, then removes any clipboard items registered through
     * removeAfterTermination.
     */
    public void cancel() {
        this.finish();
        this.doRemove();
    }

    /**
     * Runs the operation through the core with the given parameters; Ok sends its parameters here
     * when this dialog is the receiver passed to init.
     */
    @Override
    public void paramsIntroduced(ParamSpec[] params) {
        Core.getInstance().executeOperation(this.operation, null, params);
    }

    /**
     * Only stores the list; the items are removed when cancel runs.
     */
    public void removeAfterTermination(List<ClipboardItem> toRemove) {
        this.toRemove = toRemove;
    }

    private void doRemove() {
        if (this.toRemove != null) {
            // Works on a copy, so removals that change the original list cannot disturb the loop.
            final List<ClipboardItem> list = new ArrayList<>(this.toRemove);

            // Removed from last to first
            for (int i = list.size() - 1; i >= 0; i--) {
                Core.getInstance().getClipboard().removeClipboardItem(list.get(i));
            }
        }
    }

    /**
     * Table model that also renders and handles clicks for its own delete column. Rows live in a
     * LinkedHashMap from each Selection to its precomputed display values, so they keep insertion
     * order. Selection has no equals or hashCode, so two Adds with identical fields give two
     * separate rows.
     */
    private final class SelectionTableModel
        extends AbstractTableModel
        implements TableCellRenderer, MouseListener
    {
        private static final long serialVersionUID = 1L;

        private final JLabel deleteLabel;
        private final JTable table;
        private final Map<Selection, Object[]> selections;
        /**
         * Renderer used for every column except the delete column.
         */
        private final TableCellRenderer renderer;

        public SelectionTableModel(JTable table) {
            this.table = table;
            this.table.setDefaultRenderer(Selection.class, this);
            this.table.addMouseListener(this);

            this.deleteLabel = new JLabel(DELETE_ICON);
            this.deleteLabel.setToolTipText("Delete");
            this.selections = new LinkedHashMap<>();
            this.renderer = new DefaultTableCellRenderer();

            this.table.setModel(this);
        }

        /**
         * Maps a row index to its Selection by copying the keys in insertion order, which costs a
         * full copy per call; out-of-range indexes, such as the -1 that rowAtPoint gives below the
         * last row, return null.
         */
        private Selection getSelectionAt(int index) {
            if (index < 0 || index >= this.selections.size())
                return null;
            else
                return new ArrayList<>(this.selections.keySet()).get(index);
        }

        /**
         * Display values are computed once here with toArray and reused for every cell; the table
         * now has a row, so Ok is enabled.
         */
        public void addSelection(Selection selection) {
            if (selection != null) {
                this.selections.put(selection, selection.toArray());
                btnOk.setEnabled(true);
                this.fireTableDataChanged();
            }
        }

        /**
         * Removing a null or unknown selection changes nothing and fires no event; emptying the
         * table disables Ok.
         */
        public void removeSelection(Selection selection) {
            if (this.selections.remove(selection) != null) {
                if (this.selections.isEmpty())
                    btnOk.setEnabled(false);

                this.fireTableDataChanged();
            }
        }

        /**
         * Returns a copy of the keys in row order.
         */
        public List<Selection> listSelections() {
            return new ArrayList<>(this.selections.keySet());
        }

        @Override
        public String getColumnName(int column) {
            // ARRAY_NAMES has eight entries, so column 8, the delete column, gets an empty header.
            return column < Selection.ARRAY_NAMES.length ? Selection.ARRAY_NAMES[column] : "";
        }

        @Override
        public int getColumnCount() {
            // Eight data columns from Selection.toArray plus the delete column at index 8.
            return 9;
        }

        @Override
        public int getRowCount() {
            return this.selections.size();
        }

        /**
         * Column 8 returns the Selection itself; other columns read the cached display array,
         * where index i is toArray's element i.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            final Selection selection = this.getSelectionAt(rowIndex);

            if (selection == null) {
                return null;
            } else if (columnIndex == 8) {
                return selection;
            } else {
                return this.selections.get(selection)[columnIndex];
            }
        }

        /**
         * Reporting Selection.class for column 8 makes the table pick the renderer registered for
         * that class in the constructor.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == 8) {
                return Selection.class;
            } else
                return super.getColumnClass(columnIndex);
        }

        /**
         * All delete cells share the one icon label.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (column == 8) {
                return this.deleteLabel;
            }

            return this.renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        /**
         * Over column 8 the cursor becomes a hand and a click removes the row under the pointer;
         * elsewhere the cursor reverts. Only mouseClicked passes clicked as true, so pressing or
         * entering never deletes.
         */
        private void forwardEventToButton(MouseEvent e, boolean clicked) {
            final int column = this.table.columnAtPoint(e.getPoint());

            if (column == 8) {
                this.table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                if (clicked) {
                    final int row = this.table.rowAtPoint(e.getPoint());
                    final Selection selection = this.getSelectionAt(row);
                    // A click below the last row gives a null selection, which removeSelection
                    // ignores.
                    this.removeSelection(selection);
                    this.table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
                this.table.repaint();
            } else {
                this.table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                this.table.repaint();
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            this.forwardEventToButton(e, true);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            this.forwardEventToButton(e, false);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            this.forwardEventToButton(e, false);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            this.forwardEventToButton(e, false);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            this.forwardEventToButton(e, false);
        }
    }

    /**
     * Immutable record of one Add: the chosen objects, the parsed tolerances, the unify flag as
     * isUnifiable gave it at that moment, and presence as a fraction from 0 to 1.
     */
    private static final class Selection {
        /**
         * Headers for the eight values toArray returns, in the same order.
         */
        public static final String[] ARRAY_NAMES = {
            "Database", "Compound", "State", "Modification", "MS/MS", "M.P. Tolerance", "D.P. Tolerance", "Peptide Presence"
        };

        public final IDatabase database;
        public final ICompound compound;
        public final IMSMSSpectra msmsSpectra;
        public final MassPeptideToleranceType massToleranceType;
        public final float massTolerance;
        public final boolean unify;
        public final MassPeptideToleranceType databaseToleranceType;
        public final float databaseTolerance;
        public final float databasePeptidePresence;

        public Selection(
            IDatabase database, ICompound compound, IMSMSSpectra msmsSpectra,
            MassPeptideToleranceType massToleranceType, float massTolerance, boolean unify,
            MassPeptideToleranceType databaseToleranceType, float databaseTolerance, float databasePeptidePresence
        ) {
            this.database = database;
            this.compound = compound;
            this.msmsSpectra = msmsSpectra;
            this.massToleranceType = massToleranceType;
            this.massTolerance = massTolerance;
            this.unify = unify;
            this.databaseToleranceType = databaseToleranceType;
            this.databaseTolerance = databaseTolerance;
            this.databasePeptidePresence = databasePeptidePresence;
        }

        /**
         * State and modification come from the chosen spectra rather than from the radios or the
         * modification combo; each tolerance is rendered by its own type's format.
         */
        public Object[] toArray() {
            return new Object[] {
                this.database.getName(),
                this.compound.getName(),
                this.msmsSpectra.getState(),
                this.msmsSpectra.getModification().getName(),
                this.msmsSpectra.getName(),
                this.massToleranceType.format(this.massTolerance),
                this.databaseToleranceType.format(this.databaseTolerance),
                this.databasePeptidePresence
            };
        }
    }

    /**
     * Compound list for the database selected in the database model; it refills itself when that
     * selection changes and can jump to the compound nearest a mass.
     */
    private final static class CompoundComboBoxModel
        extends DefaultComboBoxModel
        implements ListDataListener
    {
        private static final long serialVersionUID = 1L;

        private final DatabaseComboBoxModel databaseModel;
        private IDatabase database;

        public CompoundComboBoxModel(DatabaseComboBoxModel databaseModel) {
            // Starts with the selected database's compounds; setCurrentDatabase below then refills
            // the list once more because the database field is still null.
            super(new Vector<ICompound>(databaseModel.getSelectedItem()));
            this.databaseModel = databaseModel;
            this.databaseModel.addListDataListener(this);

            this.setCurrentDatabase(this.databaseModel.getSelectedItem());
        }

        /**
         * Linear scan for the smallest absolute mass difference; ties keep the earlier compound
         * because the test is strict. For compounds of mass 100 and 105 and a mass of 103, the
         * differences are 3 and 2, so 105 is selected. An empty database selects nothing, and
         * reselecting the current compound is skipped.
         */
        public final synchronized void changeCompound(float mass) {
            ICompound nearest = null;
            float difference = Float.MAX_VALUE;

            for (ICompound compound : this.database) {
                float compoundDiff = Math.abs(mass - compound.getMass());

                if (compoundDiff < difference) {
                    nearest = compound;
                    difference = compoundDiff;
                }
            }

            if (nearest != null && this.getSelectedItem() != nearest) {
                this.setSelectedItem(nearest);
            }
        }

        @Override
        public ICompound getSelectedItem() {
            return (ICompound) super.getSelectedItem();
        }

        /**
         * Refills only when a different database object is given; the comparison is by identity.
         */
        @SuppressWarnings("unchecked")
        private final synchronized void setCurrentDatabase(IDatabase database) {
            if (this.database != database) {
                this.database = database;
                // removeAllElements clears the selection, and DefaultComboBoxModel selects the
                // first element added to an empty list, so the first compound becomes selected and
                // the spectra model hears the change.
                this.removeAllElements();

                for (ICompound compound : this.database) {
                    this.addElement(compound);
                }
            }
        }

        @Override
        public void intervalAdded(ListDataEvent e) {}

        @Override
        public void intervalRemoved(ListDataEvent e) {}

        /**
         * Any change event from the database model refills the list, but only when its selected
         * database differs from the one shown.
         */
        @Override
        public void contentsChanged(ListDataEvent e) {
            if (this.database != this.databaseModel.getSelectedItem()) {
                this.setCurrentDatabase(this.databaseModel.getSelectedItem());
            }
        }
    }

    /**
     * Spectra list for the selected compound that keeps its selection in step with the
     * modification and compound state models. It listens to itself and to three other models and
     * tells them apart by event source.
     */
    private final static class MSMSSpectraComboBoxModel
        extends DefaultComboBoxModel
        implements ListDataListener
    {
        private static final long serialVersionUID = 1L;

        private final CompoundComboBoxModel compoundModel;
        private final ModificationsComboBoxModel modificationsModel;
        private final CompoundStateComboBoxModel compoundStateModel;

        private ICompound currentCompound;
        /**
         * True while this model pushes its own selection into the modification and state models,
         * so the events this raises do not call updateSelection and overwrite that selection.
         */
        private boolean disableUpdate;

        public MSMSSpectraComboBoxModel(
            CompoundComboBoxModel compoundModel,
            ModificationsComboBoxModel modificationsModel,
            CompoundStateComboBoxModel compoundStateModel
        ) {
            // Starts with the spectra of the compound selected when the model is built.
            super(new Vector<IMSMSSpectra>(compoundModel.getSelectedItem().getMSMS()));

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
         * Refills from the compound model's current selection when the compound object changes;
         * the first spectra added becomes selected, which raises this model's own change event.
         */
        @SuppressWarnings("unchecked")
        private synchronized void setCurrentCompound(ICompound compound) {
            if (this.currentCompound != compound) {
                this.currentCompound = compound;
                this.removeAllElements();

                for (IMSMSSpectra spectra : this.compoundModel.getSelectedItem().getMSMS()) {
                    this.addElement(spectra);
                }
            }
        }

        /**
         * Selects the current compound's spectra for the chosen state and modification, unless
         * this model's own update is in progress.
         */
        private synchronized void updateSelection() {
            if (!this.disableUpdate) {
                final IModification modification = this.modificationsModel.getSelectedItem();
                final CompoundState state = this.compoundStateModel.getSelectedItem();

                this.setSelectedItem(this.currentCompound.getMSMS().getMSMSSpectra(state, modification));
            }
        }

        @Override
        public void intervalAdded(ListDataEvent e) {}

        @Override
        public void intervalRemoved(ListDataEvent e) {}

        @Override
        public void contentsChanged(ListDataEvent e) {
            // This model's own selection changed: copy the chosen spectra's modification and state
            // into their models with updates switched off.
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
}
