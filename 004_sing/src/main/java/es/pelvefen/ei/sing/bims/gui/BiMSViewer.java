/*
 * Swing panel that shows a peak-presence matrix (rows are masses, columns are samples) with a
 * bicluster list on the right and a text area below. The constructor sorts the given biclusters,
 * builds both tables and attaches mouse and key listeners. Choosing one bicluster makes the matrix
 * model reorder rows and columns so that bicluster's masses and samples fill the top-left block,
 * drawn in complementary colours, and prints its mass and sample ids underneath. Both table models
 * read the outer `data` and `biClusters` fields lazily, when Swing asks for values. `main` loads a
 * dataset, keeps single-class biclusters, computes scores and opens a frame.
 */
package es.pelvefen.ei.sing.bims.gui;

import es.pelvefen.ei.sing.bims.BiCluster;
import es.pelvefen.ei.sing.bims.BiClusterMetrics;
import es.pelvefen.ei.sing.bims.BiClusters;
import es.pelvefen.ei.sing.bims.Significance;
import es.pelvefen.ei.sing.bims.bibit.BiBitBiClusters;
import es.pelvefen.ei.sing.bims.lcm.LCMBiClusters;
import es.pelvefen.ei.sing.bims.lcm.LCMMSDataAdapter;
import es.pelvefen.ei.sing.rawms.datatypes.BiClustering;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class BiMSViewer extends JPanel {

	/**
	 * Empty, so the bicluster table shows only the Id, Samples and Masses columns.
	 */
	private static final String[] metrics = new String[]{};

	private static final Color BACKGROUND_COLOR = Color.WHITE;

	private static final long serialVersionUID = 1L;

	private static final NumberFormat PVALUES_FORMAT = new DecimalFormat("0.####E0");

	private static final Color PRESENCE_COLOR = new Color(147, 18, 18);
	private static final Color ABSENCE_COLOR = new Color(103, 189, 84);
	/**
	 * Each channel is 255 minus the absence colour: (255-103, 255-189, 255-84) = (152, 66, 171);
	 * the colour below is likewise (108, 237, 237).
	 */
	private static final Color PRESENCE_BICLUSTER_COLOR = new Color(
			255 - ABSENCE_COLOR.getRed(),
			255 - ABSENCE_COLOR.getGreen(),
			255 - ABSENCE_COLOR.getBlue()
	);
	private static final Color ABSENCE_BICLUSTER_COLOR = new Color(
			255 - PRESENCE_COLOR.getRed(),
			255 - PRESENCE_COLOR.getGreen(),
			255 - PRESENCE_COLOR.getBlue()
	);

	private LCMMSDataAdapter data;

	private Map<BiCluster, Significance> significances;

	private BiClusters biClusters;

	public BiMSViewer(BiClustering biclustering) {
		// Significances are passed as null.
		this(biclustering.getDataset(), biclustering.getBiclusters(), null);
	}

	private BiClusters sortBiclusters(final BiClusters inputBiClusters) {

		// Sorts ascending by "Classes balance", then "q-val", then mass count, then sample count;
		// a missing metric reads as -1 and so sorts first. Full ties return -1 and never 0, so the
		// TreeSet keeps every input bicluster, even equal ones.
		TreeSet<BiCluster> sortedBiclusters = new TreeSet<BiCluster>(new Comparator<BiCluster> (){

			@Override
			public int compare(BiCluster b1, BiCluster b2) {
				int compare = Double.compare(b1.getMetric("Classes balance"), b2.getMetric("Classes balance"));

				if (compare == 0){
					compare = Double.compare(b1.getMetric("q-val"), b2.getMetric("q-val"));
					if (compare == 0){
						compare = b1.getMasses().size() - b2.getMasses().size();
						if(compare == 0){
							compare = b1.getSamples().size() - b2.getSamples().size();
							if (compare == 0){
								return -1;
							}else{
								return compare;
							}
						}else{
							return compare;
						}
					} else{
						return compare;
					}
				}else{
					return compare;
				}
			}});

		for(BiCluster b : inputBiClusters){
			sortedBiclusters.add(b);
		}
		BiClusters biclusters = new LCMBiClusters();
		for(BiCluster b : sortedBiclusters){
			biclusters.add(b);
		}
		return biclusters;
	}

	private final BiClusters significantesToBiClusters(Map<BiCluster, Significance> significances) {

		// Same pattern as `sortBiclusters`: ascending adjusted p-value, then mass count, then
		// sample count, with ties returning -1 so that no entry is dropped.
		SortedSet<Map.Entry<BiCluster, Significance>> sortedSignificances = new TreeSet<Map.Entry<BiCluster, Significance>>(new Comparator<Map.Entry<BiCluster, Significance>>() {

			@Override
			public int compare(
					Map.Entry<BiCluster, Significance> o1,
					Map.Entry<BiCluster, Significance> o2) {

				int compare = Double.compare(o1.getValue().getAdjPval(), o2.getValue().getAdjPval());

				if (compare == 0){
					compare = o1.getKey().getMasses().size() - o2.getKey().getMasses().size();
					if (compare == 0){
						compare = o1.getKey().getSamples().size() - o2.getKey().getSamples().size();
						if (compare == 0){
							return -1;
						} else {
							return compare;
						}
					} else {
						return compare;
					}
				} else {
					return compare;
				}

			}});

		for (Map.Entry<BiCluster, Significance> entry : significances.entrySet()) {
			sortedSignificances.add(entry);
		}

		BiClusters biclusters = new LCMBiClusters();
		for (Map.Entry<BiCluster, Significance> entry : sortedSignificances) {
			biclusters.add(entry.getKey());
		}
		return biclusters;
	}

	private final CustomDataTableModel dataTModel = new CustomDataTableModel();

	/**
	 * Pairs a peak flag with the bicluster the cell falls inside, or null when the cell is outside
	 * any highlighted block.
	 */
	private static class CellValue {
		public final BiCluster bicluster;
		public final boolean value;

		public CellValue(BiCluster bicluster, boolean value) {
			this.bicluster = bicluster;
			this.value = value;
		}
	}

	private class CustomDataTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		private BiCluster selectedBiCluster = null;
		/**
		 * Map a display column or row to a data sample or mass index; both are null while no
		 * bicluster is selected.
		 */
		private int[] samplesIndexes = null;
		private int[] massesIndexes = null;

		public void setSelectedBiCluster(BiCluster selectedBiCluster) {
			// An identity check, so selecting the same object again skips the rebuild and the
			// structure event.
			if (this.selectedBiCluster != selectedBiCluster) {
				this.selectedBiCluster = selectedBiCluster;

				if (this.selectedBiCluster != null) {
					this.samplesIndexes = new int[data.getNumSamples()];
					this.massesIndexes = new int[data.getNumMasses()];

					// TreeSets sort the indexes and remove duplicates, so the block runs in
					// ascending index order.
					final SortedSet<Integer> biClusterSamples = new TreeSet<Integer>(this.selectedBiCluster.getSamples());
					final SortedSet<Integer> biClusterMasses = new TreeSet<Integer>(this.selectedBiCluster.getMasses());

					// Bicluster samples and masses go first, followed by the remaining ones
					int i = 0;
					// Example: 5 samples and bicluster samples {3,1} give samplesIndexes
					// [1,3,0,2,4]. Every bicluster index must lie in [0, count) or the array
					// overflows.
					for (Integer sample : biClusterSamples) {
						samplesIndexes[i++] = sample;
					}
					for (int sampleIndex = 0; sampleIndex < data.getNumSamples(); sampleIndex++) {
						if (!biClusterSamples.contains(sampleIndex)) {
							this.samplesIndexes[i++] = sampleIndex;
						}
					}

					i = 0;
					for (Integer mass : biClusterMasses) {
						this.massesIndexes[i++] = mass;
					}
					for (int massIndex = 0; massIndex < data.getNumMasses(); massIndex++) {
						if (!biClusterMasses.contains(massIndex)) {
							this.massesIndexes[i++] = massIndex;
						}
					}
				} else {
					this.samplesIndexes = null;
					this.massesIndexes = null;
				}

				// A structure change makes the JTable recreate its columns, which runs the
				// overridden `createDefaultColumnsFromModel` and restores the fixed widths.
				this.fireTableStructureChanged();
			} // else do nothing
		}

		@Override
		public CellValue getValueAt(int rowIndex, int columnIndex) {
			if (this.selectedBiCluster == null) {
				// With no selection, the row and column are used directly as the mass and sample
				// indexes.
				return new CellValue(null, data.hasPeak(rowIndex, columnIndex));
			} else {
				BiCluster biCluster = null;
				// A cell belongs to the highlighted block when its row is below the bicluster's
				// mass count and its column is below its sample count.
				if (rowIndex < this.selectedBiCluster.getMasses().size() &&
						columnIndex < this.selectedBiCluster.getSamples().size()) {
					biCluster = this.selectedBiCluster;
				}

				return new CellValue(biCluster, data.hasPeak(this.massesIndexes[rowIndex], this.samplesIndexes[columnIndex]));
			}
		}

		@Override
		public String getColumnName(int column) {
			if (this.selectedBiCluster == null) {
				return data.getSampleId(column);
			} else {
				return data.getSampleId(this.samplesIndexes[column]);
			}
		}

		@Override
		public int getRowCount() {
			// The shape is the same with or without a selection; only the order of rows and
			// columns changes.
			return data.getNumMasses();
		}

		@Override
		public int getColumnCount() {
			return data.getNumSamples();
		}
	}

	private final TableModel biclustersTModel = new AbstractTableModel() {
		private static final long serialVersionUID = 1L;

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// The row index is the position in the sorted list, and column 0 shows it as the Id.
			final BiCluster bicluster = biClusters.get(rowIndex);

			switch (columnIndex) {
			case 0: return rowIndex;
			case 1: return bicluster.getSamples().size();
			case 2: return bicluster.getMasses().size();
			default:
				if (columnIndex - 3 >= 0 && columnIndex - 3 <= metrics.length) {
					return PVALUES_FORMAT.format(bicluster.getMetric(metrics[columnIndex - 3]));

				} else {
					throw new ArrayIndexOutOfBoundsException("column");
				}
			}

		}

		@Override
		public String getColumnName(int column) {
			// The names array is rebuilt on every call from the fixed headers plus the metric
			// names.
			final String[] colNames = new String[3 + metrics.length];
			colNames[0] = "Id";
			colNames[1] = "Samples";
			colNames[2] = "Masses";
			int col = 3;
			for (int i = 0; i < metrics.length; i++) {
				colNames[col++] = metrics[i];
			}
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

	private JTable biClustersTable;

	/**
	 * Pixel size used for both cell width and row height, making each cell a 10x10 square.
	 */
	private static final int DEFAULT_SIZE = 10;

	/**
	 * Colours a cell by peak presence, with the complementary pair used inside the selected
	 * bicluster; a value that is not a CellValue keeps whatever background was last set.
	 */
	private final class CustomTableCellRenderer extends JLabel implements TableCellRenderer {
		private static final long serialVersionUID = 1L;

		public CustomTableCellRenderer() {
			super();
			this.setOpaque(true);
			final Dimension size = new Dimension(DEFAULT_SIZE, DEFAULT_SIZE);
			this.setSize(size);
			this.setMinimumSize(size);
			this.setMaximumSize(size);
			this.setPreferredSize(size);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			if (value instanceof CellValue) {
				final CellValue cellValue = (CellValue) value;

				final BiCluster biCluster = cellValue.bicluster;
				if (biCluster != null) {
					if (cellValue.value) {
						this.setBackground(PRESENCE_BICLUSTER_COLOR);
					} else {
						this.setBackground(ABSENCE_BICLUSTER_COLOR);
					}
				} else {
					if (cellValue.value) {
						this.setBackground(PRESENCE_COLOR);
					} else {
						this.setBackground(ABSENCE_COLOR);
					}
				}
			}
			return this;
		}
	}

	public BiMSViewer(LCMMSDataAdapter data, BiClusters biclusters, Map<BiCluster, Significance> significances) {

		super(new BorderLayout());

		setBackground(BACKGROUND_COLOR);

		this.data = data;
		this.significances = significances;

		this.biClusters = sortBiclusters(biclusters);

		this.biClustersTable = new JTable(biclustersTModel);
		this.biClustersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		final JTable table = new JTable(dataTModel) {
			private static final long serialVersionUID = 1L;

			@Override
			public void createDefaultColumnsFromModel() {
				// Runs every time columns are recreated and pins each column to DEFAULT_SIZE by
				// setting min, max, preferred and current width.
				super.createDefaultColumnsFromModel();

				final Enumeration<TableColumn> columns = this.getColumnModel().getColumns();
				while (columns.hasMoreElements()) {
					final TableColumn column = columns.nextElement();
					if (this.getTableHeader() != null) {
						// Just update the resizingColumn value
						this.getTableHeader().setResizingColumn(column);
					}

					column.setPreferredWidth(DEFAULT_SIZE);
					column.setMaxWidth(DEFAULT_SIZE);
					column.setMinWidth(DEFAULT_SIZE);
					column.setWidth(DEFAULT_SIZE);
				}
			}
		};

		VerticalTableHeaderCellRenderer headerRenderer = new VerticalTableHeaderCellRenderer();
		headerRenderer.setBorder(null);
		table.getTableHeader().setDefaultRenderer(headerRenderer);
		table.setFont(table.getFont().deriveFont(10f));
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		table.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
		table.setRowHeight(DEFAULT_SIZE);
		table.setFillsViewportHeight(false);
		table.setRowMargin(0);
		table.setIntercellSpacing(new Dimension(0, 0));
		table.setCellSelectionEnabled(false);
		table.setAutoCreateRowSorter(false);
		// With auto-resize off the fixed widths hold, so a wide matrix scrolls horizontally
		// instead of shrinking.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		final JScrollPane scrollTable = new JScrollPane(table);
		scrollTable.setBackground(BACKGROUND_COLOR);
		// Rebuilding the columns on resize reapplies the fixed widths.
		scrollTable.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				table.createDefaultColumnsFromModel();
			}
		});

		this.add(scrollTable, BorderLayout.CENTER);

		this.add(new JScrollPane(biClustersTable), BorderLayout.EAST);


		// `textArea` is already set here because field initializers run before the constructor
		// body, whatever their place in the source.
		JScrollPane south = new JScrollPane(textArea);
		this.add(south,BorderLayout.SOUTH);


		// A double-click with exactly one selected row highlights that bicluster and prints it.
		// Any other click prints the selected row, if there is one, and clears the matrix
		// highlight, so a single click always shows the plain matrix.
		biClustersTable.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e){
				if (e.getClickCount() == 2){
					if (biClustersTable.getSelectedRowCount() == 1) {
						dataTModel.setSelectedBiCluster(biClusters.get(biClustersTable.getSelectedRow()));
						textArea.printBicluster(biClusters.get(biClustersTable.getSelectedRow()));
					} else {
						// With no selected row getSelectedRow returns -1, so nothing is printed.
						if (biClustersTable.getSelectedRow() >= 0) {
							textArea.printBicluster(biClusters.get(biClustersTable.getSelectedRow()));
						}
						dataTModel.setSelectedBiCluster(null);
					}
				} else {
					if (biClustersTable.getSelectedRow() >= 0) {
						textArea.printBicluster(biClusters.get(biClustersTable.getSelectedRow()));
					}
					dataTModel.setSelectedBiCluster(null);
				}
			}
		});

		biClustersTable.addKeyListener(new KeyAdapter(){
			@Override
			public void keyReleased(KeyEvent e) {
				// Enter, Up or Down with one row selected highlights and prints that row; any
				// other released key, for example Shift, clears the highlight. The check runs on
				// release, after the arrow key has already moved the selection.
				if ((e.getKeyCode() == KeyEvent.VK_ENTER ||
						e.getKeyCode() == KeyEvent.VK_UP ||
						e.getKeyCode() == KeyEvent.VK_DOWN) &&
						biClustersTable.getSelectedRowCount() == 1) {
					dataTModel.setSelectedBiCluster(biClusters.get(biClustersTable.getSelectedRow()));
					textArea.printBicluster(biClusters.get(biClustersTable.getSelectedRow()));
				} else {
					dataTModel.setSelectedBiCluster(null);
				}
			}
		});



	}

	/**
	 * Shared by the constructor's listeners; each print replaces the previous text.
	 */
	BiClustersTextArea textArea = new BiClustersTextArea();

	class BiClustersTextArea extends JTextArea {

		private static final long serialVersionUID = -5221238512267164607L;

		public BiClustersTextArea() {
			super();
			this.setEditable(false);
			this.setBackground(Color.BLACK);
			this.setForeground(Color.WHITE);
			this.setFont(new Font("Monospaced", Font.BOLD, 12));
			this.setRows(4);
		}

		/**
		 * Writes "Masses:  " and the mass ids, then "Samples: " and the sample ids, each
		 * comma-separated and on its own line. Example: masses [4,9] yields "Masses:  <id of
		 * 4>,<id of 9>". The comma is skipped when an item's first position in the list is the
		 * last index.
		 */
		public void printBicluster(BiCluster bc){
			StringBuilder sb = new StringBuilder();
			sb.append("Masses:  ");
			final LCMMSDataAdapter msdata = data;
			for (final Integer mass : bc.getMasses()) {
				sb.append(msdata.getMassId(mass));
				if (bc.getMasses().indexOf(mass) < bc.getMasses().size() - 1) {
					sb.append(",");
				}
			}
			sb.append("\n");
			sb.append("Samples: ");

			for (final Integer sample : bc.getSamples()) {
				sb.append(msdata.getSampleId(sample));
				if (bc.getSamples().indexOf(sample) < bc.getSamples().size() - 1) {
					sb.append(",");
				}
			}
			sb.append("\n");
			// Clearing first and then appending replaces the whole content.
			setText("");
			append(sb.toString());
		}
	}

	public static void main(String[] args) {
		// All Swing work runs on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				LCMMSDataAdapter data = new LCMMSDataAdapter(new File("C:\\Users\\analyst\\Desktop\\BC_WOBackground_PEL_Globally_Aligned"));
				BiClusters biClusters = new BiBitBiClusters(new File("C:\\Users\\analyst\\Desktop\\BC_WOBackground_PEL_Globally_Aligned\\biclusters.txt"), 149, 12, false);

				// Keeps only biclusters whose samples all belong to one class before the scores
				// are computed.
				BiClusters sameClassbiClusters = filterClassBiclusters(biClusters, data);

				biClusters = sameClassbiClusters;

				printAllZeroOneBiclusters(biClusters, data);

				System.out.println(biClusters.size());
				System.out.println(biClusters.size());
				long start = System.currentTimeMillis();

				long end = System.currentTimeMillis();
				System.out.println("Time computing p-vals: " + (end - start) + "ms");

				start = System.currentTimeMillis();

				// Scores are computed before the viewer is built, so the metrics are already
				// stored when `sortBiclusters` reads them.
				BiClusterMetrics.biclusterClassScore(biClusters, data);

				end = System.currentTimeMillis();
				System.out.println("Time computing classes scores: " + (end - start) + "ms");

				start = System.currentTimeMillis();

				BiClusterMetrics.biclusterBalanceScore(biClusters, data);

				end = System.currentTimeMillis();
				System.out.println("Time computing bicluster balance scores: " + (end - start) + "ms");

				JFrame frame = new JFrame("LCM Viewer");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setContentPane(new BiMSViewer(data, biClusters, null));
				frame.setSize(800, 600);
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}

			// Collects the class of each sample; a bicluster is kept only when exactly one class
			// appears. A bicluster with no samples yields zero classes and is dropped, so `get(0)`
			// below always has an element. The distinct kept classes are printed.
			private BiClusters filterClassBiclusters(BiClusters biClusters,
					LCMMSDataAdapter data) {

				Set<String> identifiedClasses = new HashSet<String>();
				BiClusters toret = new LCMBiClusters();
				for(BiCluster b : biClusters){
					Set<String> classes = new HashSet<String>();
					for(int s : b.getSamples()){
						classes.add(data.getSampleClass(s));
					}

					if(classes.size() == 1){
						toret.add(b);
						identifiedClasses.add(data.getSampleClass(b.getSamples().get(0)));
					}
				}

				for(String s : identifiedClasses){
					System.out.println(s);
				}

				return toret;
			}

		});
	}
	
	/**
	 * Counts biclusters whose sub-matrix is uniform, either all peaks or all without peaks, and
	 * prints the total and that count. `hasPeak` is called with the mass first and the sample
	 * second. A bicluster with no masses or samples has 0 ones equal to a product of 0, so it
	 * counts as uniform.
	 */
	public static void printAllZeroOneBiclusters(BiClusters biclusters, LCMMSDataAdapter data){
		int total = 0;
		int zeroOne = 0;
		for(BiCluster b : biclusters){
			total++;
			int ones = 0; int zeros = 0;
			for(Integer m : b.getMasses()){
				for(Integer s : b.getSamples()){
					if (data.hasPeak(m, s)){
						ones++;
					} else {
						zeros++;
					}
				}
			}
			if (ones == b.getMasses().size() * b.getSamples().size()){
				zeroOne++;
			} else if (zeros == b.getMasses().size() * b.getSamples().size()) {
				zeroOne++;
			}
		}
		
		System.out.println("Total: " + total);
		System.out.println("Todo zeros o unos: " + zeroOne);
	}
}
