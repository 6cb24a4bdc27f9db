package es.pelvefen.ei.sing.peptideanalysis.gui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.action.AbstractActionExt;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.StringValue;
import org.jdesktop.swingx.table.ColumnControlButton;

/**
 * Table that shows its data with per-column formats and renderers and exports it as CSV: the
 * visible rows and columns (exportViewToFile) or the selected ones (exportSelectionToFile, and
 * copying to the clipboard). Values are written as they are, after the column's converter when it
 * has one. Columns are given by their index in the model.
 */
public class CSVTable extends JXTable {
	private static final long serialVersionUID = 1L;
	private static final String SEPARATOR = ",";
	private static final String LINE_BREAK = "\n";

	/**
	 * Both maps are keyed by model column index, so a format or converter follows its column when
	 * it is moved or hidden.
	 */
	private final Map<Integer, TableCellRenderer> renderers = new HashMap<Integer, TableCellRenderer>();
	private final Map<Integer, CSVTransferHandler.Converter> converters = new HashMap<Integer, CSVTransferHandler.Converter>();

	public CSVTable(TableModel model) {
		super(model);
		this.init();
	}

	public CSVTable(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
		this.init();
	}

	private void init() {
		this.setColumnControlVisible(true);
		this.setTransferHandler(new CSVTransferHandler());
		// "column." actions also show in the column control popup
		this.getActionMap().put("column.export", new AbstractActionExt("Export to CSV") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				final JFileChooser chooser = new JFileChooser();
				if (chooser.showSaveDialog(CSVTable.this) == JFileChooser.APPROVE_OPTION) {
					try {
						// An I/O failure is shown in a dialog instead of leaving the action.
						exportViewToFile(chooser.getSelectedFile());
					} catch (IOException ioe) {
						JOptionPane.showMessageDialog(CSVTable.this, ioe.getMessage(), "Export error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
	}

	/**
	 * Shows the column's values with a String.format pattern, e.g. "%.2f%%".
	 */
	public void setFormat(int column, final String format) {
		this.setColumnCellRenderer(column, new DefaultTableRenderer(new StringValue() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getString(Object value) {
				// Null cells show empty. The pattern must accept the column's value type, or
				// String.format throws.
				return value == null ? "" : String.format(format, value);
			}
		}, SwingConstants.RIGHT));
	}

	public void setColumnCellRenderer(int column, TableCellRenderer renderer) {
		this.renderers.put(column, renderer);
		// Repaints so that the new renderer takes effect at once.
		this.repaint();
	}

	public void setConverter(int column, CSVTransferHandler.Converter converter) {
		this.converters.put(column, converter);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// The map is keyed by model index, so the view column is converted first.
		final TableCellRenderer renderer = this.renderers.get(this.convertColumnIndexToModel(column));

		return renderer == null ? super.getCellRenderer(row, column) : renderer;
	}

	/**
	 * Leaves the show/hide items of the columns out of the column control popup.
	 */
	public void disableColumVisibilityActions() {
		this.setColumnControl(new ColumnControlButton(this) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void addVisibilityActionItems() {
			}
		});
	}

	/**
	 * Writes the visible rows and columns, in view order, with a header line.
	 */
	public void exportViewToFile(File file) throws IOException {
		// getRowCount counts view rows, after sorting and filtering, so filtered-out rows are not
		// exported.
		final int[] rows = new int[this.getRowCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = i;
		}

		this.writeToFile(file, this.toCSV(rows, this.viewColumns()));
	}

	/**
	 * Writes the selected rows (and, where columns can be selected, only the selected columns) with
	 * a header line.
	 */
	public void exportSelectionToFile(File file) throws IOException {
		this.writeToFile(file, this.selectionToCSV());
	}

	String selectionToCSV() {
		// Without column selection, the selected rows are copied across every visible column.
		final int[] columns = this.getColumnSelectionAllowed() ? this.getSelectedColumns() : this.viewColumns();

		return this.toCSV(this.getSelectedRows(), columns);
	}

	private int[] viewColumns() {
		// Holds view indexes 0..n-1, because getValueAt and getColumnName both take view indexes.
		final int[] columns = new int[this.getColumnCount()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = i;
		}
		return columns;
	}

	private String toCSV(int[] rows, int[] columns) {
		final StringBuilder sb = new StringBuilder();

		for (int i = 0; i < columns.length; i++) {
			if (i > 0) sb.append(SEPARATOR);
			// The header uses the view's column names, quoted by the same rule as the values.
			sb.append(quote(this.getColumnName(columns[i])));
		}
		sb.append(LINE_BREAK);

		for (int row : rows) {
			for (int i = 0; i < columns.length; i++) {
				if (i > 0) sb.append(SEPARATOR);

				Object value = this.getValueAt(row, columns[i]);
				// getValueAt takes the view index, but the converter is looked up by model index.
				final CSVTransferHandler.Converter converter = this.converters.get(this.convertColumnIndexToModel(columns[i]));
				if (converter != null) {
					value = converter.convert(value);
				}
				// A null cell, or a converter returning null, becomes an empty field.
				sb.append(value == null ? "" : quote(value.toString()));
			}
			sb.append(LINE_BREAK);
		}

		return sb.toString();
	}

	/**
	 * Quotes a field that holds the separator, a quote or a line break.
	 */
	private static String quote(String field) {
		if (field.contains(SEPARATOR) || field.contains("\"") || field.contains(LINE_BREAK)) {
			// Embedded quotes are doubled. For example, a"b becomes "a""b".
			return "\"" + field.replace("\"", "\"\"") + "\"";
		} else {
			return field;
		}
	}

	private void writeToFile(File file, String csv) throws IOException {
		// Creates the file or overwrites it, using the platform default charset.
		final PrintWriter pw = new PrintWriter(file);
		try {
			pw.print(csv);
		} finally {
			pw.close();
		}
	}
}
