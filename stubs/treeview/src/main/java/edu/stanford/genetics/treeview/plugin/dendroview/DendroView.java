/*
 * Stand-in for TreeView's dendrogram view: the heat map of the clustered values with the gene tree
 * on its left, the array tree and array names above it and the row labels on its right. Dragging
 * over the heat map (or clicking a label) selects rows and columns; a status line reports the
 * selection with the messages the caller sets, and the export menu saves the view as a PNG image.
 */
package edu.stanford.genetics.treeview.plugin.dendroview;

import edu.stanford.genetics.treeview.ClusteredData;
import edu.stanford.genetics.treeview.MainPanel;
import edu.stanford.genetics.treeview.core.TreeViewJMenuBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Paints the whole heat map at a fixed cell size of 20 by 14 pixels in one scrolling panel, with
 * only one column of row names beside it; TreeView's own dendrogram view instead pairs an overview
 * of the whole matrix with a separate zoomed view.
 */
public class DendroView extends JPanel implements MainPanel {
	private static final long serialVersionUID = 1L;

	static final int CELL_WIDTH = 20;
	static final int CELL_HEIGHT = 14;
	private static final int GENE_TREE_WIDTH = 150;
	private static final int ARRAY_TREE_HEIGHT = 60;
	private static final int ARRAY_LABEL_HEIGHT = 90;
	private static final int TOP = ARRAY_TREE_HEIGHT + ARRAY_LABEL_HEIGHT;

	private final ClusteredData data;
	private final ColorExtractor colorExtractor = new ColorExtractor();
	private final TextViewManager textViewManager = new TextViewManager();
	private final MatrixView matrixView = new MatrixView();
	private final JLabel status = new JLabel();
	private final JPanel content = new JPanel(new BorderLayout());

	private String vSelectedMessage = "%d genes selected";
	private String hSelectedMessage = "%d arrays selected";
	private String vRangeMessage = "Genes from %d to %d";
	private String hRangeMessage = "Arrays from %d to %d";

	private int firstRow = -1, lastRow = -1, firstColumn = -1, lastColumn = -1;

	public DendroView(ClusteredData data, String name) {
		super(new BorderLayout());
		this.data = data;
		this.setName(name);

		final String[] labels = new String[data.getRowCount()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = data.getRowName(i);
		}
		final TextView textView = new TextView(this, labels, TOP);
		this.textViewManager.add(textView);

		this.content.setBackground(Color.WHITE);
		this.content.add(this.matrixView, BorderLayout.WEST);
		this.content.add(textView, BorderLayout.CENTER);

		this.add(this.status, BorderLayout.NORTH);
		this.add(new JScrollPane(this.content), BorderLayout.CENTER);
		this.updateStatus();
	}

	public void setvSelectedMessage(String message) {
		this.vSelectedMessage = message;
		this.updateStatus();
	}

	public void sethSelectedMessage(String message) {
		this.hSelectedMessage = message;
		this.updateStatus();
	}

	public void setvRangeMessage(String message) {
		this.vRangeMessage = message;
		this.updateStatus();
	}

	public void sethRangeMessage(String message) {
		this.hRangeMessage = message;
		this.updateStatus();
	}

	public ColorExtractor getColorExtractor() {
		return this.colorExtractor;
	}

	public TextViewManager getTextview() {
		return this.textViewManager;
	}

	/**
	 * Adds a single item that saves the content panel as a PNG at its preferred size; TreeView's
	 * own export menu also offers PostScript output and colour bar exports, each with its own
	 * settings.
	 */
	public void populateExportMenu(TreeViewJMenuBar menubar) {
		menubar.addMenuItem("Save Image as PNG...", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final JFileChooser chooser = new JFileChooser();
				chooser.setSelectedFile(new File("dendrogram.png"));
				if (chooser.showSaveDialog(DendroView.this) == JFileChooser.APPROVE_OPTION) {
					try {
						ImageIO.write(paintImage(DendroView.this.content), "png", chooser.getSelectedFile());
					} catch (IOException ioe) {
						JOptionPane.showMessageDialog(DendroView.this, "Error saving image: " + ioe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
	}

	private static BufferedImage paintImage(JComponent component) {
		final Dimension size = component.getPreferredSize();
		component.setSize(size);
		component.doLayout();
		final BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = image.createGraphics();
		component.printAll(g);
		g.dispose();
		return image;
	}

	void selectRows(int first, int last) {
		this.select(first, last, 0, this.data.getColumnCount() - 1);
	}

	boolean isRowSelected(int row) {
		return this.firstRow >= 0 && row >= this.firstRow && row <= this.lastRow;
	}

	int getSelectedRow() {
		return this.firstRow;
	}

	private void select(int row1, int row2, int column1, int column2) {
		this.firstRow = Math.min(row1, row2);
		this.lastRow = Math.max(row1, row2);
		this.firstColumn = Math.min(column1, column2);
		this.lastColumn = Math.max(column1, column2);
		this.updateStatus();
		this.content.repaint();
	}

	private void updateStatus() {
		final StringBuilder sb = new StringBuilder(" ");
		if (this.firstRow < 0) {
			sb.append(String.format(this.vRangeMessage, 1, this.data.getRowCount())).append(", ")
				.append(String.format(this.hRangeMessage, 1, this.data.getColumnCount()));
		} else {
			sb.append(String.format(this.vSelectedMessage, this.lastRow - this.firstRow + 1)).append(", ")
				.append(String.format(this.hSelectedMessage, this.lastColumn - this.firstColumn + 1)).append(" (")
				.append(String.format(this.vRangeMessage, this.firstRow + 1, this.lastRow + 1)).append(", ")
				.append(String.format(this.hRangeMessage, this.firstColumn + 1, this.lastColumn + 1)).append(")");
			if (this.firstRow == this.lastRow && this.firstColumn == this.lastColumn) {
				sb.append(": ").append(this.data.getRowName(this.firstRow)).append(" / ")
					.append(this.data.getColumnName(this.firstColumn)).append(" = ")
					.append(this.data.getValue(this.firstRow, this.firstColumn));
			}
		}
		this.status.setText(sb.toString());
	}

	/**
	 * Paints the array tree and names on top, the gene tree on the left and the heat map.
	 */
	private final class MatrixView extends JComponent {
		private static final long serialVersionUID = 1L;
		private int anchorRow, anchorColumn;

		MatrixView() {
			final MouseAdapter selector = new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					final int row = rowAt(e.getY()), column = columnAt(e.getX());
					if (row >= 0 && column >= 0) {
						anchorRow = row;
						anchorColumn = column;
						select(row, row, column, column);
					}
				}

				@Override
				public void mouseDragged(MouseEvent e) {
					final int row = Math.max(0, Math.min(data.getRowCount() - 1, (e.getY() - TOP) / CELL_HEIGHT));
					final int column = Math.max(0, Math.min(data.getColumnCount() - 1, (e.getX() - GENE_TREE_WIDTH) / CELL_WIDTH));
					if (firstRow >= 0) {
						select(anchorRow, row, anchorColumn, column);
					}
				}
			};
			this.addMouseListener(selector);
			this.addMouseMotionListener(selector);
		}

		private int rowAt(int y) {
			final int row = (y - TOP) / CELL_HEIGHT;
			return y < TOP || row >= data.getRowCount() ? -1 : row;
		}

		private int columnAt(int x) {
			final int column = (x - GENE_TREE_WIDTH) / CELL_WIDTH;
			return x < GENE_TREE_WIDTH || column >= data.getColumnCount() ? -1 : column;
		}

		@Override
		public Dimension getPreferredSize() {
			return new Dimension(GENE_TREE_WIDTH + data.getColumnCount() * CELL_WIDTH + 1, TOP + data.getRowCount() * CELL_HEIGHT + 1);
		}

		@Override
		protected void paintComponent(Graphics graphics) {
			final Graphics2D g = (Graphics2D) graphics.create();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());

			for (int row = 0; row < data.getRowCount(); row++) {
				for (int column = 0; column < data.getColumnCount(); column++) {
					g.setColor(colorExtractor.getColor(data.getValue(row, column)));
					g.fillRect(GENE_TREE_WIDTH + column * CELL_WIDTH, TOP + row * CELL_HEIGHT, CELL_WIDTH, CELL_HEIGHT);
				}
			}
			if (firstRow >= 0) {
				g.setColor(Color.YELLOW);
				g.drawRect(GENE_TREE_WIDTH + firstColumn * CELL_WIDTH, TOP + firstRow * CELL_HEIGHT,
					(lastColumn - firstColumn + 1) * CELL_WIDTH, (lastRow - firstRow + 1) * CELL_HEIGHT);
			}

			g.setColor(Color.BLACK);
			for (int column = 0; column < data.getColumnCount(); column++) {
				final Graphics2D label = (Graphics2D) g.create();
				label.translate(GENE_TREE_WIDTH + column * CELL_WIDTH + CELL_WIDTH - 5, TOP - 4);
				label.rotate(-Math.PI / 2);
				label.drawString(data.getColumnName(column), 0, 0);
				label.dispose();
			}

			final ClusteredData.Tree geneTree = data.getGeneTree();
			if (geneTree != null) {
				for (String[] join : geneTree.getJoins()) {
					final double[] node = geneTree.getNode(join[0]);
					final int x = treeX(node[1], geneTree);
					for (int child = 1; child <= 2; child++) {
						final double[] leaf = geneTree.getNode(join[child]);
						g.drawLine(x, TOP + (int) (leaf[0] * CELL_HEIGHT), treeX(leaf[1], geneTree), TOP + (int) (leaf[0] * CELL_HEIGHT));
					}
					g.drawLine(x, TOP + (int) (geneTree.getNode(join[1])[0] * CELL_HEIGHT), x, TOP + (int) (geneTree.getNode(join[2])[0] * CELL_HEIGHT));
				}
			}

			final ClusteredData.Tree arrayTree = data.getArrayTree();
			if (arrayTree != null) {
				for (String[] join : arrayTree.getJoins()) {
					final double[] node = arrayTree.getNode(join[0]);
					final int y = treeY(node[1], arrayTree);
					for (int child = 1; child <= 2; child++) {
						final double[] leaf = arrayTree.getNode(join[child]);
						g.drawLine(GENE_TREE_WIDTH + (int) (leaf[0] * CELL_WIDTH), y, GENE_TREE_WIDTH + (int) (leaf[0] * CELL_WIDTH), treeY(leaf[1], arrayTree));
					}
					g.drawLine(GENE_TREE_WIDTH + (int) (arrayTree.getNode(join[1])[0] * CELL_WIDTH), y, GENE_TREE_WIDTH + (int) (arrayTree.getNode(join[2])[0] * CELL_WIDTH), y);
				}
			}
			g.dispose();
		}

		/** Leaves sit next to the heat map, the root at the left edge. */
		private int treeX(double height, ClusteredData.Tree tree) {
			final double max = tree.getMaxHeight() > 0 ? tree.getMaxHeight() : 1;
			return (int) ((GENE_TREE_WIDTH - 4) * (1 - height / max));
		}

		/** Leaves sit above the array names, the root at the top edge. */
		private int treeY(double height, ClusteredData.Tree tree) {
			final double max = tree.getMaxHeight() > 0 ? tree.getMaxHeight() : 1;
			return (int) ((ARRAY_TREE_HEIGHT - 4) * (1 - height / max)) + 2;
		}
	}
}
