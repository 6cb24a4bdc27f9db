/*
 * Stand-in for TreeView's text view: the row labels beside the heat map. It listens to its own
 * mouse and keys: the label under the mouse is underlined, a click selects its row and the up and
 * down keys move the selection.
 */
package edu.stanford.genetics.treeview.plugin.dendroview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class TextView extends JPanel implements MouseListener, MouseMotionListener, KeyListener {
	private static final long serialVersionUID = 1L;

	private final DendroView view;
	private final String[] labels;
	private final int top;
	private int hovered = -1;

	TextView(DendroView view, String[] labels, int top) {
		this.view = view;
		this.labels = labels;
		this.top = top;
		this.setBackground(Color.WHITE);
		this.setFocusable(true);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.addKeyListener(this);
	}

	@Override
	public Dimension getPreferredSize() {
		int width = 80;
		for (String label : this.labels) {
			width = Math.max(width, this.getFontMetrics(this.getFont()).stringWidth(label) + 10);
		}
		return new Dimension(width, this.top + this.labels.length * DendroView.CELL_HEIGHT);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		for (int i = 0; i < this.labels.length; i++) {
			final int y = this.top + i * DendroView.CELL_HEIGHT;
			if (this.view.isRowSelected(i)) {
				g.setColor(Color.YELLOW);
				g.fillRect(0, y, this.getWidth(), DendroView.CELL_HEIGHT);
			}
			g.setColor(Color.BLACK);
			g.drawString(this.labels[i], 4, y + DendroView.CELL_HEIGHT - 2);
			if (i == this.hovered) {
				g.drawLine(4, y + DendroView.CELL_HEIGHT - 1, 4 + g.getFontMetrics().stringWidth(this.labels[i]), y + DendroView.CELL_HEIGHT - 1);
			}
		}
	}

	private int rowAt(int y) {
		final int row = (y - this.top) / DendroView.CELL_HEIGHT;
		return y < this.top || row >= this.labels.length ? -1 : row;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		this.hovered = this.rowAt(e.getY());
		this.repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		final int row = this.rowAt(e.getY());
		if (row >= 0) {
			this.requestFocusInWindow();
			this.view.selectRows(row, row);
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		final int row = this.view.getSelectedRow();
		if (e.getKeyCode() == KeyEvent.VK_UP && row > 0) {
			this.view.selectRows(row - 1, row - 1);
		} else if (e.getKeyCode() == KeyEvent.VK_DOWN && row >= 0 && row < this.labels.length - 1) {
			this.view.selectRows(row + 1, row + 1);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		this.hovered = -1;
		this.repaint();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}
}
