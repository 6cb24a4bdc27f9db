/*
 * One renderer instance is configured again on each call, so every header cell gets the same
 * background, border and header font.
 */
package es.pelvefen.ei.sing.peptideanalysis.utils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table header renderer that paints the header cells with a fixed background colour.
 */
public class BackgroundColorTableHeaderRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	private final Color background;

	public BackgroundColorTableHeaderRenderer(Color background) {
		this.background = background;
		this.setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Passes false for selection and focus, so every header cell is drawn as unselected and
		// unfocused.
		super.getTableCellRendererComponent(table, value, false, false, row, column);

		this.setBackground(this.background);
		this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		// With no table or header, the font set by the superclass call is kept.
		if (table != null && table.getTableHeader() != null) {
			this.setFont(table.getTableHeader().getFont());
		}

		return this;
	}
}
