/*
 * Shows the aligned peak matrix of an intersected strain result as a filterable table, beside a
 * differential analysis tab and two mass alignment viewers, and routes data given to showData to
 * the matching tab. Each filter control (radio buttons, sliders, filter tabs, In/Not In
 * checkboxes) ends in filterTable. filterTable rebuilds maps keyed by each row's M/Z and then
 * installs a new row filter on the table. PresenceHighlighter reads the same maps (isPresent,
 * isDifferent) to colour and bold cells. Double-clicking a row's M/Z cell reorders the strain
 * columns by that row's values.
 */
package es.pelvefen.ei.sing.bi.gui;

import es.pelvefen.ei.aibench.workbench.inputgui.Common;
import es.pelvefen.ei.sing.peptideanalysis.Constants;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ConstantStringDatatype;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTransferHandler;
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
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * {@link StrainMatrixViewer} represents the view of the intersection of the
 * strains that are shown in a table where all peak masses are aligned in rows.
 * 
 * Additionally this view allows for filtering in different ways the rows of
 * this table to find discriminant peaks.
 * 
 */
public class StrainMatrixViewer extends JTabbedPane {
	/**
	 * Formatted with the presence percentage, which is 100 minus the In slider value; the Not In
	 * label takes its slider value as is.
	 */
	private static final String LABEL_IN_STRAIN = "\"In\" means at least %d%% of replicas.";

	private static final String LABEL_NOT_IN_STRAIN = "\"Not In\" means at most %d%% of replicas.";

    /**
     * Serial code version <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1;

    /**
     * Client property key under which each In/Not In checkbox stores the model column index of its
     * strain, read back by filterTable.
     */
    private static final String PROPERTY_STRAIN_INDEX = "Strain Index";
    /**
     * Titles of the two filter tabs. Index 0 (Individual) holds the range filters and index 1
     * (Group) the presence checkboxes, and filterTable picks its mode by that index.
     */
    private static final String KEY_CONTINUOUS_FILTERS = "Individual";
    private static final String KEY_DISCRETE_FILTERS = "Group";
    private static final String HYPOTHESIS_FORMAT = "<HTML>%s</HTML>";
    /**
     * Names of the range filter modes, also used as the CardLayout keys of the range filter cards.
     */
    private static final String FILTER_NONE = "None";
    private static final String FILTER_RANGE_DIFFERENCE = "Difference";
    private static final String FILTER_RANGE_THRESHOLDS = "Thresholds";
    private static final String FILTER_PRESENCE = "Presence";

    /**
     * Slider defaults. The maximum-percentage and In sliders store 100 minus the shown threshold,
     * so 0 means presence needs 100%. A discriminant power of 100 means every other strain must
     * differ.
     */
    private static final int DEFAULT_MINIMUM_PERCENTAGE = 0;
    private static final int DEFAULT_MAXIMUM_PERCENTAGE = 0;
    private static final int DEFAULT_MAX_MIN_DISCRIMINANT_POWER = 100;
    private static final int DEFAULT_MINIMUM_DIFFERENCE = 100;
    private static final int DEFAULT_MIN_DIFF_DISCRIMINANT_POWER = 100;
    private static final int DEFAULT_INCLUDED_IN = 0;
    private static final int DEFAULT_NOT_INCLUDED_IN = 0;
    /**
     * Strain values are percentages held as Float, so 75.0 is exported as "0.7500"; non-Float
     * values pass unchanged. It is set only on columns after the first, so M/Z values are never
     * divided.
     */
    private static final CSVTransferHandler.Converter CONVERTER = new CSVTransferHandler.Converter() {
    	@Override
    	public Object convert(Object value) {
    		if (value instanceof Float) {
    			Float floatValue = (Float) value;
    			value = String.format("%.4f", (floatValue / 100.0f));
    		}
    		
    		return value;
    	}
    };
    
    private final IntersectedStrainResult intersectedStrains;
    /**
     * Matrix data. Each row holds the M/Z of a peak in its first column,
     * followed by the value of that peak on each strain, or <code>null</code>
     * where no peak with such M/Z was found.
     */
    private final Object[][] data;
    /**
     * Whether each row, keyed by its M/Z, passes the Difference filter; filled by
     * updateFilterMinimumDifferences and read by the tester on column 0.
     */
    private final Map<Float, Boolean> minimumDifferenciesFiltering;
    /**
     * Same for the Thresholds filter, filled by updateFilterRanges.
     */
    private final Map<Float, Boolean> rangeFiltering;
    /**
     * Per M/Z, one entry per strain where index k belongs to model column k + 1: true and false
     * pick the highlight colours, null keeps the default. Cleared and refilled on every
     * filterTable call.
     */
    private final Map<Float, Boolean[]> isPresent;
    /**
     * Per M/Z, one flag per strain telling PresenceHighlighter to bold the cell; only the two
     * range modes fill it.
     */
    private final Map<Float, Boolean[]> isDifferent;
    private final int countStrains;
    private final Object[] columnIdentifiers;
    /**
     * Model column of each strain; strain i is column i + 1 because column 0 holds the M/Z.
     */
    private final int[] modelIndices;
    
    /**
     * Model row whose values last ordered the columns ascending, or -1; a second double-click on
     * that row sorts descending and resets this to -1.
     */
    private int sortedRow = -1;
    /**
     * Active range mode, starting on Thresholds to match rbAdvanced and the first card shown. Only
     * used while the Individual tab is selected.
     */
    private String currentFilter = FILTER_RANGE_THRESHOLDS;
    /**
     * Set during clearFilters so the listeners fired by each reset control return from filterTable
     * early, leaving a single filtering at the end.
     */
    private boolean filtersDisabled = false;

    private final JPanel panelStrains = new JPanel(new BorderLayout());
    private final JPanel panelRight = new JPanel(new BorderLayout(0, 5));
    private final JTabbedPane tpFilters = new JTabbedPane();
    private final JLabel lblTotalPeaks = new JLabel();
    private final JTextPane txtHypothesisDifference = new JTextPane();
    private final JTextPane txtHypothesisThreshold = new JTextPane();
    private final CSVTable table;
    private final PeptideFingerprintsViewer fingerprintsViewer;
    private final SamplesFingerprintViewer strainFingerprintsViewer;
    private final JCheckBox[] chkInStrains;
    private final JCheckBox[] chkNotInStrains;
    /**
     * A DefaultBoundedRangeModel gives each slider the range 0 to 100, matching the percentage
     * values of the matrix.
     */
    private final JSlider sldInStrains = new JSlider(new DefaultBoundedRangeModel());
    private final JSlider sldNotInStrains = new JSlider(new DefaultBoundedRangeModel());
    private final CardLayout layoutRangePanel = new CardLayout();
    private final JPanel slidersRangePanel = new JPanel(this.layoutRangePanel);
    private final JSlider sldMinimumDifference = new JSlider(new DefaultBoundedRangeModel());
    private final JSlider sldMinDiffDiscriminantPower = new JSlider(new DefaultBoundedRangeModel());
    private final JRadioButton rbNone = new JRadioButton("None", false);
    private final JRadioButton rbBasic = new JRadioButton("Difference", false);
    private final JRadioButton rbAdvanced = new JRadioButton("Thresholds", true);
    private final JSlider sldMinimumPercentage = new JSlider(new DefaultBoundedRangeModel());
    private final JSlider sldMaximumPercentage = new JSlider(new DefaultBoundedRangeModel());
    private final JSlider sldMaxMinDiscriminantPower = new JSlider(new DefaultBoundedRangeModel());
    private final String[] columnNames;
    private JTabbedPane analysisPanel;
    private JTabbedPane massAlignment;
    
    /**
     * @param intersectStrain
     *            strain intersected to create this view
     */
    public StrainMatrixViewer(IntersectedStrainResult intersectStrain) {
        this.intersectedStrains = intersectStrain;
        this.data = intersectStrain.getMatrixData();
        this.minimumDifferenciesFiltering = new HashMap<>();
        this.rangeFiltering = new HashMap<>();
        this.isPresent = new HashMap<>();
        this.isDifferent = new HashMap<>();
        this.countStrains = this.intersectedStrains.countStrains();
        
        // Create the table showing the data of the intersection.
        this.table = new CSVTable(this.data, intersectStrain.getSimpleFieldNames());
        this.table.setHorizontalScrollEnabled(true);
        this.table.setHighlighters(new PresenceHighlighter());
        this.chkInStrains = new JCheckBox[this.countStrains];
        this.chkNotInStrains = new JCheckBox[this.countStrains];
        this.columnNames = new String[this.countStrains];
        this.modelIndices = new int[this.countStrains];
        // One identifier per table column: the M/Z column plus one per strain.
        this.columnIdentifiers = new Object[this.table.getColumnCount()];
        // Must run after the arrays above exist and before createPanelFilters, which lays out
        // columnNames and the checkboxes. createColumnIdentifiers records the column order before
        // any reordering.
        this.createIncludedCheckboxes();
        this.createColumnIdentifiers();

		this.txtHypothesisDifference.setContentType("text/html");
		this.txtHypothesisThreshold.setContentType("text/html");
		this.txtHypothesisDifference.setEditable(false);
		this.txtHypothesisThreshold.setEditable(false);

        // The panel to the right will contain the filters displayed in a tabbed
        // pane and miscellaneous tasks related to this data (like export data).
        this.panelRight.add(this.createPanelMiscelanea(), BorderLayout.NORTH);
        this.panelRight.add(this.createPanelFilters(), BorderLayout.CENTER);

        this.panelStrains.add(new JScrollPane(this.table), BorderLayout.CENTER);
        this.panelStrains.add(this.panelRight, BorderLayout.EAST);
        this.fingerprintsViewer = new PeptideFingerprintsViewer(intersectStrain);
		this.strainFingerprintsViewer = new SamplesFingerprintViewer(intersectStrain);
        this.analysisPanel = new JTabbedPane(JTabbedPane.BOTTOM);
        this.analysisPanel.addTab("Differential Analysis", new DifferentialAnalysis(intersectStrain));
        this.analysisPanel.addTab("Manual Search", this.panelStrains);
        
        this.massAlignment = new JTabbedPane(JTabbedPane.BOTTOM);
        this.massAlignment.addTab("Intra-strain Alignment", this.fingerprintsViewer);
        this.massAlignment.addTab("Inter-strain Alignment", this.strainFingerprintsViewer);
        
        // Tab indices used by showData: 0 is peak search and 1 mass alignment; inside the latter,
        // 0 is intra-strain and 1 inter-strain.
        this.addTab("Discriminant Peak Search", analysisPanel);
        this.addTab("Mass Alignment Results", massAlignment);
        this.setSelectedIndex(0);

        // Create the MouseListener that allows sorting the columns by a row.
        this.table.addMouseListener(new ColumnSorterMouseListener());

        // Disable the column visibility actions of the table.
        this.table.disableColumVisibilityActions();

        // First filtering with the default filter.
        this.filterTable();
    }

    /**
     * Selects the tab able to display data and returns true, or returns false when no part of this
     * view handles it. An IntersectedStrainResult is accepted only if it is the very instance this
     * view was built from. Fingerprint data goes to the intra-strain viewer, strain names or
     * constant strings to the inter-strain viewer, and the tabs switch only when that viewer
     * accepts the data.
     */
    public boolean showData(Object data) {
    	if (data instanceof IntersectedStrainResult) {
    		if (this.intersectedStrains == data) {
        		this.setSelectedIndex(0);
        		return true;
    		} else {
    			return false;
			}
    	} else if (data instanceof Fingerprint || data instanceof PeptideFingerprints) {
        	if (this.fingerprintsViewer.showData(data)) {
    			this.setSelectedIndex(1);
    			this.massAlignment.setSelectedIndex(0);
    			return true;
    		} else {
    			return false;
			}
    	} else if (data instanceof IntersectedStrainResult.StrainNames || data instanceof ConstantStringDatatype) {
    		if (this.strainFingerprintsViewer.showData(data)) {
    			this.setSelectedIndex(1);
    			this.massAlignment.setSelectedIndex(1);
    			return true;
    		} else {
    			return false;
			}
    	} else {
    		return false;
    	}
    }
    
    private final JPanel createPanelMiscelanea() {
    	// Five rows: the peak count label and four buttons.
    	JPanel panelMiscelanea = new JPanel(new GridLayout(5, 1));
        JXTitledPanel panel = new JXTitledPanel("Miscelanea", panelMiscelanea);
        // Written before the first filtering; filterTable keeps it at "shown rows/model rows".
        this.lblTotalPeaks.setText(String.format("Total peaks after filtering: %d/%d", this.table.getRowCount(), this.table.getModel().getRowCount()));
        panelMiscelanea.add(this.lblTotalPeaks);
        panelMiscelanea.add(new JButton(new AbstractActionExt("Clear Filters") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                StrainMatrixViewer.this.clearFilters();
            }
        }));
        panelMiscelanea.add(new JButton(new ResetColumnOrder()));
        // true exports the whole view; false exports only the selected cells.
        panelMiscelanea.add(new JButton(new ExportViewToFile(true)));
        panelMiscelanea.add(new JButton(new ExportViewToFile(false)));
        
        return panel;
    }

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
    	
    	// Switching tabs re-derives currentFilter: back on Individual it follows the selected
    	// radio button, on Group it becomes Presence. Added after the tabs and their first
    	// selection, so building the panel does not trigger filtering.
    	this.tpFilters.addChangeListener(new ChangeListener() {
    		@Override
    		public void stateChanged(ChangeEvent e) {
    			if (StrainMatrixViewer.this.tpFilters.getSelectedIndex() == 0) {
    				if (StrainMatrixViewer.this.rbNone.isSelected()) {
    					currentFilter = FILTER_NONE;
    				} else if (StrainMatrixViewer.this.rbBasic.isSelected()) {
    					currentFilter = FILTER_RANGE_DIFFERENCE;
    				} else if (StrainMatrixViewer.this.rbAdvanced.isSelected()) {
    					currentFilter = FILTER_RANGE_THRESHOLDS;
    				}
    			} else if (StrainMatrixViewer.this.tpFilters.getSelectedIndex() == 1) {
    				currentFilter = FILTER_PRESENCE;
    			}
    			
    			// filterTable reads the tab index itself to choose Group mode, so this refilters
    			// for either tab.
    			filterTable();
    		}
    	});
        
    	return panel;
    }
    
	/**
	 * Builds the Individual tab: three radio buttons switch a CardLayout between an empty card,
	 * the Difference sliders and the Thresholds sliders. Slider values are set before their
	 * listeners are attached, so construction causes no filtering.
	 */
	private final JPanel createRangeFilterPanel() {
    	JPanel panelRanges = new JPanel(new BorderLayout());
    	// Number of other strains each strain is compared with; the power labels show a share of
    	// it, e.g. 4 others at 75% reads "(3/4)".
    	final int discriminantStrains = this.countStrains - 1;
    	ButtonGroup bgRange = new ButtonGroup();
    	bgRange.add(this.rbNone);
    	bgRange.add(this.rbBasic);
    	bgRange.add(this.rbAdvanced);
    	JPanel buttonsPanel = new JPanel(new GridLayout(1, 3, 0, 2));
    	buttonsPanel.add(this.rbNone);
    	buttonsPanel.add(this.rbBasic);
    	buttonsPanel.add(this.rbAdvanced);
    	
    	
    	/**
    	 * cards
    	 */
    	JPanel panelNone = new JPanel();
    	JPanel panelDifference = new JPanel(new BorderLayout());
    	JPanel panelSldDifference = new JPanel(new GridLayout(6, 1, 0, 2));
    	final JLabel lblMinimumDifference = new JLabel("Minimum Difference: " + DEFAULT_MINIMUM_DIFFERENCE + "%");
    	final JLabel lblMinDiffDiscriminantPower = new JLabel(String.format("Discriminant Power: %d%% (%d/%d)", DEFAULT_MIN_DIFF_DISCRIMINANT_POWER, Math.round(discriminantStrains * 1), discriminantStrains));
    	
    	this.sldMinimumDifference.setValue(DEFAULT_MINIMUM_DIFFERENCE);
    	this.sldMinDiffDiscriminantPower.setValue(DEFAULT_MIN_DIFF_DISCRIMINANT_POWER);
    	
		this.txtHypothesisDifference.setText(String.format(HYPOTHESIS_FORMAT,
				"Find those peaks whose intra-strain<br>presence is abnormally different in one<br>strain (in bold) vs. others.<br>"
						+ " You can customize this difference (min)<br>" + " and how many of the remaining strains<br>" + " should be different."));

    	panelSldDifference.add(lblMinimumDifference);
    	panelSldDifference.add(this.sldMinimumDifference);
    	panelSldDifference.add(lblMinDiffDiscriminantPower);
    	panelSldDifference.add(this.sldMinDiffDiscriminantPower);
    	panelSldDifference.add(new JPanel());
    	panelSldDifference.add(new JPanel());
    	
    	JPanel panelRange = new JPanel(new BorderLayout());
    	JPanel panelSldRange = new JPanel(new GridLayout(6, 1, 0, 2));
    	// The maximum-percentage slider stores 100 minus the presence threshold, so the label
    	// shows 100 minus its value.
    	final JLabel lblMaximumPercentage = new JLabel(String.format("Min. replicas for considering presence: %d%%", (100 - DEFAULT_MAXIMUM_PERCENTAGE)));
    	final JLabel lblMinimumPercentage = new JLabel(String.format("Max. replicas for considering abscence: %d%%", DEFAULT_MINIMUM_PERCENTAGE));
    	final JLabel lblMaxMinDiscriminantPower = new JLabel(String.format("Discriminant Power: %d%% (%d/%d)", DEFAULT_MAX_MIN_DISCRIMINANT_POWER, Math.round(discriminantStrains * 1), discriminantStrains));
    	
    	this.sldMinimumPercentage.setValue(DEFAULT_MINIMUM_PERCENTAGE);
    	this.sldMaximumPercentage.setValue(DEFAULT_MAXIMUM_PERCENTAGE);
    	this.sldMaxMinDiscriminantPower.setValue(DEFAULT_MAX_MIN_DISCRIMINANT_POWER);
    	// Right-to-left puts 0 at the right end, so the shown presence threshold (100 minus the
    	// value) rises as the knob moves right.
    	this.sldMaximumPercentage.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
    	
		this.txtHypothesisThreshold.setText(String.format(HYPOTHESIS_FORMAT,
				"Find those peaks which are present<br>(or not) in one strain (in bold) vs. the others.<br>"
						+ " You can customize the meaning of<br>" + " 'presence' and the meaning of 'abscence'<br>" + " (in percentage of replicas)."));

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
    	
		this.slidersRangePanel.setBorder(BorderFactory.createEmptyBorder(5, 2, 0, 2));
		this.slidersRangePanel.add(panelNone, FILTER_NONE);
		this.slidersRangePanel.add(panelDifference, FILTER_RANGE_DIFFERENCE);
		this.slidersRangePanel.add(panelRange, FILTER_RANGE_THRESHOLDS);
		// Shows the Thresholds card first, matching rbAdvanced being selected.
		this.layoutRangePanel.show(this.slidersRangePanel, FILTER_RANGE_THRESHOLDS);
		
		panelRanges.add(buttonsPanel, BorderLayout.NORTH);
    	panelRanges.add(this.slidersRangePanel, BorderLayout.CENTER);
    	panelRanges.add(new JPanel(), BorderLayout.SOUTH);
    	
    	// Shared by the three radio buttons: shows the card of the selected one, sets
    	// currentFilter and refilters. A ChangeListener on a button is called on each change of
    	// its model, such as rollover or press, not only on selection.
    	ChangeListener radioListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (StrainMatrixViewer.this.rbNone.isSelected()) {
					layoutRangePanel.show(slidersRangePanel, FILTER_NONE);
					currentFilter = FILTER_NONE;
				} else if (StrainMatrixViewer.this.rbBasic.isSelected()) {
					layoutRangePanel.show(slidersRangePanel, FILTER_RANGE_DIFFERENCE);
					currentFilter = FILTER_RANGE_DIFFERENCE;
				} else if (StrainMatrixViewer.this.rbAdvanced.isSelected()) {
					layoutRangePanel.show(slidersRangePanel, FILTER_RANGE_THRESHOLDS);
					currentFilter = FILTER_RANGE_THRESHOLDS;
				}
				
				filterTable();
			}
		};
		
		this.rbNone.addChangeListener(radioListener);
		this.rbBasic.addChangeListener(radioListener);
		this.rbAdvanced.addChangeListener(radioListener);
		
		this.sldMinDiffDiscriminantPower.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
		    	// Label count is round(others × power / 100); e.g. 4 others at 50% gives "(2/4)".
		    	lblMinDiffDiscriminantPower.setText(String.format("Discriminant Power: %d%% (%d/%d)", sldMinDiffDiscriminantPower.getValue(), Math.round(discriminantStrains * (sldMinDiffDiscriminantPower.getValue() / 100.0f)), discriminantStrains));
				
				filterTable();
			}
		});
		
		this.sldMinimumDifference.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
		    	lblMinimumDifference.setText(String.format("Minimum Difference: %d%%", sldMinimumDifference.getValue()));
				
				filterTable();
			}
		});
		
		this.sldMaxMinDiscriminantPower.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
		    	lblMaxMinDiscriminantPower.setText(String.format("Discriminant Power: %d%% (%d/%d)", sldMaxMinDiscriminantPower.getValue(), Math.round(discriminantStrains * (sldMaxMinDiscriminantPower.getValue() / 100.0f)), discriminantStrains));
				
				filterTable();
			}
		});
		
		// Keeps the absence threshold (minimum slider) strictly below the presence threshold (100
		// minus this slider). At 100 the presence threshold would be 0%, so the minimum goes to 0
		// and this slider back to 99. That nested setValue calls this listener again, which then
		// updates the label and filters.
		this.sldMaximumPercentage.addChangeListener(new ChangeListener() {			
			@Override
			public void stateChanged(ChangeEvent e) {
				if (sldMaximumPercentage.getValue() >= 100) {
					sldMinimumPercentage.setValue(0);
					sldMaximumPercentage.setValue(99);
				} else {
					// Example: this slider at 30 means presence at 70%, so an absence slider at 75
					// is lowered to 69; that slider's own listener refilters before this one does.
					if (sldMinimumPercentage.getValue() >= 100 - sldMaximumPercentage.getValue()) {
						sldMinimumPercentage.setValue(100 - sldMaximumPercentage.getValue() - 1);
					}
					
					lblMaximumPercentage.setText(String.format("Min. replicas for considering presence: %d%%", (100 - sldMaximumPercentage.getValue())));
					filterTable();
				}
			}
		});
		
		// Mirror of the listener above from the absence side. Example: absence at 60 with this
		// rule forces the other slider to 39, so presence becomes 61%.
		this.sldMinimumPercentage.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (sldMinimumPercentage.getValue() >= 100) {
					sldMaximumPercentage.setValue(0);
					sldMinimumPercentage.setValue(99);
				} else {
					if (sldMinimumPercentage.getValue() >= 100 - sldMaximumPercentage.getValue()) {
						sldMaximumPercentage.setValue(100 - sldMinimumPercentage.getValue() - 1);
					}
					
					lblMinimumPercentage.setText(String.format("Max. replicas for considering absence: %d%%", sldMinimumPercentage.getValue()));
					filterTable();
				}
			}
		});
		
		return panelRanges;
	}
	
    /**
     * Builds the Group tab: In/Not In sliders above a scrollable grid with one row per strain
     * holding its name and its two checkboxes.
     */
    private final JPanel createDiscreteFilterPanel() {
    	JPanel panelFilter = new JPanel(new BorderLayout());
    	JPanel panelUp = new JPanel(new GridLayout(4, 1, 0, 2));
    	JPanel panelDown = new JPanel(new BorderLayout());
		JPanel panelStrains = new JPanel(new GridBagLayout());
		// The black background shows through the one-pixel insets as grid lines. Strain name
		// labels are made opaque; the white header labels are not, so they sit on black.
		panelStrains.setBackground(Color.black);
		final JLabel lblSlideIncludedIn = new JLabel(String.format(LABEL_IN_STRAIN, 100 - DEFAULT_INCLUDED_IN));
		final JLabel lblSlideNotIncludedIn = new JLabel(String.format(LABEL_NOT_IN_STRAIN, DEFAULT_NOT_INCLUDED_IN));
		this.sldInStrains.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		this.sldInStrains.setValue(DEFAULT_INCLUDED_IN);
		this.sldNotInStrains.setValue(DEFAULT_NOT_INCLUDED_IN);
		panelUp.add(lblSlideIncludedIn);
		panelUp.add(this.sldInStrains);
		panelUp.add(lblSlideNotIncludedIn);
		panelUp.add(this.sldNotInStrains);
		
		final JLabel lblStrain = new JLabel("Strain", SwingConstants.CENTER);
		final JLabel lblIn = new JLabel("In", SwingConstants.CENTER);
		final JLabel lblNotIn = new JLabel("Not In", SwingConstants.CENTER);
		lblStrain.setForeground(Color.white);
		lblIn.setForeground(Color.white);
		lblNotIn.setForeground(Color.white);
		final GridBagConstraints gbc1 = new GridBagConstraints();
		final GridBagConstraints gbc2 = new GridBagConstraints();
		final GridBagConstraints gbc3 = new GridBagConstraints();
		
		gbc1.gridx = 0;
		// -1 is GridBagConstraints.RELATIVE: with gridx fixed, each component goes below the last
		// one added to that column, so each constraint object stacks one column.
		gbc1.gridy = -1;
		gbc1.fill = GridBagConstraints.BOTH;
		gbc1.insets = new Insets(0, 1, 1, 0);
		gbc1.weightx = .9f;
		
		gbc2.gridx = 1;
		gbc2.anchor = GridBagConstraints.CENTER;
		gbc2.gridy = -1;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.weightx = .05f;
		gbc2.insets = new Insets(0, 1, 1, 0);
		
		gbc3.gridx = 2;
		gbc3.anchor = GridBagConstraints.CENTER;
		gbc3.gridy = -1;
		gbc3.fill = GridBagConstraints.BOTH;
		gbc3.weightx = .05f;
		gbc3.insets = new Insets(0, 1, 1, 0);
		
		lblStrain.setFont(lblStrain.getFont().deriveFont(Font.BOLD));
		lblIn.setFont(lblStrain.getFont().deriveFont(Font.BOLD));
		lblNotIn.setFont(lblStrain.getFont().deriveFont(Font.BOLD));
		panelStrains.add(lblStrain, gbc1);
		panelStrains.add(lblIn, gbc2);
		panelStrains.add(lblNotIn, gbc3);
		
		for (int i = 0; i < this.countStrains; i++) {
			// Rows follow strain order, where strain i is model column i + 1, as set in
			// createIncludedCheckboxes.
			JLabel lbl = new JLabel(this.columnNames[i], SwingConstants.LEFT);
			
			lbl.setOpaque(true);
			panelStrains.add(lbl, gbc1);
			panelStrains.add(this.chkInStrains[i], gbc2);
			panelStrains.add(this.chkNotInStrains[i], gbc3);
		}
		
		panelDown.add(panelStrains, BorderLayout.NORTH);
		JScrollPane scrollPanelDown = new JScrollPane(panelDown, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPanelDown.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 2, 0, 2), scrollPanelDown.getBorder()));
		
		panelFilter.add(panelUp, BorderLayout.NORTH);
		panelFilter.add(scrollPanelDown, BorderLayout.CENTER);
		
		// Same coupling as the Individual sliders: In stores 100 minus the presence percentage,
		// Not In the absence percentage, and each listener keeps absence strictly below presence
		// by pushing the other slider.
		this.sldInStrains.addChangeListener(new ChangeListener() {			
			@Override
			public void stateChanged(ChangeEvent e) {
				if (sldInStrains.getValue() >= 100) {
					sldNotInStrains.setValue(0);
					sldInStrains.setValue(99);
				} else {
					if (sldNotInStrains.getValue() >= 100 - sldInStrains.getValue()) {
						sldNotInStrains.setValue(100 - sldInStrains.getValue() - 1);
					}
					
					lblSlideIncludedIn.setText(String.format(LABEL_IN_STRAIN, (100 - sldInStrains.getValue())));
					filterTable();
				}
			}
		});
		
		this.sldNotInStrains.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (sldNotInStrains.getValue() >= 100) {
					sldInStrains.setValue(0);
					sldNotInStrains.setValue(99);
				} else {
					if (sldNotInStrains.getValue() >= 100 - sldInStrains.getValue()) {
						sldInStrains.setValue(100 - sldNotInStrains.getValue() - 1);
					}
					
					lblSlideNotIncludedIn.setText(String.format(LABEL_NOT_IN_STRAIN, sldNotInStrains.getValue()));
					filterTable();
				}
			}
		});
		
		return panelFilter;
	}

	/**
	 * Fills the Thresholds maps from the presence threshold maximum, the absence threshold minimum
	 * and the discriminant power, all 0 to 100. absDP is how many other strains may fail to oppose
	 * a cell before it stops being discriminant.
	 */
	private final synchronized void updateFilterRanges(final float maximum, final float minimum, final float discriminantPower) {
    	this.isPresent.clear();
    	this.isDifferent.clear();
		this.rangeFiltering.clear();
    	// Example: 5 strains at power 75 gives round(4 × 0.25) = 1; at power 100 it is 0.
    	final int absDP = Math.round((this.countStrains - 1) * (1.0f - (discriminantPower / 100.0f)));
    	
    	// At power 0 every row passes and the colour maps stay empty, so no cell is highlighted.
    	if (absDP == (this.countStrains - 1)) {
    		for (Object[] row : this.data) {
    			this.rangeFiltering.put((Float) row[0], Boolean.TRUE);
    		}
    	} else {
	    	for (Object[] row : this.data) {
	    		final Float mass = (Float) row[0];
				boolean validRow = false;
				final Boolean[] presence = new Boolean[row.length - 1];
				final Boolean[] different = new Boolean[row.length - 1];
				// A null cell (no peak in that strain) stays uncoloured and is skipped when other
				// strains are counted.
				for (int column = 1; column < row.length; column++) {
					if (row[column] == null) {
						presence[column - 1] = null;
						different[column - 1] = null;
					} else {
						int nonDifferingStrains = 0;
						final float valueI = (Float) row[column];
						// Present cell: counts other strains above the absence threshold. Example
						// with maximum 80, minimum 20, values 90, 10, 5 and absDP 0: no other
						// value exceeds 20, so 90 is bold and the row passes.
						if (valueI >= maximum) {
							presence[column - 1] = true;
				    		for (int j = 1; j < row.length; j++) {
				    			if (column != j && row[j] != null) {
				    				final float valueJ = (Float) row[j];
				    				if (valueJ > minimum) {
				    					nonDifferingStrains++;
				    				}
				    			}
				    		}
				    		
				    		// One discriminant strain is enough for the row to pass.
				    		if (nonDifferingStrains <= absDP) {
				    			validRow = true;
				    			different[column - 1] = true;
				    		} else {
				    			different[column - 1] = false;
				    		}
						} else if (valueI <= minimum) {
							presence[column - 1] = false;
				    		for (int j = 1; j < row.length; j++) {
				    			if (column != j && row[j] != null) {
				    				final float valueJ = (Float) row[j];
				    				if (valueJ < maximum) {
				    					nonDifferingStrains++;
				    				}
				    			}
				    		}
				    		
				    		if (nonDifferingStrains <= absDP) {
				    			validRow = true;
				    			different[column - 1] = true;
				    		} else {
				    			different[column - 1] = false;
				    		}
						} else {
							presence[column - 1] = null;
							different[column - 1] = null;
						}
					}
				}
				
				this.isPresent.put(mass, presence);
				this.isDifferent.put(mass, different);
	    		this.rangeFiltering.put(mass, validRow);
	    	}
    	}
    }
    
    /**
     * Fills the Difference maps: a cell is discriminant when at most absDP other strains lie
     * closer to it than difference percentage points. Discriminant cells get presence true and
     * bold, the others false; null cells stay uncoloured.
     */
    private final synchronized void updateFilterMinimumDifferences(float difference, float discriminantPower) {
    	this.isPresent.clear();
    	this.isDifferent.clear();
    	this.minimumDifferenciesFiltering.clear();
    	final int absDP = Math.round((this.countStrains - 1) * (1.0f - (discriminantPower / 100.0f)));
    	
    	// At power 0 every row passes; unlike Thresholds mode, each M/Z still gets arrays, with
    	// null presence so nothing is coloured.
    	if (absDP == (this.countStrains - 1)) {
    		for (Object[] row : this.data) {
	    		final Float mass = (Float) row[0];
				// Indexed by model column minus one, like the Thresholds arrays.
				final Boolean[] presence = new Boolean[this.countStrains];
				final Boolean[] different = new Boolean[this.countStrains];
				this.minimumDifferenciesFiltering.put(mass, true);
				for (int i = 0; i < presence.length; i++) {
					presence[i] = null;
					different[i] = false;
				}
				
				this.isDifferent.put(mass, different);
				this.isPresent.put(mass, presence);
	    	}
    	} else {
	    	for (Object[] row : this.data) {
	    		final Float mass = (Float) row[0];
				final Boolean[] presence = new Boolean[this.countStrains];
				final Boolean[] different = new Boolean[this.countStrains];
				boolean validRow = false;
				for (int column = 1; column < row.length; column++) {
					if (row[column] != null) {
						int nonDifferingStrains = 0;
						final float valueI = (Float) row[column];
						// Example with difference 50, values 90, 30, 20 and absDP 0: 90 is 60 and
						// 70 away from the others, counts none and becomes true and bold; 30 is 10
						// from 20, counts one and becomes false.
						for (int j = 1; j < row.length; j++) {
							if (column != j && row[j] != null) {
								float diff = Math.abs(valueI - (Float) row[j]);
								if (diff < difference) {
									nonDifferingStrains++;
								}
							}
						}
						
						if (nonDifferingStrains <= absDP) {
							validRow = true;
							presence[column - 1] = true;
							different[column - 1] = true;
						} else {
							presence[column - 1] = false;
							different[column - 1] = false;
						}

					}
				}

				this.minimumDifferenciesFiltering.put(mass, validRow);
	    		this.isDifferent.put(mass, different);
	    		this.isPresent.put(mass, presence);
	    	}	
    	}
    }
    
    /**
     * Records the initial view order of the column identifiers, which sortByRow and
     * ResetColumnOrder start from. Then sets the percentage format and export converter on every
     * column except index 0.
     */
    private final void createColumnIdentifiers() {
    	int iIdentifies = 0;
    	for (TableColumn column : this.table.getColumns()) {
			this.columnIdentifiers[iIdentifies++] = column.getIdentifier();
		}
    	
    	for (int i = 1; i < this.table.getColumnCount(); i++) {
    		this.table.setFormat(i, "%.2f%%");
    		this.table.setConverter(i, CONVERTER);
    	}
	}
    
    /**
     * Reads each strain's column name through its current view index and creates its In/Not In
     * checkbox pair, both tagged with the strain's model column.
     */
    private final void createIncludedCheckboxes() {
		final TableColumnExt[] tableColumns = new TableColumnExt[this.countStrains]; 
		
        for (int i = 0; i < this.countStrains; i++) {
        	this.modelIndices[i] = i + 1;
            final int viewIndex = this.table.convertColumnIndexToView(this.modelIndices[i]);

            this.columnNames[i] = this.table.getColumnName(viewIndex);
            tableColumns[i] = this.table.getColumnExt(viewIndex);
        }
		
		for (int i = 0; i < this.countStrains; i++) {
			this.chkInStrains[i] = new JCheckBox("", false);
			this.chkInStrains[i].putClientProperty(PROPERTY_STRAIN_INDEX, this.modelIndices[i]);
			// The pair is exclusive: each box's listener clears the other box before refiltering.
			this.chkInStrains[i].addActionListener(new StrainFilterTableActionListener(i));
			this.chkNotInStrains[i] = new JCheckBox("", false);
			this.chkNotInStrains[i].putClientProperty(PROPERTY_STRAIN_INDEX, this.modelIndices[i]);
			this.chkNotInStrains[i].addActionListener(new NotInStrainFilterTableActionListener(i));
			this.chkInStrains[i].setHorizontalAlignment(SwingConstants.CENTER);
			this.chkNotInStrains[i].setHorizontalAlignment(SwingConstants.CENTER);
		}
	}

    /**
     * Resets every control to its default with filtering suspended, then filters once; the result
     * is the None range mode on the Individual tab, so no range filter is built. setSelected on a
     * checkbox fires no ActionEvent, so the exclusivity listeners do not run.
     */
    private void clearFilters() {
    	this.filtersDisabled = true;
    	this.isPresent.clear();
    	this.isDifferent.clear();
    	// If the tab changes, its listener runs before rbNone is selected; the radio listener then
    	// leaves currentFilter at None, though both calls to filterTable return early.
    	this.tpFilters.setSelectedIndex(0);
    	this.rbNone.setSelected(true);
    	this.sldMinimumPercentage.setValue(DEFAULT_MINIMUM_PERCENTAGE);
    	this.sldMaximumPercentage.setValue(DEFAULT_MAXIMUM_PERCENTAGE);
    	this.sldMinimumDifference.setValue(DEFAULT_MINIMUM_DIFFERENCE);
    	this.sldMaxMinDiscriminantPower.setValue(DEFAULT_MAX_MIN_DISCRIMINANT_POWER);
    	this.sldMinDiffDiscriminantPower.setValue(DEFAULT_MIN_DIFF_DISCRIMINANT_POWER);
    	this.sldInStrains.setValue(DEFAULT_INCLUDED_IN);
    	this.sldNotInStrains.setValue(DEFAULT_NOT_INCLUDED_IN);
    	
        for (JCheckBox chk : this.chkInStrains) {
            chk.setSelected(false);
        }
        
        for (JCheckBox chk : this.chkNotInStrains) {
            chk.setSelected(false);
        }
        
        this.filtersDisabled = false;
        this.filterTable();
    }
    
    /**
     * Rebuilds the colour maps and the row filter from the current controls, then updates the
     * count label. On the Group tab each checked In box and each checked Not In box adds one
     * column test, all ANDed. On the Individual tab the range mode adds at most one filter, on the
     * M/Z column.
     */
    private void filterTable() {
    	if (this.filtersDisabled) {
    		return;
    	}
    	
        // We will use this list to include AndFilters.
    	final List<RowFilter<Object, Object>> filters = new ArrayList<>();
        
        synchronized (this.table) {
        	// Cleared first so entries from the previous mode never stay visible to the
        	// highlighter.
        	this.isPresent.clear();
        	this.isDifferent.clear();
            if (this.tpFilters.getSelectedIndex() != 0) {
            	// Group mode only fills isPresent; isDifferent stays empty, so no cell is bold.
            	this.updateDiscreteIsPresent();
            	
                final ArrayList<Integer> indicesIn = new ArrayList<>();
                final ArrayList<Integer> indicesNotIn = new ArrayList<>();

				for (JCheckBox chkIndices : this.chkInStrains) {
                    if (chkIndices.isSelected()) {
                        indicesIn.add((Integer) chkIndices.getClientProperty(PROPERTY_STRAIN_INDEX));
                    }
                }
				
				for (JCheckBox chkNotInIndices : this.chkNotInStrains) {
            		if (chkNotInIndices.isSelected()) {
            			indicesNotIn.add((Integer) chkNotInIndices.getClientProperty(PROPERTY_STRAIN_INDEX));
            		}
            	}
                
                final int[] iIndices = new int[indicesIn.size()];
                final int[] iNotInIndices = new int[indicesNotIn.size()];
                
                int i = 0;
                for (Integer indice : indicesIn) {
                	iIndices[i++] = indice.intValue();
                }
                
                i = 0;
                for (Integer indice : indicesNotIn) {
                	iNotInIndices[i++] = indice.intValue();
                }
                
                final RowFilter<Object, Object> filterStrainsIn = this.createIncludedInFilter(iIndices);
                final RowFilter<Object, Object> filterStrainsNotIn = this.createNotIncludedInFilter(iNotInIndices);

                if (filterStrainsIn != null) {
                	filters.add(filterStrainsIn);
                }	
                
                if (filterStrainsNotIn != null) {
                	filters.add(filterStrainsNotIn);
                }	
            } else {
            	final RowFilter<Object, Object> filterRange = this.createRangeFilter();
            	if (filterRange != null) {
            		filters.add(filterRange);
            	}
            }

            // Now applies the filters to the table.
            if (filters.isEmpty()) {
                // With no checked box, or the None mode, a TestRowFilter built without a tester
                // replaces the previous filter instead of an AND of an empty list.
                this.table.setRowFilter(new TestRowFilter());
            } else {
            	this.table.setRowFilter(RowFilter.andFilter(filters));
            }

            // Update the text with the number of filtered peaks.
            this.lblTotalPeaks.setText(String.format("Total peaks after filtering: %d/%d", this.table.getRowCount(),
                    this.table.getModel().getRowCount()));
        }
    }
    
    /**
     * Refreshes the pass/fail map of the active range mode and filters on column 0: the tester
     * looks up each row's M/Z, which the update call has just stored for every data row. Returns
     * null for None.
     */
    private RowFilter<Object, Object> createRangeFilter() {
    	TestRowFilter<Object, Object> filter;
		if (this.currentFilter.equals(FILTER_RANGE_DIFFERENCE)) {
    		final float minimumDifference = this.sldMinimumDifference.getValue();
    		final float discriminantPower = this.sldMinDiffDiscriminantPower.getValue();
    		this.updateFilterMinimumDifferences(minimumDifference, discriminantPower);
        	Tester customTester = new Tester() {
				@Override
				public boolean test(Object value) {
					return minimumDifferenciesFiltering.get(value);
				}
			};
    		
        	filter = new TestRowFilter(customTester, 0);
    	} else if (this.currentFilter.equals(FILTER_RANGE_THRESHOLDS)) {
    		// Converts the reversed slider back to the presence percentage, e.g. value 20 means
    		// present at 80% or more.
    		final float maximum = 100 - this.sldMaximumPercentage.getValue();
    		final float minimum = this.sldMinimumPercentage.getValue();
    		final float discriminantPower = this.sldMaxMinDiscriminantPower.getValue();
    		this.updateFilterRanges(maximum, minimum, discriminantPower);
        	Tester customTester = new Tester() {
				@Override
				public boolean test(Object value) {
					return rangeFiltering.get(value);
				}
			};

        	filter = new TestRowFilter(customTester, 0);
    	} else {
    		filter = null;
    	}
		
    	return filter;
	}

	/**
	 * Colours the Group tab from its sliders: at least the In percentage is true, at most the Not
	 * In percentage is false, anything between or missing is null. With defaults only 100 counts
	 * as present and only 0 as absent.
	 */
	private void updateDiscreteIsPresent() {
    	final float includedMinimum = 100.0f - this.sldInStrains.getValue();
    	final float notIncludedMaximum = this.sldNotInStrains.getValue();
    	
    	for (Object[] row : this.data) {
    		final Float mass = (Float) row[0];
			final Boolean[] presence = new Boolean[row.length - 1];
			for (int column = 1; column < row.length; column++) {
				Float value = (Float) row[column];
				if (value == null) {
					presence[column - 1] = null;
				} else if (value >= includedMinimum) {
					presence[column - 1] = true;
				} else if (value <= notIncludedMaximum) {
					presence[column - 1] = false;
				} else {
					presence[column - 1] = null;
				}
			}
			
			this.isPresent.put(mass, presence);
		}
    }

    /**
     * ANDs one TestRowFilter per model column in indices, nesting pairwise, e.g. [1, 3] gives
     * and(test on 1, test on 3); an empty array returns null.
     */
    private RowFilter<Object, Object> createMultiFilter(int[] indices, Tester tester) {    	
    	RowFilter<Object, Object> filter = null;
        if (indices.length > 0) {
        	for (int index : indices) {
        		if (filter == null) {
        			filter = new TestRowFilter<Object, Object>(tester, index);
        		} else {
        			filter = RowFilter.andFilter(Arrays.<RowFilter<Object, Object>>asList(filter,
    						new TestRowFilter<Object, Object>(tester, index)));
				}
    		}
        	
        	return filter;
        }

        return filter;
	}

    /**
     * Builds the In test with the presence percentage, 100 minus the slider value, for every
     * checked strain column; null when none is checked, so filterTable adds nothing.
     */
    private RowFilter<Object, Object> createIncludedInFilter(int[] indices) {
		if (indices.length > 0) {
			final float includedMinimum = this.sldInStrains.getValue();
            final Tester includedTester = new LowerOrEqualsTester(100.0f - includedMinimum);
            return this.createMultiFilter(indices, includedTester);
        }
    	
    	return null;
    }
    
    /**
     * Same for Not In, with the slider value itself as the absence percentage.
     */
    private RowFilter<Object, Object> createNotIncludedInFilter(int[] indices) {
		if (indices.length > 0) {
			final float notIncludedMinimum = this.sldNotInStrains.getValue();
			final Tester notIncludedTester = new GreaterOrEqualsTester(notIncludedMinimum);
            return this.createMultiFilter(indices, notIncludedTester);
		}

		return null;
	}
    
    /**
     * Reorders the strain columns by one row's values, ascending first and descending on a second
     * double-click of the same row. The M/Z column stays first, and the table's sort, read before,
     * is set again after the new sequence.
     */
    private final synchronized void sortByRow(int viewRow) {
        int row = this.table.convertRowIndexToModel(viewRow);
        
        // This check also covers an empty matrix, so data[0] below is only read when a row exists.
        if (row >= 0 && row < this.table.getModel().getRowCount()) {
        	int offset = 1;
        	int nonValueColumns = 1;
            final TableColumn sortedColumn = this.table.getSortedColumn();
            final SortOrder columnOrder = sortedColumn ==
            		null ? null : this.table.getSortOrder(sortedColumn.getIdentifier());
            final Object[] identifiers = new Object[this.columnIdentifiers.length];
            final Object[] values = new Object[this.data[0].length - 1];
            System.arraycopy(this.columnIdentifiers, 0, identifiers, 0, this.columnIdentifiers.length);
            // values[k] starts aligned with identifiers[k + 1]; every swap in values is mirrored
            // one place further in identifiers.
            System.arraycopy(data[row], 1, values, 0, values.length);
            
            if (this.sortedRow != row) {
            	this.sortedRow = row;
            	// A missing value is swapped before a present one and smaller before larger, so
            	// missing peaks come first: 40, null, 10 becomes null, 10, 40.
            	for (int i = 0; i < (values.length - 1); i++) {
                    for (int j = i + 1; j < values.length; j++) {
                        if (((values[j] == null) && (values[i] != null)) || 
                        	(values[j] instanceof Float && values[i] instanceof Float
                             && ((Float) values[j]).compareTo((Float) values[i]) < 0)) {
                            exchange(values, j, i);
                            exchange(identifiers, i + 1, j + 1);
                        }
                    }
                }
            } else {
            	this.sortedRow = -1;
            	// Present values move before missing ones and larger before smaller: 40, null, 10
            	// becomes 40, 10, null.
            	for (int i = 0; i < (values.length - 1); i++) {
                    for (int j = i + 1; j < values.length; j++) {
                        if (((values[j] != null) && (values[i] == null)) || 
                        	(values[j] instanceof Float && values[i] instanceof Float
                             && ((Float) values[j]).compareTo((Float) values[i]) > 0)) {
                            exchange(values, j, i);
                            exchange(identifiers, i + 1, j + 1);
                        }
                    }
                }
            }
            
            // Identifiers start from the recorded initial order each time, so a sort does not
            // depend on earlier reordering.
            this.table.setColumnSequence(identifiers);
            if (sortedColumn != null && columnOrder != null) {
            	this.table.setSortOrder(sortedColumn.getIdentifier(), columnOrder);
			}
        }
    }
    
    /**
     * Swaps the elements at positions <b>i1</b> and <b>i2</b> of an array.
     * 
     * @param <T>
     *            generic type of the arrays.
     * @param array
     *            array containing the position to interchange.
     * @param i1
     *            index of the first element to interchange.
     * @param i2
     *            index of the second element to interchange.
     */
    private static final <T> void exchange(T[] array, int i1, int i2) {
        T aux = array[i1];
        array[i1] = array[i2];
        array[i2] = aux;
    }

    /**
     * {@link AbstractActionExt} that exports the table view or the selected
     * cells to a file.
     * 
     */
    private class ExportViewToFile extends AbstractActionExt {
        /**
         * Serial code version <code>serialVersionUID</code>.
         */
        private static final long serialVersionUID = 1;
        private final boolean exportAll;

        /**
         * @param exportAll
         *            whether to export the whole view or only the selected
         *            cells.
         */
        public ExportViewToFile(boolean exportAll) {
            super(exportAll ? "Export view to file" : "Export selected cells to file");
            this.exportAll = exportAll;
            // The selection export stays disabled until the table's selection model is non-empty,
            // tracked by a selection listener.
            if (!this.exportAll) {
                this.setEnabled(false);
                StrainMatrixViewer.this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        ExportViewToFile.this.setEnabled(!StrainMatrixViewer.this.table.getSelectionModel().isSelectionEmpty());
                    }
                });
            }
        }

        /**
         * @see AbstractActionExt#actionPerformed(ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // Shows a file chooser to select the destination file.
            JFileChooser fc = Common.SINGLE_FILE_CHOOSER;

            // Uses a shared chooser; nothing is written if the dialog is cancelled, and any
            // exception from the export is reported in a dialog.
            if (fc.showSaveDialog(StrainMatrixViewer.this.getTopLevelAncestor()) == JFileChooser.APPROVE_OPTION) {
                try {
                    // Now exports the view or the selection.
                    if (this.exportAll) {
                        StrainMatrixViewer.this.table.exportViewToFile(fc.getSelectedFile());
                    } else {
                        StrainMatrixViewer.this.table.exportSelectionToFile(fc.getSelectedFile());
                    }
                    // Everything goes fine, let the user knows about this.
                    JOptionPane.showMessageDialog(StrainMatrixViewer.this.getTopLevelAncestor(), "Data exported to file: "
                            + fc.getSelectedFile().getName(), "Data Exported", JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(StrainMatrixViewer.this.getTopLevelAncestor(), "Error exporting data: "
                            + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Restores the column order recorded by createColumnIdentifiers, undoing sortByRow.
     */
    private class ResetColumnOrder extends AbstractActionExt {
        /**
         * Serial code version <code>serialVersionUID</code>.
         */
        private static final long serialVersionUID = 1;

        public ResetColumnOrder() {
            super("Reset Column Order");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        	StrainMatrixViewer.this.table.setColumnSequence(columnIdentifiers);
        }
    }

    /**
     * Calls sortByRow on a double-click while the selected cell lies in the M/Z column.
     */
    private class ColumnSorterMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // Uses the selection, not the click point; with no selected column the conversion
            // gives -1, never column 0.
            int modelColumn = StrainMatrixViewer.this.table.convertColumnIndexToModel(StrainMatrixViewer.this.table.getSelectedColumn());

            // Only allow to sort by row when double-click on the first column.
            if (e.getClickCount() == 2 && modelColumn == 0) {
                StrainMatrixViewer.this.sortByRow(StrainMatrixViewer.this.table.getSelectedRow());
            }
        }
    }

    /**
     * Listener of one strain's In checkbox; unchecks its Not In box so a strain is never required
     * to be both present and absent.
     */
    private final class StrainFilterTableActionListener implements ActionListener {
        private final int index;

        public StrainFilterTableActionListener(int index) {
            this.index = index;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        	StrainMatrixViewer.this.chkNotInStrains[this.index].setSelected(false);
        	StrainMatrixViewer.this.filterTable();
        }
    }
    
    /**
     * Same for the Not In checkbox, unchecking the matching In box.
     */
    private final class NotInStrainFilterTableActionListener implements ActionListener {
    	private final int index;
    	
    	public NotInStrainFilterTableActionListener(int index) {
    		this.index = index;
		}
    	
		@Override
		public void actionPerformed(ActionEvent e) {
			StrainMatrixViewer.this.chkInStrains[this.index].setSelected(false);
			StrainMatrixViewer.this.filterTable();
		}
    }
    
    /**
     * Colours strain cells from isPresent: Constants.COLOR_RED for true and COLOR_GREEN for false,
     * or COLOR_CYAN and COLOR_MAGENTA when selected, bold where isDifferent marks the cell. Cells
     * with no entry, null presence, or in the M/Z column keep the default highlight.
     */
    private final class PresenceHighlighter extends ColorHighlighter {
    	
        /**
		 * Serial code version <code>serialVersionUID</code>.
		 */
		private static final long serialVersionUID = 1L;

		/** {@inheritDoc} */
    	@Override
    	protected void applyBackground(Component renderer, ComponentAdapter adapter) {
	    	// The model index is used since columns can be reordered; array entry k belongs to
	    	// model column k + 1.
	    	int columnModelIndex = adapter.convertColumnIndexToModel(adapter.column);
	    	if (columnModelIndex > 0) {
    	    	final Float mass = (Float) adapter.getValue(0);
    			if (StrainMatrixViewer.this.isPresent.containsKey(mass)) {
    				final Boolean presence = StrainMatrixViewer.this.isPresent.get(mass)[columnModelIndex - 1];
    				if (presence == null) {
    					super.applyBackground(renderer, adapter);
    				} else {
    					if (adapter.isSelected()) {
	    					renderer.setBackground(presence ? Constants.COLOR_CYAN : Constants.COLOR_MAGENTA);
    					} else {
    						renderer.setBackground(presence ? Constants.COLOR_RED : Constants.COLOR_GREEN);
    					}
    					
						// In Group mode isDifferent has no key, so the font is left unchanged.
						if (isDifferent.containsKey(mass)) {
							if (isDifferent.get(mass)[columnModelIndex - 1]) {
								renderer.setFont(renderer.getFont().deriveFont(Font.BOLD));
							}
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

}
