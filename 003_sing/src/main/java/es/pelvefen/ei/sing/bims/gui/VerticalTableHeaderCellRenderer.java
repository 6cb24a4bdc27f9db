/*
 * Renders table header cells with their text rotated a quarter turn counter-clockwise, reading
 * from bottom to top. One renderer instance serves every column: it copies the header's colors and
 * font and sets the text, then returns itself. Its preferred size swaps width and height compared
 * with horizontal text. Painting translates to the bottom-left corner and rotates before drawing
 * the string.
 */
package es.pelvefen.ei.sing.bims.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Table header renderer that writes the column names upwards (rotated a quarter turn), so narrow
 * columns can show long names.
 */
public class VerticalTableHeaderCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	public VerticalTableHeaderCellRenderer() {
		super();
		this.setHorizontalAlignment(LEFT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A null table or header leaves the colors and font of the previous cell in place, since
		// this one instance is reused for every column.
		final JTableHeader header = table == null ? null : table.getTableHeader();
		if (header != null) {
			this.setForeground(header.getForeground());
			this.setBackground(header.getBackground());
			this.setFont(header.getFont());
		}
		this.setText(value == null ? "" : value.toString());
		return this;
	}

	@Override
	public Dimension getPreferredSize() {
		final FontMetrics metrics = this.getFontMetrics(this.getFont());
		final Insets insets = this.getInsets();
		// The width fits one line of font height and the height fits the text length, plus 4 px of
		// slack that covers the 2 px bottom gap used when painting. For example, text 60 px wide
		// in a 14 px font with zero insets gives 14 by 64.
		return new Dimension(
			metrics.getHeight() + insets.left + insets.right,
			metrics.stringWidth(this.getText()) + insets.top + insets.bottom + 4
		);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The work is done on a copy of the graphics, so the translation and rotation do not leak
		// to the caller; the copy is released at the end.
		final Graphics2D g2 = (Graphics2D) g.create();
		if (this.isOpaque()) {
			g2.setColor(this.getBackground());
			g2.fillRect(0, 0, this.getWidth(), this.getHeight());
		}
		final FontMetrics metrics = g2.getFontMetrics(this.getFont());
		final Insets insets = this.getInsets();

		// Turned a quarter to the left: the text runs from the bottom edge upwards
		g2.translate(insets.left, this.getHeight() - insets.bottom - 2);
		g2.rotate(-Math.PI / 2);
		g2.setFont(this.getFont());
		g2.setColor(this.getForeground());
		// After the rotation the x axis points up, so drawing at y equal to the ascent keeps the
		// glyphs inside the cell's width.
		g2.drawString(this.getText(), 0, metrics.getAscent());
		g2.dispose();
	}
}
