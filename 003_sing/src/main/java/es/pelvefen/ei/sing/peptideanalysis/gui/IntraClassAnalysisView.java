/*
 * Shows a table of peak masses (model column 0) against one value column per sample, displayed as
 * percentages, and lets the user filter and highlight peaks that set one sample apart from the
 * rest. Each filter control's listener leads to filterTable. That method rebuilds the shared
 * isPresent and isDifferent maps and the pass/fail maps, then installs a RowFilter on the table.
 * PresenceHighlighter reads the same mass-keyed maps to color and embolden cells. Double-clicking
 * a mass cell reorders the sample columns by that row's values, and the filtersDisabled flag lets
 * clearFilters reset every control before one final refilter.
 */
package es.pelvefen.ei.sing.peptideanalysis.gui;

import es.pelvefen.ei.aibench.workbench.inputgui.Common;
import es.pelvefen.ei.sing.peptideanalysis.Constants;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.swingx.testfilters.GreaterOrEqualsTester;
import es.pelvefen.ei.sing.swingx.testfilters.LowerOrEqualsTester;
import es.pelvefen.ei.sing.swingx.testfilters.TestRowFilter;
import es.pelvefen.ei.sing.swingx.testfilters.Tester;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.RowFilter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.action.AbstractActionExt;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Swing panel with the filterable CSVTable in the center and a right-hand column holding the
 * miscellaneous actions above the filter tabs. The first tab offers per-sample modes chosen by
 * radio buttons; the second offers group filters driven by per-sample In and Not In checkboxes.
 */
public class IntraClassAnalysisView extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Label templates for the Group tab; the %d receives 100 minus the inverted In slider value,
     * or the Not In slider value as is.
     */
    private static final String LABEL_IN_SAMPLE = "\"In\" means at least %d%% of" + " replicates.";
    private static final String LABEL_NOT_IN_SAMPLE = "\"Not In\" means at most" + " %d%% of replicates.";
    /**
     * Client-property key under which each In and Not In checkbox stores its sample's model column
     * index, read back by filterTable.
     */
    private static final String PROPERTY_SAMPLE_INDEX = "Sample Index";
    /**
     * Tab titles only; filterTable and the tab listener tell the tabs apart by index, 0 for
     * Individual and 1 for Group.
     */
    private static final String KEY_CONTINUOUS_FILTERS = "Individual";
    private static final String KEY_DISCRETE_FILTERS = "Group";
    private static final String HYPOTHESIS_FORMAT = "<HTML>%s</HTML>";

    /**
     * Names of the per-sample filter modes; the first three also serve as CardLayout keys in
     * slidersRangePanel, and currentFilter holds one of the four.
     */
    private static final String FILTER_NONE = "None";
    private static final String FILTER_RANGE_DIFFERENCE = "Difference";
    private static final String FILTER_RANGE_THRESHOLDS = "Thresholds";
    private static final String FILTER_PRESENCE = "Presence";

    /**
     * Raw slider start values. The maximum-percentage slider is read inverted, so its default 0
     * means a presence threshold of 100%, while the minimum default 0 means absence only at
     * exactly 0%.
     */
    private static final int DEFAULT_MINIMUM_PERCENTAGE = 0;
    private static final int DEFAULT_MAXIMUM_PERCENTAGE = 0;
    /**
     * A discriminant power of 100 makes absDP round to 0, so no other sample may agree with the
     * distinguishing one.
     */
    private static final int DEFAULT_MAX_MIN_DISCRIMINANT_POWER = 100;
    private static final int DEFAULT_MINIMUM_DIFFERENCE = 100;
    private static final int DEFAULT_MIN_DIFF_DISCRIMINANT_POWER = 100;

    /**
     * Group-tab slider defaults: In is inverted, so 0 means at least 100% of replicates; Not In 0
     * means at most 0%.
     */
    private static final int DEFAULT_INCLUDED_IN = 0;
    private static final int DEFAULT_NOT_INCLUDED_IN = 0;

    /**
     * Export converter for value cells: a Float percentage is divided by 100 and written with four
     * decimals, so 37.5 becomes 0.3750 (decimal separator per the default locale); any other value
     * passes through unchanged.
     */
    private static final CSVTransferHandler.Converter CONVERTER = new CSVTransferHandler.Converter() {

	@Override
	public Object convert(Object value) {
	    if (value instanceof Float) {
		Float floatValue = (Float) value;
		value = String.format("%.4f", floatValue / 100f);
	    }
	    return value;
	}

    };

    /**
     * Source result; its matrix, sample count and field names are read in the constructor.
     */
    private final IntersectedStrainResult intersectedSamples;
    /**
     * Row-major matrix: index 0 of each row holds the peak mass as a Float and indices 1.. hold
     * one Float or null per sample, in the same order as the table's model columns.
     */
    private final Object[][] data;
    /**
     * Pass/fail per mass for the Difference mode, rebuilt by updateFilterMinimumDifferences and
     * read by the row filter's tester. Being keyed by mass, rows with equal masses share one
     * entry.
     */
    private final Map<Float, Boolean> minimumDifferenciesFiltering;
    /**
     * Pass/fail per mass for the Thresholds mode, rebuilt by updateFilterRanges and read the same
     * way.
     */
    private final Map<Float, Boolean> rangeFiltering;
    /**
     * Per mass, one state per sample at index modelColumn - 1: true (red cell), false (green cell)
     * or null (default background). Cleared on each filterTable and filled by the active mode;
     * when no mode fills it, no cell is colored.
     */
    private final Map<Float, Boolean[]> isPresent;
    /**
     * Per mass, whether each sample is the one that distinguishes the row; PresenceHighlighter
     * bolds those cells. Only the two Individual modes fill it.
     */
    private final Map<Float, Boolean[]> isDifferent;
    private final int countSamples;

    /**
     * Column identifiers captured at construction in the initial order; sortByRow starts from them
     * and ResetColumnOrder restores them.
     */
    private final Object[] columnIdentifiers;

    /**
     * Model column of the i-th sample, i + 1, because column 0 is the mass.
     */
    private final int[] modelIndices;

    /**
     * Model row last sorted ascending by sortByRow, or -1; a second double-click on the same row
     * sorts it descending and resets this.
     */
    private int sortedRow = -1;
    /**
     * Active Individual mode, or FILTER_PRESENCE while the Group tab is shown; starts at
     * Thresholds to match rbAdvanced being preselected.
     */
    private String currentFilter = FILTER_RANGE_THRESHOLDS;

    /**
     * Set by clearFilters so the listeners fired by its many resets skip filtering until its final
     * call.
     */
    private boolean filtersDisabled = false;

    private final JPanel panelRight = new JPanel(new BorderLayout(0, 5));

    private final JTabbedPane tpFilters = new JTabbedPane();

    private final JLabel lblTotalPeaks = new JLabel();
    private final JTextPane txtHypothesisDifference = new JTextPane();
    private final JTextPane txtHypothesisThreshold = new JTextPane();
    private final CSVTable table;

    /**
     * One In checkbox per sample, parallel to chkNotInSamples; checking either box of a pair
     * clears the other.
     */
    private final JCheckBox[] chkInSamples;

    private final JCheckBox[] chkNotInSamples;

    /**
     * Group In slider, laid out right to left and read inverted: value v means at least 100 - v
     * percent.
     */
    private final JSlider sldInSamples = new JSlider(
	    new DefaultBoundedRangeModel());

    private final JSlider sldNotInSamples = new JSlider(
	    new DefaultBoundedRangeModel());

    /**
     * Switches the Individual tab body between the None, Difference and Thresholds cards.
     */
    private final CardLayout layoutRangePanel = new CardLayout();
    private final JPanel slidersRangePanel = new JPanel(layoutRangePanel);

    private final JSlider sldMinimumDifference = new JSlider(
	    new DefaultBoundedRangeModel());
    private final JSlider sldMinDiffDiscriminantPower = new JSlider(
	    new DefaultBoundedRangeModel());
    /**
     * Radio buttons choosing the Individual mode; createRangeFilterPanel puts them in one
     * ButtonGroup so only one is selected.
     */
    private final JRadioButton rbNone = new JRadioButton(FILTER_NONE, false);

    private final JRadioButton rbBasic = new JRadioButton(
	    FILTER_RANGE_DIFFERENCE, false);
    private final JRadioButton rbAdvanced = new JRadioButton(
	    FILTER_RANGE_THRESHOLDS, true);

    /**
     * Absence threshold for Thresholds mode, used directly: a sample is absent at or below this
     * value.
     */
    private final JSlider sldMinimumPercentage = new JSlider(
	    new DefaultBoundedRangeModel());
    /**
     * Presence threshold slider, laid out right to left and read inverted: a sample is present at
     * or above 100 minus its value.
     */
    private final JSlider sldMaximumPercentage = new JSlider(
	    new DefaultBoundedRangeModel());
    /**
     * Discriminant power for Thresholds mode, as the percentage of other samples that must
     * contradict the distinguishing one.
     */
    private final JSlider sldMaxMinDiscriminantPower = new JSlider(
	    new DefaultBoundedRangeModel());
    private final String[] columnNames;

    /**
     * Double-clicking a cell in the mass column (model index 0) reorders the sample columns by
     * that row.
     */
    private class ColumnSorterMouseListener extends MouseAdapter {
	@Override
	public void mouseClicked(MouseEvent e) {
	    // Uses the current table selection rather than the click point to find the cell.
	    int modelColumn = IntraClassAnalysisView.this.table
		    .convertColumnIndexToModel(IntraClassAnalysisView.this.table
			    .getSelectedColumn());
	    if ((e.getClickCount() == 2) && (modelColumn == 0)) {
		IntraClassAnalysisView.this
			.sortByRow(IntraClassAnalysisView.this.table
				.getSelectedRow());
	    }
	}
    }

    /**
     * Restores the column order captured in columnIdentifiers, undoing manual drags and sortByRow.
     */
    private class ResetColumnOrder extends AbstractActionExt {
	private static final long serialVersionUID = 1L;

	public ResetColumnOrder() {
	    super("Reset Column Order");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    IntraClassAnalysisView.this.table
		    .setColumnSequence(IntraClassAnalysisView.this.columnIdentifiers);
	}
    }

    /**
     * Exports through the shared file chooser: the whole view when exportAll is true, otherwise
     * only the selected cells.
     */
    private class ExportViewToFile extends AbstractActionExt {
	private static final long serialVersionUID = 1L;
	private final boolean exportAll;

	public ExportViewToFile(boolean exportAll) {
	    super(exportAll ? "Export table" : "Export selected cells");
	    this.exportAll = exportAll;
	    // The selection-only variant starts disabled and follows the selection model, enabled only
	    // while something is selected.
	    if (!this.exportAll) {
		this.setEnabled(false);
		IntraClassAnalysisView.this.table.getSelectionModel()
			.addListSelectionListener(new ListSelectionListener() {
			    @Override
			    public void valueChanged(ListSelectionEvent e) {
				ExportViewToFile.this
					.setEnabled(!IntraClassAnalysisView.this.table
						.getSelectionModel()
						.isSelectionEmpty());
			    }
			});
	    }
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    // A shared static chooser, so its state carries over between dialogs.
	    final JFileChooser fc = Common.SINGLE_FILE_CHOOSER;
	    if (fc.showSaveDialog(IntraClassAnalysisView.this
		    .getTopLevelAncestor()) == JFileChooser.APPROVE_OPTION) {
		try {
		    if (this.exportAll) {
			IntraClassAnalysisView.this.table.exportViewToFile(fc
				.getSelectedFile());
		    } else {
			IntraClassAnalysisView.this.table
				.exportSelectionToFile(fc.getSelectedFile());
		    }
		    JOptionPane.showMessageDialog(IntraClassAnalysisView.this
			    .getTopLevelAncestor(),
			    "Data exported to file: "
				    + fc.getSelectedFile().getName(),
			    "Data Exported", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
		    // Any exception from writing is reported in an error dialog with its message and is
		    // not rethrown.
		    JOptionPane.showMessageDialog(IntraClassAnalysisView.this
			    .getTopLevelAncestor(),
			    "Error exporting data: " + ex.getMessage(), "Error",
			    JOptionPane.ERROR_MESSAGE);
		}
	    }
	}
    }

    /**
     * Listener on the i-th In checkbox: unchecks the matching Not In box so one sample is not
     * asked to be both in and out, then refilters.
     */
    private final class StrainFilterTableActionListener implements
	    ActionListener {
	private final int index;

	public StrainFilterTableActionListener(int index) {
	    this.index = index;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    // setSelected does not fire ActionListeners, so clearing the partner does not run the
	    // partner's listener in turn.
	    IntraClassAnalysisView.this.chkNotInSamples[this.index]
		    .setSelected(false);
	    IntraClassAnalysisView.this.filterTable();
	}
    }

    /**
     * Mirror of the In listener for the i-th Not In checkbox.
     */
    private final class NotInStrainFilterTableActionListener implements
	    ActionListener {
	private final int index;

	public NotInStrainFilterTableActionListener(int index) {
	    this.index = index;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    IntraClassAnalysisView.this.chkInSamples[this.index]
		    .setSelected(false);
	    IntraClassAnalysisView.this.filterTable();
	}
    }

    /**
     * Builds the table over the result's matrix and all controls, then applies the initial
     * Thresholds filter.
     */
    public IntraClassAnalysisView(IntersectedStrainResult intersectedStrain) {
	super(new BorderLayout());
	this.intersectedSamples = intersectedStrain;
	this.data = this.intersectedSamples.getMatrixData();
	this.minimumDifferenciesFiltering = new HashMap<Float, Boolean>();
	this.rangeFiltering = new HashMap<Float, Boolean>();
	this.isPresent = new HashMap<Float, Boolean[]>();
	this.isDifferent = new HashMap<Float, Boolean[]>();
	this.countSamples = this.intersectedSamples.countStrains();
	this.table = new CSVTable(this.data,
		this.intersectedSamples.getSimpleFieldNames());
	this.table.setHorizontalScrollEnabled(true);
	this.table
		.setHighlighters(new Highlighter[] { new PresenceHighlighter() });
	// Per-sample arrays are sized by the result's sample count; columnIdentifiers covers every
	// table column, mass included.
	this.chkInSamples = new JCheckBox[this.countSamples];
	this.chkNotInSamples = new JCheckBox[this.countSamples];
	this.columnNames = new String[this.countSamples];
	this.modelIndices = new int[this.countSamples];
	this.columnIdentifiers = new Object[this.table.getColumnCount()];

	// Perform actions
	this.createIncludedCheckboxes();
	this.createColumnIdentifiers();

	this.txtHypothesisDifference.setContentType("text/html");
	this.txtHypothesisThreshold.setContentType("text/html");
	this.txtHypothesisDifference.setEditable(false);
	this.txtHypothesisThreshold.setEditable(false);
	this.panelRight.add(this.createPanelMiscelanea(), BorderLayout.NORTH);
	this.panelRight.add(this.createPanelFilters(), BorderLayout.CENTER);

	// Main container
	this.add(new JScrollPane(this.table), BorderLayout.CENTER);
	this.add(this.panelRight, BorderLayout.EAST);

	this.table.addMouseListener(new ColumnSorterMouseListener());
	this.table.disableColumVisibilityActions();
	// Slider, radio and tab listeners are attached after their initial values are set, so nothing
	// is filtered during construction until this call.
	this.filterTable(); // First filter
    }

    private final JPanel createPanelMiscelanea() {
	// Five grid rows: the count label and four action buttons.
	JPanel panelMiscelanea = new JPanel(new GridLayout(5, 1));
	JXTitledPanel panel = new JXTitledPanel("Miscelanea", panelMiscelanea);
	// Count before any filter; filterTable rewrites this label each time it runs.
	this.lblTotalPeaks.setText(String.format(
		"Total peaks after filtering: %d/%d",
		this.table.getRowCount(), this.table.getModel().getRowCount()));
	panelMiscelanea.add(this.lblTotalPeaks);
	panelMiscelanea.add(new JButton(new AbstractActionExt("Clear Filters") {
	    private static final long serialVersionUID = 1L;

	    @Override
	    public void actionPerformed(ActionEvent e) {
		IntraClassAnalysisView.this.clearFilters();
	    }
	}));
	panelMiscelanea.add(new JButton(new ResetColumnOrder()));
	panelMiscelanea.add(new JButton(new ExportViewToFile(true)));
	panelMiscelanea.add(new JButton(new ExportViewToFile(false)));
	return panel;
    }

    /**
     * Builds the two filter tabs. Switching tabs updates currentFilter and refilters, because
     * filterTable picks the filter kind from the selected tab index.
     */
    private final JPanel createPanelFilters() {
	JXTitledPanel panel = new JXTitledPanel("Filters", this.tpFilters);
	Border border = BorderFactory.createEmptyBorder(4, 4, 4, 4);
	JPanel panelRangeFilterContainer = new JPanel();
	JPanel panelRangeFilter = this.createRangeFilterPanel();
	JPanel panelDiscreteFilter = this.createDiscreteFilterPanel();
	panelDiscreteFilter.setBorder(border);
	panelRangeFilterContainer.setBorder(border);
	panelRangeFilterContainer.add(panelRangeFilter);
	this.tpFilters.addTab(KEY_CONTINUOUS_FILTERS, panelRangeFilterContainer);
	this.tpFilters.addTab(KEY_DISCRETE_FILTERS, panelDiscreteFilter);
	this.tpFilters.setSelectedIndex(0);
	this.tpFilters.addChangeListener(new ChangeListener() {
	    @Override
	    public void stateChanged(ChangeEvent e) {
		// Back on the Individual tab, the mode comes from whichever radio is still selected, since
		// the radio listener runs only when a radio changes.
		if (IntraClassAnalysisView.this.tpFilters.getSelectedIndex() == 0) {
		    if (IntraClassAnalysisView.this.rbNone.isSelected()) {
			IntraClassAnalysisView.this.currentFilter = FILTER_NONE;
		    } else if (IntraClassAnalysisView.this.rbBasic.isSelected()) {
			IntraClassAnalysisView.this.currentFilter = FILTER_RANGE_DIFFERENCE;
		    } else if (IntraClassAnalysisView.this.rbAdvanced
			    .isSelected()) {
			IntraClassAnalysisView.this.currentFilter = FILTER_RANGE_THRESHOLDS;
		    }
		} else if (IntraClassAnalysisView.this.tpFilters.getSelectedIndex() == 1) {
		    IntraClassAnalysisView.this.currentFilter = FILTER_PRESENCE;
		}
		IntraClassAnalysisView.this.filterTable();
	    }
	});
	return panel;
    }

    /**
     * Builds the Individual tab: a radio row choosing None, Difference or Thresholds, and a
     * CardLayout showing that mode's explanation and sliders. The listeners keep labels in sync
     * and refilter on each change.
     */
    private final JPanel createRangeFilterPanel() {
	JPanel panelRanges = new JPanel(new BorderLayout());
	// Number of other samples each sample is compared with; the labels show the share the power
	// slider asks for, e.g. 5 samples give 4 and 75% shows as (3/4).
	final int discriminantStrains = this.countSamples - 1;
	ButtonGroup bgRange = new ButtonGroup();
	bgRange.add(this.rbNone);
	bgRange.add(this.rbBasic);
	bgRange.add(this.rbAdvanced);
	JPanel buttonsPanel = new JPanel(new GridLayout(1, 3, 0, 2));
	buttonsPanel.add(this.rbNone);
	buttonsPanel.add(this.rbBasic);
	buttonsPanel.add(this.rbAdvanced);
	JPanel panelNone = new JPanel();
	JPanel panelDifference = new JPanel(new BorderLayout());
	JPanel panelSldDifference = new JPanel(new GridLayout(6, 1, 0, 2));
	final JLabel lblMinimumDifference = new JLabel(
		"Minimum Difference: " + DEFAULT_MINIMUM_DIFFERENCE + "%");
	final JLabel lblMinDiffDiscriminantPower = new JLabel(
		String.format("Discriminant Power: %d%% (%d/%d)",
			100, Math.round((discriminantStrains) * 1),
			(discriminantStrains)));
	this.sldMinimumDifference.setValue(DEFAULT_MINIMUM_DIFFERENCE);
	this.sldMinDiffDiscriminantPower.setValue(100);
	this.txtHypothesisDifference
		.setText(String
			.format(HYPOTHESIS_FORMAT,
				"Find those peaks whose intra-sample<br>"
					+ "presence is abnormally different in one<br>"
					+ "sample (in bold) vs. others.<br> You can customize"
					+ " this difference (min)<br> and how many of the remaining"
					+ " samples<br> should be different."));
	panelSldDifference.add(lblMinimumDifference);
	panelSldDifference.add(this.sldMinimumDifference);
	panelSldDifference.add(lblMinDiffDiscriminantPower);
	panelSldDifference.add(this.sldMinDiffDiscriminantPower);
	panelSldDifference.add(new JPanel());
	panelSldDifference.add(new JPanel());
	JPanel panelRange = new JPanel(new BorderLayout());
	JPanel panelSldRange = new JPanel(new GridLayout(6, 1, 0, 2));
	final JLabel lblMaximumPercentage = new JLabel(
		"Min. replicas for considering presence: "
			+ (100 - DEFAULT_MAXIMUM_PERCENTAGE) + "%");
	final JLabel lblMinimumPercentage = new JLabel(
		"Max. replicas for considering abscence: "
			+ DEFAULT_MINIMUM_PERCENTAGE + "%");
	final JLabel lblMaxMinDiscriminantPower = new JLabel(
		String.format("Discriminant Power: %d%% (%d/%d)",
			100, Math.round((discriminantStrains) * 1),
			(discriminantStrains)));
	this.sldMinimumPercentage.setValue(DEFAULT_MINIMUM_PERCENTAGE);
	this.sldMaximumPercentage.setValue(DEFAULT_MAXIMUM_PERCENTAGE);
	this.sldMaxMinDiscriminantPower.setValue(100);
	this.sldMaximumPercentage
		.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	this.txtHypothesisThreshold
		.setText(String
			.format(HYPOTHESIS_FORMAT,
				"Find those peaks which are present<br>"
					+ "(or not) in one sample (in bold) vs. the others.<br>"
					+ " You can customize the meaning of<br> "
					+ "'presence' and the meaning of 'abscence'<br>"
					+ " (in percentage of replicas)."));
	panelSldRange.add(lblMaximumPercentage);
	panelSldRange.add(this.sldMaximumPercentage);
	panelSldRange.add(lblMinimumPercentage);
	panelSldRange.add(this.sldMinimumPercentage);
	panelSldRange.add(lblMaxMinDiscriminantPower);
	panelSldRange.add(this.sldMaxMinDiscriminantPower);
	panelDifference.add(this.txtHypothesisDifference, BorderLayout.NORTH);
	panelDifference.add(panelSldDifference, BorderLayout.CENTER);
	panelRange.add(this.txtHypothesisThreshold, BorderLayout.NORTH);
	panelRange.add(panelSldRange, BorderLayout.CENTER);
	this.slidersRangePanel.setBorder(BorderFactory.createEmptyBorder(5, 2,
		0, 2));
	this.slidersRangePanel
		.add(panelNone, FILTER_NONE);
	this.slidersRangePanel.add(
		panelDifference,
		FILTER_RANGE_DIFFERENCE);
	this.slidersRangePanel.add(
		panelRange,
		FILTER_RANGE_THRESHOLDS);
	// Starts on the Thresholds card to match rbAdvanced and currentFilter.
	this.layoutRangePanel
		.show(this.slidersRangePanel,
			FILTER_RANGE_THRESHOLDS);
	panelRanges.add(buttonsPanel, BorderLayout.NORTH);
	panelRanges.add(this.slidersRangePanel, BorderLayout.CENTER);
	panelRanges.add(new JPanel(), BorderLayout.SOUTH);
	// As a ChangeListener it also runs on rollover, press and for the radio being deselected; each
	// run reads which radio is selected, shows that card and refilters.
	ChangeListener radioListener = new ChangeListener() {
	    @Override
	    public void stateChanged(ChangeEvent e) {
		if (IntraClassAnalysisView.this.rbNone.isSelected()) {
		    IntraClassAnalysisView.this.layoutRangePanel.show(
			    IntraClassAnalysisView.this.slidersRangePanel,
			    FILTER_NONE);
		    IntraClassAnalysisView.this.currentFilter = FILTER_NONE;
		} else if (IntraClassAnalysisView.this.rbBasic.isSelected()) {
		    IntraClassAnalysisView.this.layoutRangePanel.show(
			    IntraClassAnalysisView.this.slidersRangePanel,
			    FILTER_RANGE_DIFFERENCE);
		    IntraClassAnalysisView.this.currentFilter = FILTER_RANGE_DIFFERENCE;
		} else if (IntraClassAnalysisView.this.rbAdvanced.isSelected()) {
		    IntraClassAnalysisView.this.layoutRangePanel.show(
			    IntraClassAnalysisView.this.slidersRangePanel,
			    FILTER_RANGE_THRESHOLDS);
		    IntraClassAnalysisView.this.currentFilter = FILTER_RANGE_THRESHOLDS;
		}
		IntraClassAnalysisView.this.filterTable();
	    }
	};
	this.rbNone.addChangeListener(radioListener);
	this.rbBasic.addChangeListener(radioListener);
	this.rbAdvanced.addChangeListener(radioListener);

	this.sldMinDiffDiscriminantPower
		.addChangeListener(new ChangeListener() {
		    @Override
		    public void stateChanged(ChangeEvent e) {
			// Example: 4 other samples at 50% show (2/4), since round(4 * 0.5) = 2.
			lblMinDiffDiscriminantPower.setText(String.format(
				"Discriminant Power: %d%% (%d/%d)",
				IntraClassAnalysisView.this.sldMinDiffDiscriminantPower
					.getValue(), Math
					.round((discriminantStrains)
						* (IntraClassAnalysisView.this.sldMinDiffDiscriminantPower
							.getValue() / 100f)),
				(discriminantStrains)));
			IntraClassAnalysisView.this.filterTable();
		    }
		});

	// The difference is in percentage points; createRangeFilter reads this slider as a float.
	this.sldMinimumDifference.addChangeListener(new ChangeListener() {
	    @Override
	    public void stateChanged(ChangeEvent e) {
		lblMinimumDifference.setText("Minimum Difference: "
			+ IntraClassAnalysisView.this.sldMinimumDifference
				.getValue() + "%");
		IntraClassAnalysisView.this.filterTable();
	    }
	});

	// Same label update as the Difference power slider, for the Thresholds mode.
	this.sldMaxMinDiscriminantPower.addChangeListener(new ChangeListener() {
	    @Override
	    public void stateChanged(ChangeEvent e) {
		lblMaxMinDiscriminantPower.setText(String.format(
			"Discriminant Power: %d%% (%d/%d)",
			IntraClassAnalysisView.this.sldMaxMinDiscriminantPower
				.getValue(), Math.round((discriminantStrains)
				* (IntraClassAnalysisView.this.sldMaxMinDiscriminantPower
					.getValue() / 100f)),
			(discriminantStrains)));
		IntraClassAnalysisView.this.filterTable();
	    }
	});

	// Keeps the absence threshold below the presence threshold, i.e. the two raw slider values
	// summing below 100. At 100 it resets the pair to 0 and 99, and those setValue calls re-enter
	// the listeners, which update labels and refilter. Otherwise, e.g. maximum 30 (presence at
	// 70%) with minimum 75 pulls the minimum down to 69.
	this.sldMaximumPercentage.addChangeListener(new ChangeListener() {
	    @Override
	    public void stateChanged(ChangeEvent e) {
		if (IntraClassAnalysisView.this.sldMaximumPercentage.getValue() >= 100) {
		    IntraClassAnalysisView.this.sldMinimumPercentage.setValue(0);
		    IntraClassAnalysisView.this.sldMaximumPercentage.setValue(99);
		} else {
		    if (IntraClassAnalysisView.this.sldMinimumPercentage
			    .getValue() >= 100
			    - IntraClassAnalysisView.this.sldMaximumPercentage
				    .getValue()) {
			IntraClassAnalysisView.this.sldMinimumPercentage
				.setValue(100 - IntraClassAnalysisView.this.sldMaximumPercentage
					.getValue() - 1);
		    }
		    lblMaximumPercentage
			    .setText("Min. replicas for considering presence: "
				    + (100 - IntraClassAnalysisView.this.sldMaximumPercentage
					    .getValue()) + "%");
		    IntraClassAnalysisView.this.filterTable();
		}
	    }
	});

	// Mirror rule: raising the absence threshold to meet the presence threshold pushes the maximum
	// slider down, e.g. minimum 75 with maximum 30 sets the maximum to 24. The partner's listener
	// also refilters, so a coupled change filters twice.
	this.sldMinimumPercentage.addChangeListener(new ChangeListener() {
	    @Override
	    public void stateChanged(ChangeEvent e) {
		if (IntraClassAnalysisView.this.sldMinimumPercentage.getValue() >= 100) {
		    IntraClassAnalysisView.this.sldMaximumPercentage.setValue(0);
		    IntraClassAnalysisView.this.sldMinimumPercentage.setValue(99);
		} else {
		    if (IntraClassAnalysisView.this.sldMinimumPercentage
			    .getValue() >= 100
			    - IntraClassAnalysisView.this.sldMaximumPercentage
				    .getValue()) {
			IntraClassAnalysisView.this.sldMaximumPercentage
				.setValue(100 - IntraClassAnalysisView.this.sldMinimumPercentage
					.getValue() - 1);
		    }
		    lblMinimumPercentage
			    .setText("Max. replicas for considering absence: "
				    + IntraClassAnalysisView.this.sldMinimumPercentage
					    .getValue() + "%");
		    IntraClassAnalysisView.this.filterTable();
		}
	    }
	});
	return panelRanges;
    }

    /**
     * Builds the Group tab: the In and Not In sliders above a scrolling grid with one row per
     * sample holding its name and both checkboxes.
     */
    private final JPanel createDiscreteFilterPanel() {
	JPanel panelFilter = new JPanel(new BorderLayout());
	JPanel panelUp = new JPanel(new GridLayout(4, 1, 0, 2));
	JPanel panelDown = new JPanel(new BorderLayout());
	JPanel panelStrains = new JPanel(new GridBagLayout());
	panelStrains.setBackground(Color.black);
	final JLabel lblSlideIncludedIn = new JLabel(String.format(LABEL_IN_SAMPLE,
		100 - DEFAULT_INCLUDED_IN));
	final JLabel lblSlideNotIncludedIn = new JLabel(String.format(
		LABEL_NOT_IN_SAMPLE, DEFAULT_NOT_INCLUDED_IN));
	this.sldInSamples.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	this.sldInSamples.setValue(DEFAULT_INCLUDED_IN);
	this.sldNotInSamples.setValue(DEFAULT_NOT_INCLUDED_IN);
	panelUp.add(lblSlideIncludedIn);
	panelUp.add(this.sldInSamples);
	panelUp.add(lblSlideNotIncludedIn);
	panelUp.add(this.sldNotInSamples);
	JLabel lblStrain = new JLabel("Sample", SwingConstants.CENTER);
	JLabel lblIn = new JLabel("In", SwingConstants.CENTER);
	JLabel lblNotIn = new JLabel("Not In", SwingConstants.CENTER);
	lblStrain.setForeground(Color.white);
	lblIn.setForeground(Color.white);
	lblNotIn.setForeground(Color.white);
	GridBagConstraints gbc1 = new GridBagConstraints();
	GridBagConstraints gbc2 = new GridBagConstraints();
	GridBagConstraints gbc3 = new GridBagConstraints();
	gbc1.gridx = 0;
	gbc1.gridy = GridBagConstraints.RELATIVE;
	gbc1.fill = GridBagConstraints.BOTH;
	gbc1.insets = new Insets(0, 1, 1, 0);
	gbc1.weightx = 0.9f;
	gbc2.gridx = 1;
	gbc2.anchor = GridBagConstraints.CENTER;
	gbc2.gridy = GridBagConstraints.RELATIVE;
	gbc2.fill = GridBagConstraints.BOTH;
	gbc2.weightx = 0.05f;
	gbc2.insets = new Insets(0, 1, 1, 0);
	gbc3.gridx = 2;
	gbc3.anchor = GridBagConstraints.CENTER;
	gbc3.gridy = GridBagConstraints.RELATIVE;
	gbc3.fill = GridBagConstraints.BOTH;
	gbc3.weightx = 0.05f;
	gbc3.insets = new Insets(0, 1, 1, 0);
	lblStrain.setFont(lblStrain.getFont().deriveFont(Font.BOLD));
	lblIn.setFont(lblStrain.getFont().deriveFont(Font.BOLD));
	lblNotIn.setFont(lblStrain.getFont().deriveFont(Font.BOLD));
	panelStrains.add(lblStrain, gbc1);
	panelStrains.add(lblIn, gbc2);
	panelStrains.add(lblNotIn, gbc3);
	// With fixed gridx and RELATIVE gridy, each add goes below the previous component in that
	// column, so a sample's label and its two checkboxes share a row.
	for (int i = 0; i < this.countSamples; i++) {
	    JLabel lbl = new JLabel(this.columnNames[i], SwingConstants.LEFT);
	    lbl.setOpaque(true);
	    panelStrains.add(lbl, gbc1);
	    panelStrains.add(this.chkInSamples[i], gbc2);
	    panelStrains.add(this.chkNotInSamples[i], gbc3);
	}
	panelDown.add(panelStrains, BorderLayout.NORTH);

	JScrollPane scrollPanelDown = new JScrollPane(panelDown,
		ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	scrollPanelDown.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createEmptyBorder(10, 2, 0, 2),
		scrollPanelDown.getBorder()));
	panelFilter.add(panelUp, BorderLayout.NORTH);
	panelFilter.add(scrollPanelDown, BorderLayout.CENTER);
	// Same coupling as the threshold sliders: the In threshold (100 - In value) stays above the
	// Not In value. E.g. In 10 (at least 90%) with Not In 95 sets Not In to 89.
	this.sldInSamples.addChangeListener(new ChangeListener() {

	    @Override
	    public void stateChanged(ChangeEvent e) {
		if (IntraClassAnalysisView.this.sldInSamples.getValue() >= 100) {
		    IntraClassAnalysisView.this.sldNotInSamples.setValue(0);
		    IntraClassAnalysisView.this.sldInSamples.setValue(99);
		} else {
		    if (IntraClassAnalysisView.this.sldNotInSamples.getValue() >= 100
			    - IntraClassAnalysisView.this.sldInSamples
				    .getValue()) {
			IntraClassAnalysisView.this.sldNotInSamples
				.setValue(100
					- IntraClassAnalysisView.this.sldInSamples
						.getValue() - 1);
		    }
		    lblSlideIncludedIn.setText(String.format(
			    LABEL_IN_SAMPLE,
			    100
				    - IntraClassAnalysisView.this.sldInSamples
					    .getValue()));
		    IntraClassAnalysisView.this.filterTable();
		}
	    }
	});

	// Mirror for Not In: e.g. Not In 95 with In 10 sets In to 4, keeping "at least 96%" above "at
	// most 95%".
	this.sldNotInSamples.addChangeListener(new ChangeListener() {

	    @Override
	    public void stateChanged(ChangeEvent e) {
		if (IntraClassAnalysisView.this.sldNotInSamples.getValue() >= 100) {
		    IntraClassAnalysisView.this.sldInSamples.setValue(0);
		    IntraClassAnalysisView.this.sldNotInSamples.setValue(99);
		} else {
		    if (IntraClassAnalysisView.this.sldNotInSamples.getValue() >= 100
			    - IntraClassAnalysisView.this.sldInSamples
				    .getValue()) {
			IntraClassAnalysisView.this.sldInSamples
				.setValue(100
					- IntraClassAnalysisView.this.sldNotInSamples
						.getValue() - 1);
		    }
		    lblSlideNotIncludedIn.setText(String.format(
			    LABEL_NOT_IN_SAMPLE,
			    IntraClassAnalysisView.this.sldNotInSamples
				    .getValue()));
		    IntraClassAnalysisView.this.filterTable();
		}
	    }
	});
	return panelFilter;
    }

    /**
     * Thresholds mode. A sample is present at or above maximum and absent at or below minimum; it
     * distinguishes the row when at most absDP other non-null samples fail to contradict it. Fills
     * isPresent, isDifferent and rangeFiltering, and a row passes when any sample distinguishes
     * it.
     */
    private final synchronized void updateFilterRanges(float maximum,
	    float minimum, float discriminantPower) {
	this.isPresent.clear();
	this.isDifferent.clear();
	this.rangeFiltering.clear();
	// Number of other samples allowed to agree. E.g. 5 samples at power 75 give round(4 * 0.25) =
	// 1, and power 100 gives 0.
	int absDP = Math.round((this.countSamples - 1)
		* (1f - discriminantPower / 100f));

	// No discriminant power required: every row passes the filter.
	if (absDP == (this.countSamples - 1)) {
	    for (Object[] row : this.data) {
		this.rangeFiltering.put((Float) row[0], true);
	    }
	    return;
	}

	for (Object[] row : this.data) {
	    // Peak Mass
	    Float mass = (Float) row[0];

	    // Whether any sample differs from the others for this row.
	    boolean validRow = false;

	    // Peaks information for peak in all strain
	    Boolean[] presence = new Boolean[row.length - 1];
	    Boolean[] different = new Boolean[row.length - 1];

	    for (int i = 1; i < row.length; i++) {
		if (row[i] == null) {
		    presence[i - 1] = null;
		    different[i - 1] = null;
		    continue;
		}
		// Number of other samples that do not differ from this one
		int nonDifferingStrains = 0;
		// Value in this strain
		float valueI = (Float) row[i];
		// Present sample: another sample agrees unless it is at or below the absence threshold, so
		// values strictly above minimum count. This branch is tested first, which matters only if
		// minimum reached maximum; the slider coupling keeps minimum below.
		if (valueI >= maximum) {
		    presence[i - 1] = true;
		    for (int j = 1; j < row.length; j++) {
			if ((i != j) && (row[j] != null)) {
			    float valueJ = ((Float) row[j]).floatValue();
			    if (valueJ > minimum) {
				nonDifferingStrains++;
			    }
			}
		    }
		    // Example with absDP 0, maximum 100, minimum 0 and values [100, 0, 0]: sample 1 is
		    // present and no other exceeds 0, so the count is 0, it is different and the row
		    // passes.
		    if (nonDifferingStrains <= absDP) {
			validRow = true;
			different[i - 1] = true;
		    } else {
			different[i - 1] = false;
		    }
		} else if (valueI <= minimum) {
		    // Absent sample: another agrees unless it reaches the presence threshold, so values
		    // below maximum count. In the same example each 0 sees the other 0, count 1, so
		    // neither is different.
		    presence[i - 1] = false;
		    for (int j = 1; j < row.length; j++) {
			if ((i != j) && (row[j] != null)) {
			    float valueJ = ((Float) row[j]).floatValue();
			    if (valueJ < maximum) {
				nonDifferingStrains++;
			    }
			}
		    }
		    if (nonDifferingStrains <= absDP) {
			validRow = true;
			different[i - 1] = true;
		    } else {
			different[i - 1] = false;
		    }
		} else {
		    // Between the thresholds a sample is neither present nor absent and cannot distinguish
		    // the row.
		    presence[i - 1] = null;
		    different[i - 1] = null;
		}
	    }
	    // Arrays are indexed by model column - 1, as PresenceHighlighter reads them.
	    this.isPresent.put(mass, presence);
	    this.isDifferent.put(mass, different);
	    this.rangeFiltering.put(mass, validRow);
	}
    }

    /**
     * Difference mode. Sample i distinguishes the row when at most absDP other non-null samples
     * lie strictly closer than difference to it. Distinguishing samples are stored as present and
     * different (red, bold), the others as absent (green); null samples keep a null entry.
     */
    private final synchronized void updateFilterMinimumDifferences(
	    float difference, float discriminantPower) {
	this.isPresent.clear();
	this.isDifferent.clear();
	this.minimumDifferenciesFiltering.clear();
	int absDP = Math.round((this.countSamples - 1)
		* (1f - discriminantPower / 100f));
	// No discriminant power required: every row passes the filter.
	if (absDP == (this.countSamples - 1)) {
	    // Here presence is all null and different all false, so every mass passes and cells keep
	    // their default look.
	    for (Object[] row : this.data) {
		Float mass = (Float) row[0]; // Row Mass Index
		// {TRUE <=> IN, FALSE <=> NOT IN, NULL <=> Unknown}
		Boolean[] presence = new Boolean[this.countSamples];
		Boolean[] different = new Boolean[this.countSamples];
		this.minimumDifferenciesFiltering.put(mass, true);
		for (int i = 0; i < presence.length; i++) {
		    presence[i] = null;
		    different[i] = false;
		}
		this.isDifferent.put(mass, different);
		this.isPresent.put(mass, presence);
	    }
	    return;
	}
	for (Object[] row : this.data) {
	    Float mass = (Float) row[0]; // Row Mass Index
	    // {TRUE <=> IN, FALSE <=> NOT IN, NULL <=> Unknown}
	    Boolean[] presence = new Boolean[this.countSamples];
	    Boolean[] different = new Boolean[this.countSamples];
	    boolean validRow = false;
	    for (int i = 1; i < row.length; i++) {
		if (row[i] == null) {
		    continue;
		}
		int nonDifferingStrains = 0;
		float valueI = (Float) row[i];
		for (int j = 1; j < row.length; j++) {
		    if ((i != j) && (row[j] != null)) {
			// Example with difference 100, absDP 0 and values [100, 0, 0]: sample 1 is 100 from
			// both, not below 100, so count 0 and it stands out; each 0 is 0 from the other, count
			// 1, so it does not.
			float diff = Math.abs(valueI
				- ((Float) row[j]).floatValue());
			if (diff < difference) {
			    nonDifferingStrains++;
			}
		    }
		}
		if (nonDifferingStrains <= absDP) {
		    validRow = true;
		    presence[i - 1] = true;
		    different[i - 1] = true;
		} else {
		    presence[i - 1] = false;
		    different[i - 1] = false;
		}
	    }
	    this.minimumDifferenciesFiltering.put(mass, validRow);
	    this.isDifferent.put(mass, different);
	    this.isPresent.put(mass, presence);
	}
    }

    /**
     * Stores the identifiers of the table's columns and sets the format and
     * converter of every value column.
     */
    private final void createColumnIdentifiers() {
	int identifierIndex = 0;
	for (TableColumn column : this.table.getColumns()) {
	    this.columnIdentifiers[identifierIndex++] = column.getIdentifier();
	}
	// Column 0, the mass, keeps its default format; each later column shows two decimals with a
	// percent sign and exports through CONVERTER.
	for (int i = 1; i < this.table.getColumnCount(); i++) {
	    this.table.setFormat(i, "%.2f%%");
	    this.table.setConverter(i, CONVERTER);
	}
    }

    /**
     * Create an "in" checkbox and an "not in" check box for any sample,
     * from the intersection.
     */
    private final void createIncludedCheckboxes() {
	TableColumnExt[] tableColumns = new TableColumnExt[this.countSamples];
	for (int i = 0; i < this.countSamples; i++) {
	    // Index in table's model for i th sample
	    this.modelIndices[i] = i + 1;
	    // The column index in the table's view.
	    int viewIndex = this.table
		    .convertColumnIndexToView(this.modelIndices[i]);
	    // Column name
	    this.columnNames[i] = this.table.getColumnName(viewIndex);
	    tableColumns[i] = this.table.getColumnExt(viewIndex);
	}
	for (int i = 0; i < this.countSamples; i++) {
	    this.chkInSamples[i] = new JCheckBox("", false);
	    // The stored model index, not the array position, is what filterTable passes to the row
	    // filters.
	    this.chkInSamples[i].putClientProperty(PROPERTY_SAMPLE_INDEX,
		    this.modelIndices[i]);
	    this.chkInSamples[i].addActionListener(new StrainFilterTableActionListener(
		    i));
	    this.chkNotInSamples[i] = new JCheckBox("", false);
	    this.chkNotInSamples[i].putClientProperty(PROPERTY_SAMPLE_INDEX,
		    this.modelIndices[i]);
	    this.chkNotInSamples[i]
		    .addActionListener(new NotInStrainFilterTableActionListener(
			    i));
	    this.chkInSamples[i].setHorizontalAlignment(SwingConstants.CENTER);
	    this.chkNotInSamples[i].setHorizontalAlignment(SwingConstants.CENTER);
	}
    }

    /**
     * Colors value cells from isPresent: red for present, green for absent, cyan or magenta
     * instead when the row is selected, and bold where isDifferent marks the sample. Mass cells,
     * masses missing from the map and null states fall back to the plain ColorHighlighter
     * background.
     */
    private final class PresenceHighlighter extends ColorHighlighter {
	private static final long serialVersionUID = 1L;

	@Override
	protected void applyBackground(Component renderer, ComponentAdapter adapter) {
	    // Converting the view column to the model keeps reordered columns mapped to the right
	    // sample slot (model index - 1).
	    int columnModelIndex = adapter.convertColumnIndexToModel(adapter.column);
	    if (columnModelIndex > 0) {
		// Reads the mass from model column 0 of this row, whatever the column order.
		Float mass = (Float) adapter.getValue(0);
		if (IntraClassAnalysisView.this.isPresent.containsKey(mass)) {
		    Boolean presence = IntraClassAnalysisView.this.isPresent.get(mass)[columnModelIndex - 1];
		    if (presence == null) {
			super.applyBackground(renderer, adapter);
		    } else {
			if (adapter.isSelected()) {
			    renderer.setBackground(presence ? Constants.COLOR_CYAN
				    : Constants.COLOR_MAGENTA);
			} else {
			    renderer.setBackground(presence ? Constants.COLOR_RED
				    : Constants.COLOR_GREEN);
			}
			// In Group mode isDifferent stays empty, so cells are colored but not bold.
			if (IntraClassAnalysisView.this.isDifferent.containsKey(mass)
				&& IntraClassAnalysisView.this.isDifferent.get(mass)[columnModelIndex - 1]) {
			    renderer.setFont(renderer.getFont().deriveFont(
				    Font.BOLD));
			}
		    }
		} else {
		    super.applyBackground(renderer, adapter);
		}
	    } else {
		super.applyBackground(renderer, adapter);
	    }

	}
    }

    /**
     * Resets every control to its default with filtering suspended, then filters once. The tab and
     * radio listeners still run and leave currentFilter at None; only their filterTable calls
     * return early.
     */
    private void clearFilters() {
	this.filtersDisabled = true;
	this.isPresent.clear();
	this.isDifferent.clear();
	this.tpFilters.setSelectedIndex(0);
	this.rbNone.setSelected(true);
	this.sldMinimumPercentage.setValue(DEFAULT_MINIMUM_PERCENTAGE);
	this.sldMaximumPercentage.setValue(DEFAULT_MAXIMUM_PERCENTAGE);
	this.sldMinimumDifference.setValue(DEFAULT_MINIMUM_DIFFERENCE);
	this.sldMaxMinDiscriminantPower
		.setValue(DEFAULT_MAX_MIN_DISCRIMINANT_POWER);
	this.sldMinDiffDiscriminantPower
		.setValue(DEFAULT_MIN_DIFF_DISCRIMINANT_POWER);
	this.sldInSamples.setValue(DEFAULT_INCLUDED_IN);
	this.sldNotInSamples.setValue(DEFAULT_NOT_INCLUDED_IN);
	for (JCheckBox chk: this.chkInSamples) {
	    chk.setSelected(false);
	}
	for (JCheckBox chk: this.chkNotInSamples) {
	    chk.setSelected(false);
	}
	this.filtersDisabled = false;
	// With None selected on the first tab, createRangeFilter returns null, so the table gets the
	// no-argument TestRowFilter and no cell is highlighted.
	this.filterTable();
    }

    /**
     * Rebuilds the highlight maps and row filter from the current controls. Tab index 0 uses the
     * Individual mode; any other index uses the Group checkboxes, ANDing the In and Not In
     * filters. The label then shows visible rows over model rows.
     */
    private void filterTable() {
	if (this.filtersDisabled) {
	    return;
	}
	synchronized (this.table) {
	    this.isPresent.clear();
	    this.isDifferent.clear();
	    List<RowFilter<Object, Object>> filters = new ArrayList<RowFilter<Object, Object>>();
	    if (this.tpFilters.getSelectedIndex() != 0) {
		// Group mode only marks presence for coloring; which rows pass depends on the checked
		// boxes alone.
		this.updateDiscreteIsPresent();
		ArrayList<Integer> indicesIn = new ArrayList<Integer>();
		ArrayList<Integer> indicesNotIn = new ArrayList<Integer>();
		for (JCheckBox chkIndices : this.chkInSamples) {
		    if (chkIndices.isSelected()) {
			indicesIn.add((Integer) chkIndices
				.getClientProperty(PROPERTY_SAMPLE_INDEX));
		    }
		}
		for (JCheckBox chkNotInIndices : this.chkNotInSamples) {
		    if (chkNotInIndices.isSelected()) {
			indicesNotIn.add((Integer) chkNotInIndices
				.getClientProperty(PROPERTY_SAMPLE_INDEX));
		    }
		}
		// Unboxes the collected model indices; with no boxes checked both arrays are empty and
		// both filters come back null.
		int[] inIndices = new int[indicesIn.size()];
		int[] notInIndices = new int[indicesNotIn.size()];
		int i = 0;
		for (Integer indice : indicesIn) {
		    inIndices[i++] = indice;
		}
		i = 0;
		for (Integer indice : indicesNotIn) {
		    notInIndices[i++] = indice;
		}
		RowFilter<Object, Object> filterStrainsIn = this
			.createIncludedInFilter(inIndices);
		RowFilter<Object, Object> filterStrainsNotIn = this
			.createNotIncludedInFilter(notInIndices);
		if (filterStrainsIn != null)
		    filters.add(filterStrainsIn);
		if (filterStrainsNotIn != null)
		    filters.add(filterStrainsNotIn);
	    } else {
		RowFilter<Object, Object> filterRange = this
			.createRangeFilter();
		if (filterRange != null)
		    filters.add(filterRange);
	    }
	    // With no filter the table gets a TestRowFilter built without a tester rather than a null
	    // filter.
	    if (filters.isEmpty()) {
		this.table.setRowFilter(new TestRowFilter());
	    } else {
		this.table.setRowFilter(RowFilter.andFilter(filters));
	    }
	    this.lblTotalPeaks.setText(String.format(
		    "Total peaks after filtering: %d/%d", this.table.getRowCount(),
		    this.table.getModel().getRowCount()));
	}
    }

    /**
     * Returns the row filter for currentFilter after recomputing that mode's maps; None and
     * FILTER_PRESENCE yield null. The tester receives the value of column 0, the mass, and answers
     * from the map just rebuilt.
     */
    private RowFilter<Object, Object> createRangeFilter() {
	TestRowFilter<Object, Object> filter;
	if (this.currentFilter.equals(FILTER_RANGE_DIFFERENCE)) {
	    float minimumDifference = this.sldMinimumDifference.getValue();
	    float discriminantPower = this.sldMinDiffDiscriminantPower
		    .getValue();
	    this.updateFilterMinimumDifferences(minimumDifference,
		    discriminantPower);
	    // The map's Boolean is unboxed, so each tested mass needs an entry; the update call just
	    // above puts one for every row of data.
	    Tester customTester = new Tester() {
		@Override
		public boolean test(Object value) {
		    return IntraClassAnalysisView.this.minimumDifferenciesFiltering
			    .get(value);
		}
	    };
	    filter = new TestRowFilter<Object, Object>(customTester, 0);
	} else if (this.currentFilter.equals(FILTER_RANGE_THRESHOLDS)) {
	    // Presence threshold from the inverted slider: value 20 means present at 80% or more.
	    float maximum = 100 - this.sldMaximumPercentage.getValue();
	    float minimum = this.sldMinimumPercentage.getValue();
	    float discriminantPower = this.sldMaxMinDiscriminantPower.getValue();
	    this.updateFilterRanges(maximum, minimum, discriminantPower);
	    Tester customTester = new Tester() {
		@Override
		public boolean test(Object value) {
		    return IntraClassAnalysisView.this.rangeFiltering.get(value);
		}
	    };
	    filter = new TestRowFilter<Object, Object>(customTester, 0);
	} else {
	    filter = null;
	}
	return filter;
    }

    /**
     * Group-mode coloring: present at or above 100 minus the In slider, absent at or below the Not
     * In slider, null otherwise or for missing values. E.g. In 10 and Not In 5 mark 95 present, 3
     * absent and 50 null.
     */
    private void updateDiscreteIsPresent() {
	float includedMinimum = 100f - this.sldInSamples.getValue();
	float notIncludedMaximum = this.sldNotInSamples.getValue();
	for (Object[] row : this.data) {
	    Float mass = (Float) row[0];
	    Boolean[] presence = new Boolean[row.length - 1];
	    for (int i = 1; i < row.length; i++) {
		Float value = (Float) row[i];
		if (value == null) {
		    presence[i - 1] = null;
		} else if (value >= includedMinimum) {
		    presence[i - 1] = true;
		} else if (value <= notIncludedMaximum) {
		    presence[i - 1] = false;
		} else {
		    presence[i - 1] = null;
		}
	    }
	    this.isPresent.put(mass, presence);
	}
    }

    /**
     * ANDs one TestRowFilter per model index, all sharing the same tester, so a row passes only if
     * every listed column passes; an empty array gives null.
     */
    private RowFilter<Object, Object> createMultiFilter(int[] indices,
	    Tester tester) {
	RowFilter<Object, Object> filter = null;
	if (indices.length > 0) {
	    for (int index : indices) {
		if (filter == null) {
		    filter = new TestRowFilter<Object, Object>(tester, index);
		} else {
		    filter = RowFilter
			    .andFilter(Arrays
				    .<RowFilter<Object, Object>>asList(new RowFilter[] {
					    filter,
					    new TestRowFilter<Object, Object>(
						    tester, index) }));
		}
	    }
	}
	return filter;
    }

    /**
     * The threshold handed to the tester is 100 minus the inverted In slider, the same number
     * updateDiscreteIsPresent uses for presence; the comparison itself belongs to the tester.
     */
    private RowFilter<Object, Object> createIncludedInFilter(int[] indices) {
	if (indices.length > 0) {
	    float includedMinimum = this.sldInSamples.getValue();
	    Tester includedTester = new LowerOrEqualsTester(100.0f
		    - includedMinimum);
	    return this.createMultiFilter(indices, includedTester);
	}
	return null;
    }

    /**
     * The Not In slider value goes to the tester unchanged, matching the absence bound used for
     * coloring.
     */
    private RowFilter<Object, Object> createNotIncludedInFilter(int[] indices) {
	if (indices.length > 0) {
	    float notIncludedMinimum = this.sldNotInSamples.getValue();
	    Tester notIncludedTester = new GreaterOrEqualsTester(
		    notIncludedMinimum);
	    return this.createMultiFilter(indices, notIncludedTester);
	}
	return null;
    }

    /**
     * Reorders the sample columns by one model row's values, starting each time from the
     * constructor's column order. The first double-click on a row sorts ascending with nulls
     * first, a second on the same row sorts descending with nulls last, and any row sort in effect
     * is kept.
     */
    private final synchronized void sortByRow(int viewRow) {
	int row = this.table.convertRowIndexToModel(viewRow);
	// Only a model row inside the table model is used.
	if ((row >= 0) && (row < this.table.getModel().getRowCount())) {
	    int offset = 1, nonValueColumns = 1;
	    TableColumn sortedColumn = this.table.getSortedColumn();
	    // The current row sort is captured before the column sequence changes and reapplied
	    // afterwards.
	    SortOrder columnOrder = sortedColumn == null ? null : this.table
		    .getSortOrder(sortedColumn.getIdentifier());
	    // Sorts copies, so columnIdentifiers and the data matrix stay unchanged.
	    Object[] identifiers = new Object[this.columnIdentifiers.length];
	    Object[] values = new Object[this.data[0].length - 1];
	    System.arraycopy(this.columnIdentifiers, 0, identifiers, 0,
		    this.columnIdentifiers.length);
	    System.arraycopy(this.data[row], 1, values, 0, values.length);
	    if (this.sortedRow != row) {
		this.sortedRow = row;
		// Ascending order of the row values, moving the column
		// identifiers along with them
		for (int i = 0; i < values.length - 1; i++) {
		    for (int j = i + 1; j < values.length; j++) {
			// Selection sort: a later null moves ahead of a value, and a smaller Float moves ahead
			// of a larger. E.g. values [50, null, 20] for samples A, B, C give the order B, C, A.
			if ((values[j] == null && values[i] != null)
				|| (values[j] instanceof Float
					&& values[i] instanceof Float && ((Float) values[j])
					.compareTo((Float) values[i]) < 0)) {
			    exchange(values, j, i);
			    // Identifiers are shifted by one because index 0 is the mass column, which stays
			    // first.
			    exchange(identifiers, i + nonValueColumns, j
				    + nonValueColumns);
			}
		    }
		}
	    } else {
		// Resetting to -1 makes the next double-click on this row sort ascending again.
		this.sortedRow = -1;
		// Descending order of the row values
		for (int i = 0; i < values.length - 1; i++) {
		    for (int j = i + 1; j < values.length; j++) {
			// Reverse rule: values move ahead of nulls and larger Floats ahead of smaller, so [50,
			// null, 20] gives A, C, B.
			if ((values[j] != null && values[i] == null)
				|| (values[j] instanceof Float
					&& values[i] instanceof Float && ((Float) values[j])
					.compareTo((Float) values[i]) > 0)) {
			    exchange(values, j, i);
			    exchange(identifiers, i + nonValueColumns, j
				    + nonValueColumns);
			}
		    }
		}
	    }

	    this.table.setColumnSequence(identifiers);

	    if (sortedColumn != null && columnOrder != null) {
		this.table.setSortOrder(sortedColumn.getIdentifier(),
			columnOrder);
	    }
	}
    }

    /**
     * Swaps two slots of an array in place.
     */
    private final static <T> void exchange(T[] array, int fromIndex, int toIndex) {
	T aux = array[fromIndex];
	array[fromIndex] = array[toIndex];
	array[toIndex] = aux;
    }
}
