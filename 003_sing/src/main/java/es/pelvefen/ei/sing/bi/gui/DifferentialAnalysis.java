/*
 * Shows a per-mass table of strain values and, once strains are split into two classes, adds a
 * p-value and a q-value column for each mass. Each strain value is sorted into absent, present or
 * neither by two percentage thresholds. The resulting flags are handed to
 * StatisticsTestsUtils.multiTest with a FisherTestOfIndependence, and its result is passed to
 * StatisticsTestsUtils.correct with an FDRCorrection. The strain selector and the threshold
 * sliders both call updateTable, which rebuilds the pValues and qValues maps. The table model
 * reads those maps by mass on every cell request, so the table must be refreshed after they are
 * assigned. The highlighter reads the same thresholds, so cell colours match the categories used
 * in the test.
 */
package es.pelvefen.ei.sing.bi.gui;

import es.pelvefen.ei.sing.peptideanalysis.Constants;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;
import es.pelvefen.ei.sing.peptideanalysis.statistics.StatisticsTestsUtils;
import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.FDRCorrection;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.FisherTestOfIndependence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.Highlighter;

public class DifferentialAnalysis extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final Color COLOR_CLASS_A = Constants.COLOR_LIGHT_BLUE;
	private static final Color COLOR_CLASS_B = Constants.COLOR_LIGHT_ORANGE;

	/**
	 * Background colours for strain cells at or below the absence threshold and at or above the
	 * presence threshold, with separate colours for selected rows.
	 */
	private static final Color COLOR_PRESENCE = Constants.COLOR_RED;
	private static final Color COLOR_ABSENCE = Constants.COLOR_GREEN;
	
	private static final Color COLOR_PRESENCE_SELECTED = Constants.COLOR_CYAN;
	private static final Color COLOR_ABSENCE_SELECTED = Constants.COLOR_MAGENTA;

	/**
	 * Shared header renderers that paint a strain column's header in its class colour.
	 */
	private static final MyTableHeaderRenderer classARenderer = 
		new MyTableHeaderRenderer(COLOR_CLASS_A);
	
	private static final MyTableHeaderRenderer classBRenderer = 
		new MyTableHeaderRenderer(COLOR_CLASS_B);
	
	private final JPanel northPanel;
	
	private final JScrollPane tableContainer;
	private final CSVTable table;
	private final DifferentialAnalysisTableModel tableModel;
	private final StrainSelector strainSelector;

	private final MinMaxSliders thresholdManager;
	
	/**
	 * Both maps are keyed by mass; while they are null the model shows NaN in the p-value and
	 * q-value columns.
	 */
	private Map<Float, Double> pValues;
	private Map<Float, Double> qValues;

	/**
	 * With n strains the model columns are mass at 0, strains at 1..n, p-value at n+1 and q-value
	 * at n+2; for 4 strains that gives p-value 5 and q-value 6.
	 */
	private final int massIndex;
	private final int pValueIndex;
	private final int qValueIndex;

	private final IntersectedStrainResult intersectedStrains;
	
	/**
	 * Percent thresholds: a value at or below absentThreshold counts as absent, at or above
	 * presentThreshold as present, anything in between as neither.
	 */
	private int absentThreshold = 0;
	private int presentThreshold = 100;

	public DifferentialAnalysis(IntersectedStrainResult intersectedStrains) {
		super(new BorderLayout());

		this.intersectedStrains = intersectedStrains;

		this.massIndex = 0;
		this.pValueIndex = intersectedStrains.countStrains()+1;
		this.qValueIndex = intersectedStrains.countStrains()+2;

		this.tableModel = new DifferentialAnalysisTableModel(this.intersectedStrains);
		this.table = new CSVTable(this.tableModel);
		this.table.setHorizontalScrollEnabled(true);
		this.table.setHighlighters(new Highlighter[] { new PresenceHighlighter() });
		this.table.disableColumVisibilityActions();
		this.table.getTableHeader().setReorderingAllowed(false);

		// Strain columns get percentage formatting and their model index as an Integer identifier,
		// which updateTable uses later to find them with getColumnExt.
		for (int i = 1; i < this.pValueIndex; i++) {
			this.table.setFormat(i, "%3.2f%%");
			this.table.getColumn(i).setIdentifier(i);
		}
		
		this.table.getColumn(this.massIndex).setIdentifier("Mass");
		this.table.getColumn(this.pValueIndex).setIdentifier("p-value");
		this.table.getColumn(this.qValueIndex).setIdentifier("q-value");
		
		this.table.setFormat(this.pValueIndex, "%.8f");
		this.table.setFormat(this.qValueIndex, "%.8f");

		this.tableContainer = new JScrollPane(this.table);
		// The table stays hidden until at least one class has strains.
		this.tableContainer.setVisible(false);

		// The first field name belongs to the mass column and is skipped, so selector index k
		// matches model column k+1.
		String[] names = new String[intersectedStrains.countStrains()];
		System.arraycopy(intersectedStrains.getFieldNames(), 1, names, 0, names.length);
		this.strainSelector = new StrainSelector(names);
		this.strainSelector.setBorder(BorderFactory.createTitledBorder("Strain Classes"));
		
		this.thresholdManager = new MinMaxSliders(
			"Maximum Absence: %d%%", "Minimum Presence: %d%%"
		);
		this.thresholdManager.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Presence Threshold"),
				BorderFactory.createEmptyBorder(0, 10, 0, 10)
			)
		);

		this.northPanel = new JPanel(new BorderLayout());
		this.northPanel.add(this.strainSelector, BorderLayout.CENTER);
		this.northPanel.add(this.thresholdManager, BorderLayout.EAST);

		this.add(this.northPanel, BorderLayout.NORTH);
		this.add(this.tableContainer, BorderLayout.CENTER);

		this.strainSelector.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateTable();
			}
		});

		this.thresholdManager.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The slider's lower value is the absence threshold and its upper value is the
				// presence threshold.
				absentThreshold = thresholdManager.getMinValue();
				presentThreshold = thresholdManager.getMaxValue();

				updateTable();
			}
		});
	}


	/**
	 * Clearing both maps first means the model shows NaN until the new results are assigned, and
	 * it keeps showing NaN if the computation is interrupted. The table is rebuilt when either
	 * class has strains.
	 */
	private synchronized void updateTable() {
		this.pValues = null;
		this.qValues = null;
		
		int[] classA = this.strainSelector.getClassAIndexes();
		int[] classB = this.strainSelector.getClassBIndexes();
		
		if (classA.length != 0 || classB.length != 0) {
			Map<Float, Boolean[]> classAValues = new HashMap<Float, Boolean[]>();
			Map<Float, Boolean[]> classBValues = new HashMap<Float, Boolean[]>();
			
			// Each strain value becomes false, true or null. With thresholds 10 and 80, the values
			// 5, 50 and 90 give false, null and true. If both thresholds are equal, the absence
			// check is made first and wins.
			for (Float[] row : this.intersectedStrains.getMatrixData()) {
				Float mass = row[0];
				Boolean[] rowClassA = new Boolean[classA.length];
				Boolean[] rowClassB = new Boolean[classB.length];
				
				for (int a = 0; a < classA.length; a++) {
					Float value = row[classA[a] + 1];
					
					if (value <= this.absentThreshold) {
						rowClassA[a] = false;
					} else if (value >= this.presentThreshold) {
						rowClassA[a] = true;
					} else {
						rowClassA[a] = null;
					}
				}
				
				for (int b = 0; b < classB.length; b++) {
					Float value = row[classB[b] + 1];
					
					if (value <= this.absentThreshold) {
						rowClassB[b] = false;
					} else if (value >= this.presentThreshold) {
						rowClassB[b] = true;
					} else {
						rowClassB[b] = null;
					}
				}
				
				// The maps are keyed by mass, so rows that share a mass keep only the last row's
				// flags.
				classAValues.put(mass, rowClassA);
				classBValues.put(mass, rowClassB);
			}
			
			// On InterruptedException the maps keep whatever was assigned before the interruption,
			// and any map still null shows as NaN.
			try {
				this.pValues = StatisticsTestsUtils.multiTest(
					new FisherTestOfIndependence(),
					new Map[] { classAValues, classBValues }
				);

				this.qValues = StatisticsTestsUtils.correct(
					new FDRCorrection(), this.pValues
				);
			} catch (InterruptedException ie) {
			}
			
			// Every strain column is hidden, then the columns of the selected strains are shown
			// again with their class header. If an index is in both classes, the class B renderer
			// is set last.
			for (int i = 1; i < this.pValueIndex; i++) {
				this.table.getColumnExt(Integer.valueOf(i)).setVisible(false);
				
				for (int a : classA) {
					if (i == a + 1) {
						this.table.getColumnExt(Integer.valueOf(i)).setVisible(true);
						this.table.getColumnExt(Integer.valueOf(i)).setHeaderRenderer(classARenderer);
					}
				}
				
				for (int b : classB) {
					if (i == b + 1) {
						this.table.getColumnExt(Integer.valueOf(i)).setVisible(true);
						this.table.getColumnExt(Integer.valueOf(i)).setHeaderRenderer(classBRenderer);
					}
				}
			}

			// Column order is Mass, the class A strains, the class B strains, p-value, q-value.
			// For class A {0,2} and class B {1} this gives ["Mass",1,3,2,"p-value","q-value"].
			Object[] idOrder = new Object[3 + classA.length + classB.length];
			idOrder[0] = "Mass"; 
			for (int i = 0; i < classA.length; i++) {
				idOrder[i + 1] = classA[i] + 1;
			}
			for (int i = 0; i < classB.length; i++) {
				idOrder[i + classA.length + 1] = classB[i] + 1;
			}
			idOrder[idOrder.length - 2] = "p-value";
			idOrder[idOrder.length - 1] = "q-value";
			
			this.table.setColumnSequence(idOrder);

			// The data-changed event makes the table read the new maps through getValueAt; the
			// table is then sorted by ascending p-value.
			this.tableModel.fireTableDataChanged();
			this.table.setSortOrder("p-value", SortOrder.ASCENDING);

			this.tableContainer.setVisible(true);
			this.updateUI();
		} else {
			this.tableContainer.setVisible(false);
		}
	}

	/**
	 * Colours only the strain columns, judged by model index because columns are hidden and
	 * reordered. It uses the same thresholds as updateTable, and other cells and in-between values
	 * keep the default highlighting.
	 */
	private final class PresenceHighlighter extends ColorHighlighter {
		private static final long serialVersionUID = 1L;

		@Override
		protected void applyBackground(Component renderer, ComponentAdapter adapter) {
			int columnModelIndex = adapter.convertColumnIndexToModel(adapter.column);

			if (columnModelIndex == 0 || columnModelIndex >= pValueIndex) {
				super.applyBackground(renderer, adapter);
			} else {
				Float value = (Float) adapter.getValue();

				if (value == null) {
					super.applyBackground(renderer, adapter);
				} else if (adapter.isSelected()) {
					if (value <= absentThreshold) {
						renderer.setBackground(COLOR_ABSENCE_SELECTED);
					} else if (value >= presentThreshold) {
						renderer.setBackground(COLOR_PRESENCE_SELECTED);							
					} else {
						super.applyBackground(renderer, adapter);
					}
				} else {
					if (value <= absentThreshold) {
						renderer.setBackground(COLOR_ABSENCE);
					} else if (value >= presentThreshold) {
						renderer.setBackground(COLOR_PRESENCE);							
					} else {
						super.applyBackground(renderer, adapter);
					}
				}
			}
		}
	}

	/**
	 * Reports countStrains()+3 columns, whatever the names vector holds, so the two computed
	 * columns exist after the mass and strain columns.
	 */
	private final class DifferentialAnalysisTableModel extends DefaultTableModel {
		private final int columnCount;
		private static final long serialVersionUID = 1L;

		public DifferentialAnalysisTableModel(IntersectedStrainResult intersectedStrains) {
			super();

			this.columnCount = intersectedStrains.countStrains() + 3;
			this.setDataVector(intersectedStrains.getMatrixData(), intersectedStrains.getSimpleFieldNames());
		}

		@Override
		public int getColumnCount() {
			return this.columnCount;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Declaring Double lets the table treat the computed columns as numbers when rendering
			// and sorting.
			if (columnIndex == pValueIndex || columnIndex == qValueIndex) {
				return Double.class;
			} else {
				return super.getColumnClass(columnIndex);
			}
		}

		@Override
		public String getColumnName(int column) {
			if (column == pValueIndex) {
				return "p-value";
			} else if (column == qValueIndex) {
				return "q-value";
			} else {
				return super.getColumnName(column);
			}
		}

		@Override
		public Object getValueAt(int row, int column) {
			// The p-value and q-value are looked up by the row's mass in column 0. A mass missing
			// from the map yields null.
			if (column == pValueIndex) {
				if (pValues == null) {
					return Double.NaN;
				} else {
					return pValues.get(this.getValueAt(row, 0));
				}				
			} else if (column == qValueIndex) {
				if (qValues == null) {
					return Double.NaN;
				} else {
					return qValues.get(this.getValueAt(row, 0));
				}				
			} else {
				return super.getValueAt(row, column);
			}
		}
	}
	
	/**
	 * Header label reused for every column that uses it: each call just replaces its text with the
	 * header value. The matte border draws the top, right and bottom edges but not the left.
	 */
	public static class MyTableHeaderRenderer extends JLabel implements TableCellRenderer {
		private static final long serialVersionUID = 1L;

		public MyTableHeaderRenderer(Color c) {
	        super("", SwingConstants.CENTER);
			setBorder(
				BorderFactory.createMatteBorder(1,0,1,1,Color.DARK_GRAY)
			);
	        setBackground(c);
	        setOpaque(true);
	    }

	    @Override
		public Component getTableCellRendererComponent(
	        JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex
        ) {
	        setText(value.toString());
	        return this;
	    }
	}
}
