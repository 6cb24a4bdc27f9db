/*
 * Shows a biclustering of mass-spectrometry peak data as a Swing panel with three parts: a
 * presence/absence heat map of masses (rows) by samples (columns), a sortable list of biclusters
 * with their sizes and chosen metrics, and a text area with the mass and sample ids of the picked
 * bicluster. The biclusters are sorted once in the constructor, and the list model, the listeners
 * and the text area all index that one sorted list and the shared data adapter. Picking a row in
 * the list hands its bicluster to the heat-map model, which moves that bicluster's masses and
 * samples to the top-left corner, and prints it below. An Export menu and a text-area popup save
 * the list as CSV, the heat map as PNG or the printed text as a file. A main method loads files,
 * keeps single-class biclusters, computes scores and opens the viewer in a frame.
 */
package es.pelvefen.ei.sing.bims.gui;

import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.aibench.workbench.inputgui.Common;
import es.pelvefen.ei.sing.bims.BiCluster;
import es.pelvefen.ei.sing.bims.BiClusterMetrics;
import es.pelvefen.ei.sing.bims.BiClusters;
import es.pelvefen.ei.sing.bims.Significance;
import es.pelvefen.ei.sing.bims.bibit.BiBitBiClusters;
import es.pelvefen.ei.sing.bims.datatypes.BiClustering;
import es.pelvefen.ei.sing.bims.lcm.LCMBiClusters;
import es.pelvefen.ei.sing.bims.lcm.LCMMSDataAdapter;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.commons.io.FileUtils;

public class BiMSViewer extends JPanel {
	/**
	 * Names of the bicluster metrics shown as extra list columns after Id, Samples and Masses; it
	 * stays an empty array when the constructor gets a null or empty list, which leaves three
	 * columns.
	 */
	private String[] metrics = new String[0];

	private static final Color BACKGROUND_COLOR = Color.WHITE;

	private static final long serialVersionUID = 1L;

	/**
	 * Scientific notation with up to four fractional digits, so 0.000123 is shown as 1.23E-4.
	 */
	private static final NumberFormat PVALUES_FORMAT = new DecimalFormat("0.####E0");

	/**
	 * Colours for heat-map cells outside the selected bicluster, or for every cell when nothing is
	 * selected.
	 */
	private static final Color PRESENCE_COLOR = new Color(127, 0, 0);
	private static final Color ABSENCE_COLOR = new Color(0, 254, 0);

	/**
	 * In the shown code these two are read only to derive the bicluster colours below.
	 */
	private static final Color PRESENCE_COLOR_2 = new Color(147, 18, 18);
	private static final Color ABSENCE_COLOR_2 = new Color(103, 189, 84);

	/**
	 * Each channel is complemented: (103,189,84) gives (152,66,171) for peaks inside the
	 * bicluster, and the next line turns (147,18,18) into (108,237,237) for absences inside it.
	 */
	private static final Color PRESENCE_BICLUSTER_COLOR = new Color(255 - ABSENCE_COLOR_2.getRed(), 255 - ABSENCE_COLOR_2.getGreen(), 255 - ABSENCE_COLOR_2.getBlue());
	private static final Color ABSENCE_BICLUSTER_COLOR = new Color(255 - PRESENCE_COLOR_2.getRed(), 255 - PRESENCE_COLOR_2.getGreen(), 255 - PRESENCE_COLOR_2.getBlue());

	private LCMMSDataAdapter data;

	/**
	 * Sorted copy built by the constructor; a list row index is an index into it, so the Id column
	 * is a bicluster's position in sorted order.
	 */
	private BiClusters biClusters;
	private final JTable biClustersHeatmapTable;

	public BiMSViewer(BiClustering biclustering) {
		this(biclustering.getDataset(), biclustering.getBiclusters(), biclustering.getBiclusterMetrics());
	}

	/**
	 * Sorts ascending by the "Classes balance" metric, then "q-val", then fewer masses, then fewer
	 * samples, and copies the result into a new LCMBiClusters; the input is only read. Since the
	 * comparator never returns 0, the TreeSet keeps every bicluster, ties included. Example: two
	 * biclusters with balance 0.5 and q-vals 0.01 and 0.02 come out with the 0.01 one first.
	 */
	private BiClusters sortBiclusters(BiClusters unsortedBiclusters) {
		TreeSet<BiCluster> sortedBiclusters = new TreeSet<BiCluster>(new Comparator<BiCluster>() {
			public int compare(BiCluster b1, BiCluster b2) {

				int compare = Double.compare(
						b1.getMetric("Classes balance"),
						b2.getMetric("Classes balance"));


				if (compare == 0){
					compare = Double.compare(
							b1.getMetric("q-val"),
							b2.getMetric("q-val"));
					if (compare == 0) {
						// Sizes are non-negative ints, so this subtraction cannot overflow.
						compare = b1.getMasses().size() - b2.getMasses().size();

						if (compare == 0) {
							compare = b1.getSamples().size() - b2.getSamples().size();
							// Never report equality so that no bicluster is dropped from the set
							if (compare == 0)
								return -1;
							else
								return compare;
						} else
							return compare;
					} else
						return compare;	 
				}else
					return compare;
			}
		});

		for (BiCluster b : unsortedBiclusters)
			sortedBiclusters.add(b);

		BiClusters biclusters = new LCMBiClusters();
		for (BiCluster b : sortedBiclusters)
			biclusters.add(b);

		return biclusters;
	}

	/**
	 * Same pattern as sortBiclusters but keyed on the adjusted p-value of each map entry's
	 * Significance, then mass count, then sample count; ties return -1, so every entry survives
	 * and only the keys are copied out.
	 */
	private final BiClusters significantesToBiClusters(final Map<BiCluster, Significance> significances) {
		SortedSet<Entry<BiCluster, Significance>> sortedSignificances = new TreeSet<Entry<BiCluster, Significance>>(new Comparator<Entry<BiCluster, Significance>>() {
			@Override
			public int compare(Entry<BiCluster, Significance> o1, Entry<BiCluster, Significance> o2) {
				int compare = Double.compare(o1.getValue().getAdjPval(), o2.getValue().getAdjPval());
				if (compare == 0) {
					compare = o1.getKey().getMasses().size() - o2.getKey().getMasses().size();

					if (compare == 0) {
						compare = o1.getKey().getSamples().size() - o2.getKey().getSamples().size();

						if (compare == 0) {
							return -1;
						} else {
							return compare;		
						}
					} else
						return compare;
				} else
					return compare;
			}
		});

		for (Entry<BiCluster, Significance> entry : significances.entrySet()) {
			sortedSignificances.add(entry);
		}

		BiClusters biclusters = new LCMBiClusters();
		for (Entry<BiCluster, Significance> entry : sortedSignificances) {
			biclusters.add(entry.getKey());
		}

		return biclusters;
	}

	/**
	 * One heat-map cell: whether the data has a peak there, plus the selected bicluster when the
	 * cell lies inside its block and null otherwise; the renderer picks its colour pair from this.
	 */
	private static class CellValue {
		public final BiCluster bicluster;
		public final boolean value;

		public CellValue(BiCluster bicluster, boolean value) {
			this.bicluster = bicluster;
			this.value = value;
		}
	}

	/**
	 * Backs the heat map; its selection is set by the list table's mouse and key listeners.
	 */
	private final CustomDataTableModel dataTModel = new CustomDataTableModel(); 

	/**
	 * One row per entry of biClusters: column 0 is the sorted position, 1 the sample count, 2 the
	 * mass count, and each further column is one metric from metrics, formatted with
	 * PVALUES_FORMAT.
	 */
	private final TableModel biclustersTModel = new AbstractTableModel() {
		private static final long serialVersionUID = 1L;

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Read before the switch, so every column needs rowIndex to be a valid index into
			// biClusters.
			BiCluster bicluster = biClusters.get(rowIndex);

			switch (columnIndex) {
			case 0:
				return rowIndex;
			case 1:
				return bicluster.getSamples().size();
			case 2:
				return bicluster.getMasses().size();
			default:
				// The metric index is columnIndex - 3; with metrics {"q-val"}, column 3 shows that
				// bicluster's q-val.
				if (columnIndex - 3 >= 0 && columnIndex - 3 <= metrics.length)
					return PVALUES_FORMAT.format(bicluster.getMetric(metrics[columnIndex - 3]));
				else
					throw new ArrayIndexOutOfBoundsException("column");
			}
		}

		@Override
		public String getColumnName(int column) {
			// Builds the whole header array on each call and returns one entry, so it always
			// matches the current metrics.
			String[] colNames  = new String[3 + metrics.length];

			colNames[0] = "Id";
			colNames[1] = "Samples";
			colNames[2] = "Masses";

			int col = 3;
			for (int i = 0; i < metrics.length; i++)
				colNames[col++] = metrics[i];

			return colNames[column];
		}

		@Override
		public int getRowCount() {
			return biClusters.size();
		}

		@Override
		public int getColumnCount() {
			return 3 + metrics.length;
		}
	};
	/**
	 * Table over biclustersTModel; the Export menu reuses the "column.export" entry of its action
	 * map.
	 */
	private CSVTable biClustersTable;
	private JMenu exportMenu;
	private JMenuBar mainMenuBar;
	/**
	 * Starts disabled in populateMenu and is enabled by the list table's listeners after a click
	 * or key event.
	 */
	private AbstractAction selectedBiclusterAction;

	/**
	 * One label reused for every heat-map cell, fixed at DEFAULT_SIZE square; only its background
	 * changes, and values that are not CellValue leave it as it was.
	 */
	private final class CustomTableCellRenderer extends JLabel implements TableCellRenderer {
		private static final long serialVersionUID = 1L;

		public CustomTableCellRenderer() {
			// JLabel is not opaque by default, and without this the background colour would not be
			// painted.
			setOpaque(true);

			Dimension size = new Dimension(DEFAULT_SIZE, DEFAULT_SIZE);
			setSize(size);

			setMinimumSize(size);
			setMaximumSize(size);
			setPreferredSize(size);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (value instanceof CellValue) {
				CellValue cellValue = (CellValue) value;

				BiCluster biCluster = cellValue.bicluster;

				// Cells inside the selected bicluster's block get the complemented colours; all
				// other cells get the base pair.
				if (biCluster != null) {
					if (cellValue.value)
						setBackground(PRESENCE_BICLUSTER_COLOR);
					else
						setBackground(ABSENCE_BICLUSTER_COLOR);
				} else {
					if (cellValue.value)
						setBackground(PRESENCE_COLOR);
					else
						setBackground(ABSENCE_COLOR);	
				}
			}

			return this;
		}
	}

	/**
	 * Order matters: populateMenu must run first because mainMenuBar and selectedBiclusterAction
	 * are used further down, and metrics must be set before the list table is built because its
	 * column count depends on it. Field initialisers such as textArea and both models have already
	 * run after super(), so they are ready here.
	 */
	public BiMSViewer(LCMMSDataAdapter data, BiClusters biclusters, List<String> biclusterMetrics) {
		super(new BorderLayout());

		this.populateMenu();
		this.setBackground(BACKGROUND_COLOR);

		this.data = data;
		if (biclusterMetrics != null && biclusterMetrics.size()>0)
			metrics=biclusterMetrics.toArray(new String[biclusterMetrics.size()]);

		biClusters=sortBiclusters(biclusters);

		biClustersTable = new CSVTable(this.biclustersTModel);
		this.biClustersTable.disableColumVisibilityActions();
		biClustersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With a row sorter the view order can differ from the model, so the listeners convert the
		// selected row with convertRowIndexToModel before indexing biClusters.
		biClustersTable.setAutoCreateRowSorter(true);

		// Each structure change from dataTModel makes JTable rebuild its columns through this
		// method; the override pins every new column to DEFAULT_SIZE pixels so the cells stay
		// square.
		this.biClustersHeatmapTable = new JTable(dataTModel) {
			private static final long serialVersionUID = 1L;

			@Override
						public void createDefaultColumnsFromModel() {
							super.createDefaultColumnsFromModel();

							Enumeration<TableColumn> columns = this.getColumnModel().getColumns();


							while (columns.hasMoreElements()) {
								TableColumn column = columns.nextElement();
								
								if (this.getTableHeader() != null)
									this.getTableHeader().setResizingColumn(column);
								
								column.setPreferredWidth(DEFAULT_SIZE);

								column.setMaxWidth(DEFAULT_SIZE);
								column.setMinWidth(DEFAULT_SIZE);

								column.setWidth(DEFAULT_SIZE);
							}
						}
					};

				VerticalTableHeaderCellRenderer headerRenderer = new VerticalTableHeaderCellRenderer();
				headerRenderer.setBorder(null);
				this.biClustersHeatmapTable.getTableHeader().setDefaultRenderer(headerRenderer);
				// Dividing by 1.f makes the argument a float, so deriveFont(float) sets a 10-point
				// size instead of the int overload, which sets the style.
				this.biClustersHeatmapTable.setFont(this.biClustersHeatmapTable.getFont().deriveFont(DEFAULT_SIZE / 1.f));
				this.biClustersHeatmapTable.setShowHorizontalLines(false);
				this.biClustersHeatmapTable.setShowVerticalLines(false);
				this.biClustersHeatmapTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
				this.biClustersHeatmapTable.setRowHeight(DEFAULT_SIZE);
				this.biClustersHeatmapTable.setFillsViewportHeight(false);
				this.biClustersHeatmapTable.setRowMargin(0);
				// With zero spacing and rows DEFAULT_SIZE high, cells tile as 10 by 10 pixel
				// squares with no gaps.
				this.biClustersHeatmapTable.setIntercellSpacing(new Dimension(0, 0));
				this.biClustersHeatmapTable.setCellSelectionEnabled(false);
				this.biClustersHeatmapTable.setAutoCreateRowSorter(false);
				// Turning automatic resizing off keeps the fixed widths; a wide heat map scrolls
				// horizontally instead of shrinking.
				this.biClustersHeatmapTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

				JScrollPane scrollTable = new JScrollPane(biClustersHeatmapTable);
				scrollTable.setBackground(BACKGROUND_COLOR);

				// Resizing the scroll pane rebuilds the columns, which reapplies the fixed widths.
				scrollTable.addComponentListener(new ComponentAdapter(){

					@Override
					public void componentResized(ComponentEvent e) {
						BiMSViewer.this.biClustersHeatmapTable.createDefaultColumnsFromModel();

					}

				});

				// Menu on top, heat map in the centre, bicluster list on the right, text area at
				// the bottom.
				this.add(mainMenuBar, BorderLayout.NORTH);
				this.add(scrollTable, BorderLayout.CENTER);
				this.add(new JScrollPane(this.biClustersTable), BorderLayout.EAST);
				JScrollPane south = new JScrollPane(this.textArea);
				this.add(south,BorderLayout.SOUTH);

				biClustersTable.addMouseListener(new MouseAdapter(){

					public void mouseClicked(MouseEvent e) {
						// A double click with one selected row reorders the heat map around that
						// bicluster and prints it; any other click prints the selected bicluster,
						// if there is one, and returns the heat map to the plain data order.
						if(e.getClickCount() == 2 && biClustersTable.getSelectedRowCount() == 1) {
							dataTModel.setSelectedBiCluster(biClusters.get(biClustersTable.convertRowIndexToModel(biClustersTable.getSelectedRow())));
							textArea.printBicluster(biClusters.get(biClustersTable.convertRowIndexToModel(biClustersTable.getSelectedRow())));
							selectedBiclusterAction.setEnabled(true);
						}else{
							// With no selected row getSelectedRow returns -1, so nothing is printed.
							if (biClustersTable.getSelectedRow() >= 0) {
								textArea.printBicluster(biClusters.get(biClustersTable.convertRowIndexToModel(biClustersTable.getSelectedRow())));
							}
							dataTModel.setSelectedBiCluster(null);
							selectedBiclusterAction.setEnabled(true);
						}
					}
				});

				// Acting on key release means an arrow key has already moved the selection, so the
				// newly selected bicluster is shown; any other key resets the heat map order.
				biClustersTable.addKeyListener(new KeyAdapter() {
					public void keyReleased(KeyEvent e){
						if ((e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) && 
								biClustersTable.getSelectedRowCount() == 1 ){
							dataTModel.setSelectedBiCluster(biClusters.get(biClustersTable.convertRowIndexToModel(biClustersTable.getSelectedRow())));
							textArea.printBicluster(biClusters.get(biClustersTable.convertRowIndexToModel(biClustersTable.getSelectedRow())));
							selectedBiclusterAction.setEnabled(true);
						}else{
							dataTModel.setSelectedBiCluster(null);
							selectedBiclusterAction.setEnabled(true);
						}
					}
				});

	}		

	/**
	 * Builds the Export menu: CSV export of the list, PNG export of the heat map, a separator, and
	 * the selected-bicluster export, which starts disabled.
	 */
	private void populateMenu() {
		mainMenuBar = new JMenuBar();

		exportMenu = new JMenu("Export");
		mainMenuBar.add(exportMenu);

		exportMenu.add(new AbstractAction("Export table to CSV") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Passes the event on to the list table's own CSV export action.
				biClustersTable.getActionMap().get("column.export").actionPerformed(e);				
			}
		});

		exportMenu.add(new AbstractAction("Export heat map to image") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				exportTableToImage();			
			}
		});

		exportMenu.add(new JSeparator());

		selectedBiclusterAction = new AbstractAction("Export selected bicluster") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				exportSelectedBicluster();			
			}
		};

		exportMenu.add(selectedBiclusterAction);
		selectedBiclusterAction.setEnabled(false);

	}

	/**
	 * Saves the text area's current contents, that is the last printed bicluster, through the
	 * shared file chooser preset to bicluster.txt in its current directory. Cancelling writes
	 * nothing. The extension check ignores case, so "out" becomes "out.txt" while "OUT.TXT" is
	 * kept; an IOException is shown as an error dialog.
	 */
	protected void exportSelectedBicluster() {
		final JFileChooser fileChooser = Common.SINGLE_FILE_CHOOSER;
		fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory().getAbsolutePath(), "bicluster.txt"));
		if (fileChooser.showSaveDialog(Workbench.getInstance().getMainFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		File selectedFile = fileChooser.getSelectedFile();

		if (!selectedFile.getAbsolutePath().toLowerCase().endsWith(".txt"))
			selectedFile = new File(selectedFile.getAbsolutePath() + ".txt"); 

		try {
			// This commons-io overload without a charset writes with the platform default
			// encoding.
			FileUtils.writeStringToFile(selectedFile, textArea.getText());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(
					Workbench.getInstance().getMainFrame(), 
					"There was an error writting the bicluster info to " + selectedFile.getAbsolutePath(), 
					"Export bicluster error", 
					JOptionPane.ERROR_MESSAGE);
		}
	}

	protected void exportTableToImage() {
		try {
			BiMSViewer.saveToImage(this.biClustersHeatmapTable, this.biClustersHeatmapTable.getTableHeader());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(
					Workbench.getInstance().getMainFrame(), 
					"There was an error exporting the heat map into an image", 
					"Export bicluster error", 
					JOptionPane.ERROR_MESSAGE);
		}		
	}

	/**
	 * Paints the header, then the table below it, into an RGB image as tall as both together and
	 * as wide as the table, then asks for a .png file; cancelling discards the image. With
	 * 10-pixel cells, a laid-out table of 12 samples and 150 masses gives 120 by 1500 pixels plus
	 * the header height.
	 */
	private static void saveToImage(JTable table, JTableHeader header) throws IOException {
		//Create the image
		int w = Math.max(table.getWidth(),header.getWidth());
		w = table.getWidth();
		int h = table.getHeight() + header.getHeight();

		BufferedImage bi = new BufferedImage(w,h, BufferedImage.TYPE_INT_RGB);

		//Get its Graphics2D
		Graphics2D g2 = bi.createGraphics();

		//Draw header and table
		header.paint(g2);
		// Moves the origin below the header so the table is painted under it rather than over it.
		g2.translate(0,header.getHeight());
		table.paint(g2);
		// Releases the graphics context; the image keeps what was painted.
		g2.dispose();

		final JFileChooser fileChooser = Common.SINGLE_FILE_CHOOSER;
		fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory().getAbsolutePath(), "biclustering.png"));
		if (fileChooser.showSaveDialog(Workbench.getInstance().getMainFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		File selectedFile = fileChooser.getSelectedFile();

		if (!selectedFile.getAbsolutePath().toLowerCase().endsWith(".png"))
			selectedFile = new File(selectedFile.getAbsolutePath() + ".png"); 

		//Output as png
		ImageIO.write(bi, "png", selectedFile);
	}

	/**
	 * Created when the viewer is created, before the constructor body runs, so the constructor can
	 * place it and the listeners can print to it.
	 */
	BiClustersTextArea textArea = new BiClustersTextArea();

	/**
	 * Read-only text area, white bold monospaced on black and four rows high, that shows one
	 * bicluster and offers a copy/export popup.
	 */
	class BiClustersTextArea extends JTextArea{
		private static final long serialVersionUID = -5221238512267164607L;

		private final JPopupMenu contextMenu;

		public BiClustersTextArea(){
			super();
			this.setEditable(false);
			this.setBackground(Color.BLACK);
			this.setForeground(Color.WHITE);
			this.setFont(new Font("Monospaced", Font.BOLD, 12));
			this.setRows(4);

			contextMenu = new JPopupMenu();
			populateContextMenu();

			this.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseReleased(MouseEvent e) {
					// Both press and release are checked because the popup trigger arrives on
					// press on some platforms and on release on others.
					if (e.isPopupTrigger())
						showContextMenu(e);
				}

				@Override
				public void mousePressed(MouseEvent e) {
					if (e.isPopupTrigger())
						showContextMenu(e);
				}
			});
		}

		protected void showContextMenu(MouseEvent e) {
			// No menu is shown while the area is empty.
			if (this.getText() != null && this.getText().length() > 0) {
				this.contextMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}

		public void populateContextMenu() {


			// Copy to clipboard
			this.contextMenu.add(new AbstractAction("Copy to clipboard") {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					final Toolkit toolkit = Toolkit.getDefaultToolkit();
					final Clipboard clipboard = toolkit.getSystemClipboard();
					// Copies the whole text, not just a selection.
					clipboard.setContents(new StringSelection(getText()), null);
				}
			});

			// Export to file
			this.contextMenu.add(new AbstractAction("Export to file") {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					exportSelectedBicluster();			
				}
			});
		}



		/**
		 * Replaces the text with two lines, "Masses:  " and "Samples: ", each followed by the
		 * adapter's ids for the bicluster's indices, separated by commas with none after the last;
		 * masses [4, 7] print the id of 4, a comma, then the id of 7.
		 */
		public void printBicluster(BiCluster bc){

			StringBuilder sb = new StringBuilder();
			sb.append("Masses:  ");
			LCMMSDataAdapter msdata=BiMSViewer.this.data;
			for (Integer mass: bc.getMasses()){
				sb.append(msdata.getMassId(mass));
				if  (bc.getMasses().indexOf(mass) < bc.getMasses().size() - 1)
					sb.append(",");
			}
			sb.append("\n");
			sb.append("Samples: ");
			for (Integer sample: bc.getSamples()) {
				sb.append(msdata.getSampleId(sample));
				if (bc.getSamples().indexOf(sample) < bc.getSamples().size() - 1)
					sb.append(",");
			}
			sb.append("\n");

			this.setText("");
			this.append(sb.toString());
		}

	}

	/**
	 * Edge in pixels of a heat-map cell, used for row height, column width, renderer size and font
	 * size.
	 */
	private static final int DEFAULT_SIZE = 10;

	/**
	 * Rows are masses and columns are samples. With no selection, cell (r, c) is data.hasPeak(r,
	 * c); with a selection, massesIndexes and samplesIndexes map each view position to a data
	 * index.
	 */
	private class CustomDataTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private BiCluster selectedBiCluster = null;
		private int[] samplesIndexes = null;
		private int[] massesIndexes = null;

		public CustomDataTableModel() {
			super();
		}

		public void setSelectedBiCluster(BiCluster selectedBiCluster) {
			// The check is by identity: passing the current bicluster again does nothing and
			// rebuilds nothing.
			if (this.selectedBiCluster != selectedBiCluster) {
				this.selectedBiCluster = selectedBiCluster;

				if (this.selectedBiCluster != null) {
					// The arrays cover every sample and mass: bicluster members first in ascending
					// order, then the rest ascending. With 5 samples and bicluster samples {3, 1},
					// samplesIndexes is [1, 3, 0, 2, 4].
					this.samplesIndexes = new int[data.getNumSamples()];
					this.massesIndexes = new int[data.getNumMasses()];

					SortedSet<Integer> biClusterSamples = new TreeSet<Integer>(this.selectedBiCluster.getSamples());
					SortedSet<Integer> biClusterMasses = new TreeSet<Integer>(this.selectedBiCluster.getMasses());

					// Bicluster samples first, then the remaining ones
					int i = 0;
					for (Integer sample : biClusterSamples) {
						this.samplesIndexes[i++] = sample;
					}					

					for (int sampleIndex = 0 ; sampleIndex < BiMSViewer.this.data.getNumSamples() ; sampleIndex++) {
						if (!biClusterSamples.contains(sampleIndex)) {
							this.samplesIndexes[i++] = sampleIndex;
						}
					}
					
					// Bicluster masses first, then the remaining ones
					i = 0;
					for (Integer mass : biClusterMasses) {
						this.massesIndexes[i++] = mass;
					}

					for (int massIndex = 0 ; massIndex < BiMSViewer.this.data.getNumMasses() ; massIndex++) {
						if (!biClusterMasses.contains(massIndex)) {
							this.massesIndexes[i++] = massIndex;
						}
					}
				} else {
					this.samplesIndexes= null;
					this.massesIndexes = null;
				}

				// A structure change makes the JTable rebuild its columns, so headers follow the
				// new sample order and widths are pinned again.
				this.fireTableStructureChanged();
			}
		}

		@Override
		public CellValue getValueAt(int rowIndex, int columnIndex) {
			if (this.selectedBiCluster == null)
				return new CellValue(null, BiMSViewer.this.data.hasPeak(rowIndex, columnIndex));
			else {
				BiCluster biCluster = null; 

				// The ordering puts the bicluster's masses in the first rows and its samples in
				// the first columns, so this test marks exactly its block; in the example above,
				// column 1 (sample 3) is inside whenever the row is below the mass count.
				if (rowIndex < this.selectedBiCluster.getMasses().size() && 
						columnIndex < this.selectedBiCluster.getSamples().size()) {
					biCluster = this.selectedBiCluster;
				}

				return new CellValue(
						biCluster, 
						BiMSViewer.this.data.hasPeak(this.massesIndexes[rowIndex], this.samplesIndexes[columnIndex]));
			}
		}

		@Override
		public String getColumnName(int column) {

			// Header text is the id of the sample shown in that column, permuted when a bicluster
			// is selected.
			if (this.selectedBiCluster == null)
				return BiMSViewer.this.data.getSampleId(column);
			else
				return BiMSViewer.this.data.getSampleId(this.samplesIndexes[column]);
		}

		/**
		 * Row and column counts do not depend on the selection, and the index arrays have the same
		 * lengths, so every view position maps to a data index.
		 */
		@Override
		public int getRowCount() {
			return BiMSViewer.this.data.getNumMasses();
		}

		@Override
		public int getColumnCount() {
			return BiMSViewer.this.data.getNumSamples();
		}
	}

	/**
	 * Loads an LCMMSDataAdapter and a BiBitBiClusters from files, keeps the single-class
	 * biclusters, prints counts and timings, computes class and balance scores and shows the
	 * viewer in an 800 by 600 frame.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final LCMMSDataAdapter data = new LCMMSDataAdapter(new File("C:\\Users\\user\\Desktop\\BC_WOBackground_PEL_Globally_Aligned"));
				BiClusters biClusters = new BiBitBiClusters(new File("C:\\Users\\user\\Desktop\\BC_WOBackground_PEL_Globally_Aligned\\biclusters.txt"), 149, 12,false);

				
				BiClusters sameClassbiClusters=filterClassBiclusters( biClusters,  data);

				 biClusters=sameClassbiClusters;
				 
				printAllZeroOneBiclusters(biClusters, data);

				System.out.println(biClusters.size());
       
				
				
				System.out.println(biClusters.size());

				
				
				long start = System.currentTimeMillis();
				
				long end=System.currentTimeMillis();
				System.out.println("Time computing p-vals: " + (end-start) + "ms");

				start = System.currentTimeMillis();
				// Each score computation is timed separately with wall-clock milliseconds.
				BiClusterMetrics.biclusterClassScore(biClusters, data);
				end = System.currentTimeMillis();
				System.out.println("Time computing classes scores: " + (end - start) + "ms");
				
				start = System.currentTimeMillis();
				BiClusterMetrics.biclusterBalanceScore(biClusters, data);
				end = System.currentTimeMillis();
				System.out.println("Time computing bicluster balance scores: " + (end - start) + "ms");

				
				JFrame frame = new JFrame("LCM Viewer");
				frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
				// Null metrics leave the list with only its Id, Samples and Masses columns.
				frame.setContentPane(new BiMSViewer(data, biClusters, null));
				frame.setSize(800, 600);
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}

			// Keeps a bicluster only when all its samples share one class, then prints each
			// distinct class that was found. A bicluster with no samples has zero classes and is
			// dropped.
			private BiClusters filterClassBiclusters(BiClusters biClusters,LCMMSDataAdapter data ){
				Set<String> identifiedClasses=new HashSet<String>();
			
			BiClusters toret=new LCMBiClusters();
				
				for (BiCluster b:biClusters){
					
					Set<String> classes=new HashSet<String>();
					
					for (int s: b.getSamples())
					classes.add(data.getSampleClass(s));
					
					if (classes.size()==1){
						
						toret.add(b);
						
						// Reached only when the class set has one entry, so the sample list is not
						// empty here.
						identifiedClasses.add(data.getSampleClass(b.getSamples().get(0)));
						
						
					}
				}
				
				
				for (String s:identifiedClasses){
					System.out.println(s);
				}
				return toret;
				
			}
		});
	}

	/**
	 * Counts the biclusters whose submatrix is all peaks or all absences and prints the total and
	 * that count. A 2 by 3 bicluster with 6 peaks counts, but one with 5 does not. With no masses
	 * or no samples both counts are 0, equal to the product 0, so such a bicluster counts.
	 */
	public static void printAllZeroOneBiclusters(BiClusters biclusters, LCMMSDataAdapter data) {
		int total = 0;
		int zeroOne = 0;
		for (BiCluster b : biclusters) {
			total++;
			int ones = 0;
			int zeros = 0;
			
			
			for (int m : b.getMasses())
				for (int s : b.getSamples())
					if (data.hasPeak(m, s))
						ones++;
					else
						zeros++;

			if (ones == b.getMasses().size() * b.getSamples().size())
				zeroOne++;
			else if (zeros == b.getMasses().size() * b.getSamples().size())
				zeroOne++;

		}

		System.out.println("Total: " + total);
		System.out.println("Todo zeros o unos: " + zeroOne);
	}
}
