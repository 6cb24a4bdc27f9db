/*
 * Lets the user tune the presence threshold of a Profiling with a slider and see the resulting
 * common and non-common peptides side by side. Actions export either list to a file or extract the
 * common peptides through a workbench operation. The view and both table models register as
 * observers of the same Profiling. When it notifies, each model reloads its rows and the view
 * rewrites the panel titles with the new counts. The slider only sets the threshold; every refresh
 * comes from those notifications.
 */
package es.pelvefen.ei.sing.bs.gui.profiling;

import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.bs.datatypes.profiling.Profiling;
import es.pelvefen.ei.sing.bs.datatypes.profiling.ProfilingType;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTitledPanel;

public class ProfilingView extends JPanel implements Observer {
	private static final long serialVersionUID = 1L;

	/**
	 * One chooser is shared by every view and starts in the working directory; because it is
	 * static, it keeps the last folder used between exports.
	 */
	private static final JFileChooser FILE_CHOOSER = new JFileChooser(new File("."));
	
	static {
		FILE_CHOOSER.setFileSelectionMode(JFileChooser.FILES_ONLY);
		FILE_CHOOSER.setMultiSelectionEnabled(false);
	}

	private final Profiling profiling;
	private final JXTitledPanel commonPanel;
	private final JXTitledPanel nonCommonPanel;
	
	public ProfilingView(Profiling profiling) {
		super(new BorderLayout());
		
		this.profiling = profiling;
		this.profiling.addObserver(this);
		
		JPanel upperPanel = new JPanel();
		JPanel bottomPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		
		final JLabel lblSldPresence = new JLabel(
			String.format("Percentage of Presence: %.1f%%", 100f * this.profiling.getPresenceThreshold()));
		final JSlider sldPresence = new JSlider();
		// JSlider defaults to a 0 to 100 range, so the threshold fraction is scaled to a whole
		// percent: 0.456 becomes 46.
		sldPresence.setValue(Math.round(this.profiling.getPresenceThreshold() * 100));
		lblSldPresence.setLabelFor(sldPresence);
		sldPresence.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Maps back to a fraction, e.g. 75 to 0.75; the label then reads the threshold
				// from the Profiling, so it shows whatever value was actually stored there.
				float value = sldPresence.getValue() / 100.0f;
				
				ProfilingView.this.profiling.setPresenceThreshold(value);
				lblSldPresence.setText(String.format(
					"Percentage of Presence: %.1f%%", 100f * ProfilingView.this.profiling.getPresenceThreshold()));
			}
		});
		
		
		// Initial titles use the same format that update rewrites later.
		this.commonPanel = new JXTitledPanel(String.format("Common Peptides [%d]", this.profiling.getCommonCount()));
		this.nonCommonPanel = new JXTitledPanel(String.format("Non Common Peptides [%d]", this.profiling.getNonCommonCount()));
		CSVTable commonTable = new CSVTable(new CommonTableModel(this.profiling));
		CSVTable nonCommonTable = new CSVTable(new NonCommonTableModel(this.profiling));
		
		commonTable.setColumnControlVisible(false);
		commonTable.setColumnSelectionAllowed(true);
		commonTable.getTableHeader().setReorderingAllowed(false);
		// Columns 1 and 2 of the common table and column 1 of the non-common table are shown as
		// percentages.
		commonTable.setFormat(1, "%.1f%%");
		commonTable.setFormat(2, "%.1f%%");
		
		nonCommonTable.setColumnControlVisible(false);
		nonCommonTable.setColumnSelectionAllowed(true);
		nonCommonTable.getTableHeader().setReorderingAllowed(false);
		nonCommonTable.setFormat(1, "%.1f%%");
		
		
		this.commonPanel.add(new JScrollPane(commonTable));
		this.nonCommonPanel.add(new JScrollPane(nonCommonTable));
		
		JButton btnExtractCommonList = new JButton(new ExportCommonPeptidesAction());
		JButton btnExportCommon = new JButton(new ExportCommonAsCSV());
		JButton btnExportNonCommon = new JButton(new ExportNonCommonAsCSV());
		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0)); 
		
		panelButtons.setOpaque(false);
		panelButtons.add(btnExtractCommonList);
		panelButtons.add(btnExportCommon);
		// Extract and export buttons sit in the title bar of the common panel; the non-common
		// panel gets only its export button.
		this.commonPanel.setRightDecoration(panelButtons);
		this.nonCommonPanel.setRightDecoration(btnExportNonCommon);
		
		upperPanel.add(lblSldPresence);
		upperPanel.add(sldPresence);
		bottomPanel.add(this.commonPanel);
		bottomPanel.add(this.nonCommonPanel);
		
		this.add(upperPanel, BorderLayout.NORTH);
		this.add(bottomPanel, BorderLayout.CENTER);
	}

	private final class ExportCommonPeptidesAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		public ExportCommonPeptidesAction() {
			super("Extract Common Peptides");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Cancelling returns null and nothing runs; the default name offered is Common
			// Peptides.
			String name = JOptionPane.showInputDialog(Workbench.getInstance().getMainFrame(),
				"Input the common peptides list name:", "Common Peptides");
			
			if (name != null) {
				// The operation is looked up by its identifier and receives the chosen name first
				// and this view's Profiling second.
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(name);
				params.add(ProfilingView.this.profiling);
				
				Workbench.getInstance().executeOperation(
					"es.pelvefen.ei.sing.bs.operations.profiling.extractcommonpeptides", null, params);
			}
		}
	}
	
	private final class ExportCommonAsCSV extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public ExportCommonAsCSV() {
			super("Export to File");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Only an approved save dialog writes; an IOException is reported through the
			// workbench error message with the chosen file name.
			if (FILE_CHOOSER.showSaveDialog(Workbench.getInstance().getMainFrame()) == JFileChooser.APPROVE_OPTION) {
				try {
					ProfilingView.this.profiling.storeCommonPeptides(FILE_CHOOSER.getSelectedFile());
				} catch (IOException exception) {
					Workbench.getInstance().error("Error exporting data to file '" + FILE_CHOOSER.getSelectedFile() + "': " + exception.getMessage());
				}
			}
		}
		
	}
	
	private final class ExportNonCommonAsCSV extends AbstractAction {
		private static final long serialVersionUID = 1L;
	
		public ExportNonCommonAsCSV() {
			super("Export to File");
		}
	
		@Override
		public void actionPerformed(ActionEvent e) {
			String[] values = {"ALL", "NORMAL", "ALTERED"};
			
			Object value = JOptionPane.showInputDialog(Workbench.getInstance().getMainFrame(),
				"Which type of masses do you want to export?",
					"Export Non-Common Peptides",
					JOptionPane.QUESTION_MESSAGE, null,
					values, values[0]);
			
			
			// The && short-circuits, so cancelling the type choice skips the file dialog entirely.
			if (value != null
					&& FILE_CHOOSER.showSaveDialog(Workbench.getInstance().getMainFrame()) == JFileChooser.APPROVE_OPTION) {
				try {
					// ALL calls the overload without a type; NORMAL and ALTERED map onto the
					// matching ProfilingType.
					if (value.equals("ALL")) {
						ProfilingView.this.profiling.storeNonCommonPeptides(FILE_CHOOSER.getSelectedFile());
					} else if (value.equals("NORMAL")) {
						ProfilingView.this.profiling.storeNonCommonPeptides(FILE_CHOOSER.getSelectedFile(), ProfilingType.NORMAL);
					} else if (value.equals("ALTERED")) {
						ProfilingView.this.profiling.storeNonCommonPeptides(FILE_CHOOSER.getSelectedFile(), ProfilingType.ALTERED);
					}
				} catch (IOException exception) {
					Workbench.getInstance().error("Error exporting data to file '" + FILE_CHOOSER.getSelectedFile() + "': " + exception.getMessage());
				}
			}
		}
		
	}
	
	/**
	 * Table model over the common-peptide rows; column names are read once at construction, while
	 * the rows are replaced on every notification from the Profiling.
	 */
	private final static class CommonTableModel extends AbstractTableModel implements Observer {
		private static final long serialVersionUID = 1L;

		private final Profiling profiling;
		private final String[] fieldNames;
		private Float[][] data;
		
		public CommonTableModel(Profiling profiling) {
			super();
			
			this.profiling = profiling;
			this.fieldNames = this.profiling.getCommonPeptidesFieldNames();
			this.data = this.profiling.getCommonPeptidesData();
			
			this.profiling.addObserver(this);
		}

		@Override
		public String getColumnName(int column) {
			return this.fieldNames[column];
		}

		@Override
		public int getColumnCount() {
			// Always reports three columns, whatever the length of fieldNames, so getColumnName
			// assumes at least three names.
			return 3;
		}

		@Override
		public int getRowCount() {
			return this.data.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return this.data[rowIndex][columnIndex];
		}

		@Override
		public void update(Observable o, Object arg) {
			this.data = this.profiling.getCommonPeptidesData();
			// Swaps in the fresh array before firing, so the table re-reads the row count and
			// cells from the new data.
			this.fireTableDataChanged();
		}
		
	}
	
	/**
	 * Same pattern as CommonTableModel, with rows typed as Object arrays instead of Float arrays.
	 */
	private static final class NonCommonTableModel extends AbstractTableModel implements Observer {
		private static final long serialVersionUID = 1L;

		private final Profiling profiling;
		private final String[] fieldNames;
		private Object[][] data;
		
		public NonCommonTableModel(Profiling profiling) {
			super();
			
			this.profiling = profiling;
			this.fieldNames = this.profiling.getNonCommonPeptidesFieldNames();
			this.data = this.profiling.getNonCommonPeptidesData();
			
			this.profiling.addObserver(this);
		}

		@Override
		public String getColumnName(int column) {
			return this.fieldNames[column];
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public int getRowCount() {
			return this.data.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return this.data[rowIndex][columnIndex];
		}

		@Override
		public void update(Observable o, Object arg) {
			this.data = this.profiling.getNonCommonPeptidesData();
			this.fireTableDataChanged();
		}
		
	}

	@Override
	public void update(Observable o, Object arg) {
		// Only the titles are refreshed here; the tables update through their own models, which
		// observe the same Profiling.
		this.commonPanel.setTitle(String.format("Common Peptides [%d]", this.profiling.getCommonCount()));
		this.nonCommonPanel.setTitle(String.format("Non Common Peptides [%d]", this.profiling.getNonCommonCount()));
	}
}
