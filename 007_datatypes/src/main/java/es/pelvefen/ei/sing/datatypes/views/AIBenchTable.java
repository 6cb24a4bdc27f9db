/*
 * Shows a Data object in a read-only Swing table, with a toolbar button that switches between two
 * layouts: transposed (one row per variable, one column per sample) and normal (one row per
 * sample, one column per variable). In both layouts a label column comes first. The table's model
 * stores no cells and reads counts, names and values from Data on every call. The panel observes
 * Data, and on each notification it schedules a structure refresh on the event thread so the
 * columns are rebuilt.
 */
package es.pelvefen.ei.sing.datatypes.views;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.Variable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class AIBenchTable extends JPanel implements Observer {
	
	private static final long serialVersionUID = 1L;
	private JToolBar toolbar = new JToolBar();
	private Table table;
	
	public AIBenchTable(final Data data) {
		data.addObserver(this);
		this.setLayout(new BorderLayout());
		
		JButton transButton = new JButton("transpose");
		transButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only flips the flag; setTransposed then fires the events that make the table
				// redraw in the other layout.
				table.setTransposed(table.getTransposed() ? false : true);
			}
		});
		toolbar.add(transButton);
		this.add(toolbar, BorderLayout.NORTH);
		
		table = new Table(data);
		JScrollPane scrollTable = new JScrollPane(table);
		this.add(scrollTable, BorderLayout.CENTER);

		
	}

	public JTable getTable() {
		return this.table;
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// A structure change is fired in both modes: in transposed mode the column count
				// depends on the sample count, so JTable rebuilds its columns when a sample is added
				// or removed.
				((DefaultTableModel) table.getModel()).fireTableStructureChanged();
			}
		});
	}
	
	
	class Table extends JTable {
		private static final long serialVersionUID = 1L;
		/**
		 * Starts true, so the first view is transposed; the model checks it on every call, so
		 * flipping it changes the layout without building a new model.
		 */
		public boolean transposed = true;
		private DefaultTableModel model;
		
		public boolean getTransposed() {
			return this.transposed;
		}
		public void setTransposed(boolean value) {
			this.transposed = value;
			// The column count and names differ between modes, so a structure change is needed;
			// for example, 3 variables and 5 samples give 6 columns when transposed and 4 in
			// normal mode.
			this.model.fireTableStructureChanged();
			this.model.fireTableDataChanged();
			this.updateUI();
		}

		public Table(final Data data) {
			super();
			this.setAutoResizeMode(AUTO_RESIZE_OFF);
			this.setDragEnabled(false);
			// With this on, each structure change rebuilds the columns from getColumnCount and
			// getColumnName.
			this.setAutoCreateColumnsFromModel(true);

			model = new DefaultTableModel() {
				private static final long serialVersionUID = 1L;
				
				@Override
				public String getColumnName(int col) {
					// Column 0 is the label column, so data column col maps to index col - 1.
					if (transposed) {
						if (col == 0)
							return "Variable";
						else
							return data.getSampleAt(col - 1).getSampleIdentifier().toString();
					} else {
						if (col == 0)
							return "Sample identifier";
						else
							return data.getVariableAt(col - 1).getName() + ": "
								+
							Variable.getTypeName(data.getVariableAt(col - 1).getType());
					}
				}
				
				@Override
				public int getRowCount() {
					if (transposed)
						return data.getVariableCount();
					return data.getSampleCount();
				}
				
				@Override
				public int getColumnCount() {
					if (transposed)
						return data.getSampleCount() + 1;
					return data.getVariableCount() + 1;
				}

				@Override
				public Object getValueAt(int row, int col) {
					// For example, when transposed, row 2, col 3 returns sample 2's value for
					// variable 2.
					if (transposed) {
						if (col == 0)
							return data.getVariableAt(row).getName();
						else
							return data.getSampleAt(col - 1).getValueAt(row);
					} else {
						if (col == 0)
							return data.getSampleAt(row).getSampleIdentifier();
						else
							return data.getSampleAt(row).getValueAt(col - 1);
					}
				}

				@Override
				public boolean isCellEditable(int row, int col) {
					return false;
				}

				@Override
				public void setValueAt(Object obj, int row, int col) {
					// Read-only view: edits are ignored
				}
			};
			this.setModel(model);
			this.setColumnSelectionAllowed(true);
		}
	}


}
