package es.pelvefen.ei.sing.bioannote.gui.dialogs;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Shows the cells of one table column as buttons labelled with the cell value. Clicking one runs
 * the action with the table as event source and the row number as action command.
 */
public class ButtonColumn extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener {

	private static final long serialVersionUID = 1L;

	private JTable table;
	private Action action;
	private JButton renderButton = new JButton();
	private JButton editButton = new JButton();
	private Object editorValue;

	public ButtonColumn(JTable table, Action action, int column) {
		this.table = table;
		this.action = action;
		editButton.setFocusPainted(false);
		editButton.addActionListener(this);

		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(column).setCellRenderer(this);
		columnModel.getColumn(column).setCellEditor(this);
	}

	/**
	 * The key that, with the look and feel's modifier, clicks the button of the cell being edited.
	 */
	public void setMnemonic(int mnemonic) {
		renderButton.setMnemonic(mnemonic);
		editButton.setMnemonic(mnemonic);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		renderButton.setText(value == null ? "" : value.toString());
		return renderButton;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		editButton.setText(value == null ? "" : value.toString());
		editorValue = value;
		return editButton;
	}

	public Object getCellEditorValue() {
		return editorValue;
	}

	/**
	 * The click ends the edit first, so the cell keeps its value, then runs the action.
	 */
	public void actionPerformed(ActionEvent e) {
		int row = table.convertRowIndexToModel(table.getEditingRow());
		fireEditingStopped();
		action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, String.valueOf(row)));
	}
}
