/*
 * Base Swing view for an analysis result: a vertical split with a histogram chart on top and a
 * table below. The constructor calls the subclass hooks in a fixed order: createDataGroups, then
 * the three series builders, then createData and createFieldNames. When groups exist, one checkbox
 * per group sits above the table, and a row filter shows only rows whose model index belongs to a
 * checked group. Without groups, every row is shown.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.sing.mlibrary.datatypes.results.IAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.RowFilter;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public abstract class AnalysisResultViewer<T extends IAnalysisResult<?, ?>> 
extends JSplitPane {
	private static final long serialVersionUID = 1L;
	
	protected static final String GROUP_MATCHED_COMPOUNDS = "Matched compounds";
	protected static final String GROUP_MATCHED_MARKERS = "Matched markers";
	protected static final String GROUP_MATCHED_MASSES = "Matched masses";
	protected static final String GROUP_MATCHED_PEAKS = "Matched peaks";
	protected static final String GROUP_MISSING_COMPOUNDS = "Missing compounds";
	protected static final String GROUP_MISSING_MARKERS = "Missing markers";
	protected static final String GROUP_MISSING_MASSES = "Missing masses";
	protected static final String GROUP_MISSING_PEAKS = "Missing peaks";
	
	private final String title;
	
	private final CSVTable table;
	private final ChartPanel chartPanel;
	private final JPanel tableControlPanel;

	private final Map<String, Integer[]> dataGroups;
	private final Map<String, JCheckBox> groupCheckBoxes;
	
	protected final T result;
	

	/**
	 * The abstract hooks run inside this super constructor, before subclass field initialisers and
	 * constructor bodies, so they may rely only on title and result, which are set first here.
	 */
	public AnalysisResultViewer(String title, T result) {
		super(JSplitPane.VERTICAL_SPLIT);
		
		this.title = title;
		this.result = result;
		this.dataGroups = this.createDataGroups();
		// With no groups, groupCheckBoxes stays null; showGroup, hideGroup and isGroupSelected
		// call containsKey on it, so they need groups to be defined.
		if (this.dataGroups == null) {
			this.groupCheckBoxes = null;
		} else {
			this.groupCheckBoxes = new HashMap<String, JCheckBox>();
		}
		
		// The chart is built before the table, and both read from result.
		this.chartPanel = this.createChart();
		this.table = this.createTable();

		this.setTopComponent(this.chartPanel);
		
		if (this.dataGroups != null) {
			this.tableControlPanel = new JPanel();
			final JPanel bottomPanel = new JPanel(new BorderLayout());
			bottomPanel.add(this.tableControlPanel, BorderLayout.NORTH);
			bottomPanel.add(new JScrollPane(this.table), BorderLayout.CENTER);
			
			this.setBottomComponent(bottomPanel);
			
			// Checkboxes are created checked, so every grouped row is visible at first; their
			// order follows the key iteration order of the map the subclass returned.
			for (String group : this.dataGroups.keySet()) {
				GroupCheckBox cbGroup = new GroupCheckBox(group);
				this.groupCheckBoxes.put(group, cbGroup);
				this.tableControlPanel.add(cbGroup);		
			}
		} else {
			this.tableControlPanel = null;
			this.setBottomComponent(new JScrollPane(this.table));
		}
		
		// Gives the chart 300 pixels before the divider.
		this.setDividerLocation(300);
		this.setOneTouchExpandable(true);		
		// In the no-group case this installs a filter that accepts every row.
		this.updateFilter();
	}
	
	/**
	 * Names that are not group keys are ignored.
	 */
	public void showGroup(String group) {
		if (this.groupCheckBoxes.containsKey(group)) {
			this.groupCheckBoxes.get(group).setSelected(true);
			this.updateFilter();
		}
	}
	public void hideGroup(String group) {
		if (this.groupCheckBoxes.containsKey(group)) {
			this.groupCheckBoxes.get(group).setSelected(false);
			this.updateFilter();
		}
	}
	
	public JPanel getTableControlPanel() {
		return tableControlPanel;
	}
	public ChartPanel getChartPanel() {
		return chartPanel;
	}
	public CSVTable getTable() {
		return table;
	}
	
	/**
	 * A fresh filter makes the table re-evaluate every row against the current checkbox states.
	 */
	protected void updateFilter() {
		this.table.setRowFilter(new IndexesFilter<>());
	}
	
	protected boolean hasGroups() {
		if (this.dataGroups != null) {
			return true;
		} else {
			return false;
		}
	}
	protected boolean isGroupSelected(String group) {
		if (this.groupCheckBoxes.containsKey(group)) {
			return this.groupCheckBoxes.get(group).isSelected();
		} else {
			return false;
		}
	}
	
	/**
	 * Plots each not-matched peak at its mass and intensity; matched peaks go to the series built
	 * by createMatchedSeries.
	 */
	protected XYSeries createDataSeries() {
		XYSeries serieData = new XYSeries("MS Data");
		for (IPeak m : this.result.listNotMatched()) {
			serieData.add(m.getMass(), m.getIntensity());
		}

		return serieData;
	}
	
	protected abstract XYSeries createCompoundsSeries();
	protected abstract XYSeries createMatchedSeries();
	/**
	 * Maps a group label to the model row indexes of createData that belong to it; returning null
	 * disables grouping and the checkbox panel.
	 */
	protected abstract Map<String, Integer[]> createDataGroups();
	protected abstract Object[][] createData();
	protected abstract Object[] createFieldNames();

	
	protected void configureChart(ChartPanel panel) {
		// No-op by default; subclasses may override
	}
	protected void configureTable(CSVTable table) {
    	// No-op by default; subclasses may override
    }
	
    /**
     * Series order matters: index 0 is matched, 1 is data and 2 is compounds, and both
     * AnalysisColors and ChartConfigurator set paint or stroke by these indexes.
     */
    private ChartPanel createChart() {
        XYSeriesCollection xycollection = new XYSeriesCollection();

        xycollection.addSeries(this.createMatchedSeries());
        xycollection.addSeries(this.createDataSeries());
        xycollection.addSeries(this.createCompoundsSeries());

        JFreeChart chart = ChartFactory.createHistogram(
        	this.title, "Mass (m/z)", "Relative Intensity (%)",
            xycollection, PlotOrientation.VERTICAL, true, true, false
        );
        // Colours are applied first, then the shared setup, then the subclass hook, so the hook
        // can override both.
        AnalysisColors.configureChartColors(chart);
        
        ChartPanel panel = new ChartPanel(chart);
        ChartConfigurator.configureChart(panel);
        this.configureChart(panel);
        
        return panel;
    }
        
    private CSVTable createTable() {
    	CSVTable table = new CSVTable(this.createData(), this.createFieldNames());
    	
    	table.getTableHeader().setReorderingAllowed(false);
    	// With sorting off, view rows stay in createData order, matching the indexes in the data
    	// groups.
    	table.setSortable(false);
    	table.setColumnControlVisible(false);
    	table.setRowSelectionAllowed(true);
    	table.setColumnSelectionAllowed(false);
		table.setHighlighters(new Highlighter[] {
			HighlighterFactory.createAlternateStriping()
		});
		if (this.hasGroups()) {
			table.setRowFilter(new IndexesFilter<>());
		}
    	
    	this.configureTable(table);
    	
    	return table;
    }
    
    /**
     * A row passes if its model index appears in any checked group. Example: with groups {"Matched
     * peaks": [0, 2], "Missing peaks": [1]} and only "Matched peaks" checked, rows 0 and 2 are
     * shown and row 1 is hidden.
     */
    private final class IndexesFilter<M> extends RowFilter<M, Integer> {
		@Override
		public boolean include(Entry<? extends M, ? extends Integer> entry) {
			if (dataGroups == null) {
				return true;
			}
			
			for (Map.Entry<String, Integer[]> groupIndexEntry : dataGroups.entrySet()) {
				if (isGroupSelected(groupIndexEntry.getKey())) {
					for (int index : groupIndexEntry.getValue()) {
			            // The int index is boxed to an Integer, so equals compares values.
			            if (entry.getIdentifier().equals(index)) {
			                return true;
			            }
					}
				}
			}
			
			return false;
		}
    }
    
    /**
     * Clicking any box rebuilds the filter, which reads the states of all boxes, not just the one
     * clicked.
     */
    private final class GroupCheckBox extends JCheckBox implements ActionListener {
    	private static final long serialVersionUID = 1L;

		public GroupCheckBox(String group) {
			super(group, true);
			this.addActionListener(this);
		}
    	
		@Override
		public void actionPerformed(ActionEvent e) {
			getTable().setRowFilter(new IndexesFilter<>());
		}
    }
}
