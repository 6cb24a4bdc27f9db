/*
 * Shows a sortable table of masses by sample, with a p-value and q-value for each mass, for two or
 * more sample classes, and recomputes those statistics in a background worker. The constructor
 * builds the model, table and north panel, then starts the first computation. When the
 * intersection has pop levels other than just 0 and 100, sliders set the absence and presence
 * thresholds, which are snapped to the available levels and applied through Update. The worker
 * fills the shared p-value and q-value maps and records the thresholds it used. It then refreshes
 * the table through the model and highlighter and sends STARTED, FINISHED, CANCELLED or ERROR
 * events to registered listeners.
 */
package es.pelvefen.ei.sing.bi.gui;

import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.gui.MultiClassDifferentialAnalysisEvent.Status;
import es.pelvefen.ei.sing.bi.operations.tests.BiClassStatisticsCalculator;
import es.pelvefen.ei.sing.bi.operations.tests.MultiClassStatisticsCalculator;
import es.pelvefen.ei.sing.bi.operations.tests.StatisticsCalculator;
import es.pelvefen.ei.sing.bi.operations.tests.StatisticsCalculator.ProgressEvent;
import es.pelvefen.ei.sing.bi.operations.tests.StatisticsCalculator.ProgressHandler;
import es.pelvefen.ei.sing.bi.operations.tests.StatisticsCalculator.Statistics;
import es.pelvefen.ei.sing.peptideanalysis.Constants;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;
import es.pelvefen.ei.sing.peptideanalysis.utils.BackgroundColorTableHeaderRenderer;
import es.pelvefen.ei.sing.peptideanalysis.utils.PopupListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SortOrder;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkEvent.EventType;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.Highlighter;

public class MultiClassDifferentialAnalysis extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final Color COLOR_PRESENCE = Constants.COLOR_RED;
	private static final Color COLOR_ABSENCE = Constants.COLOR_GREEN;
	private static final Color COLOR_PRESENCE_SELECTED = Constants.COLOR_CYAN;
	private static final Color COLOR_ABSENCE_SELECTED = Constants.COLOR_MAGENTA;

	private final InterClassIntersection intersection;
	private final int massIndex;
	private final int pValueIndex;
	private final int qValueIndex;
	private final JPanel northPanel;
	private final MCDATableModel tableModel;
	private final CSVTable table;
	private final MinMaxSliders thresholdsManager;
	private final JButton btnUpdate;
	private final JButton btnCancel;
	private final JProgressBar pbTableUpdate;
	/**
	 * Maps each class name to the data-matrix columns of its samples, where column 0 is the mass,
	 * so the first sample is column 1; the statistics calculator receives this map.
	 */
	private final Map<String, Integer[]> classIndexes;
	/**
	 * Class name to header colour; the same map object is returned by getClassColors.
	 */
	private final Map<String, Color> classColors;
	private final Map<String, TableCellRenderer> classHeaderRenderers;

	private final StatisticsCalculator statisticsCalculator;
	/**
	 * P-values keyed by mass, filled by the worker's done method and read by the table model's
	 * getValueAt; qValues works the same way.
	 */
	private final Map<Float, Double> pValues;
	private final Map<Float, Double> qValues;

	/**
	 * Thresholds applied by the last successful run; the highlighter colours cells against them
	 * and areThresholdsChanged compares the slider positions with them.
	 */
	private int absentThreshold = 0;
	private int presentThreshold = 100;

	/**
	 * The running worker, or null when idle; Cancel uses it and done clears it.
	 */
	private UpdateSwingWorker updateWorker;
	private final int[] popValues;

	/**
	 * Requires at least two classes, otherwise it throws IllegalArgumentException; two classes use
	 * the bi-class calculator and more use the multi-class one. The model and table must exist
	 * before configureTable fills the class maps, and the sliders and buttons must exist before
	 * configureNorthPanel wires them.
	 */
	public MultiClassDifferentialAnalysis(
		final InterClassIntersection intersection
	) {
		super(new BorderLayout());

		this.intersection = intersection;
		this.pValues = new HashMap<>();
		this.qValues = new HashMap<>();
		this.popValues = intersection.getPopValues();
		this.classIndexes = new HashMap<>();
		this.classColors = new HashMap<>();
		this.classHeaderRenderers = new HashMap<>();

		// hasMultiplePOP reads popValues, so popValues must be assigned first.
		final boolean hasMultiplePOP = hasMultiplePOP();
		this.massIndex = 0;
		// The fixed column layout is mass at 0, p-value at 1, q-value at 2, and samples from
		// column 3 on.
		this.pValueIndex = this.massIndex + 1;
		this.qValueIndex = this.pValueIndex + 1;
		final int numSamples = intersection.countStrains();

		if (intersection.countClasses() < 2) {
			throw new IllegalArgumentException(
				"Two or more classified data needed"
			);
		} else if (intersection.countClasses() == 2) {
			this.statisticsCalculator = new BiClassStatisticsCalculator();
		} else {
			this.statisticsCalculator = new MultiClassStatisticsCalculator();
		}

		this.tableModel = new MCDATableModel(this.intersection);
		this.table = new CSVTable(this.tableModel);
		this.configureTable(hasMultiplePOP);

		this.northPanel = new JPanel();
		// Without multiple pop levels the sliders and buttons stay null, and every use of them is
		// guarded by hasThresholds.
		if (hasMultiplePOP) {
			this.thresholdsManager = new MinMaxSliders(
				"Maximum Absence: %d%%",
				"Minimum Presence: %d%%"
			);
			this.btnUpdate = new JButton("Update");
			this.btnCancel = new JButton("Cancel");
		} else {
			this.thresholdsManager = null;
			this.btnUpdate = null;
			this.btnCancel = null;
		}
		this.configureNorthPanel(numSamples);

		this.pbTableUpdate = new JProgressBar();

		this.add(this.northPanel, BorderLayout.NORTH);
		this.add(new JScrollPane(this.table), BorderLayout.CENTER);
		this.add(this.pbTableUpdate, BorderLayout.SOUTH);

		// Starts the first computation so statistics appear without any user action.
		this.updateTable();
	}

	public void addAnalysisListener(
		final MultiClassDifferentialAnalysisListener analysisListener
	) {
		// listenerList is the EventListenerList inherited from JComponent.
		this.listenerList
			.add(MultiClassDifferentialAnalysisListener.class, analysisListener);
	}

	public void removeAnalysisListener(
		final MultiClassDifferentialAnalysisListener analysisListener
	) {
		this.listenerList
			.remove(MultiClassDifferentialAnalysisListener.class, analysisListener);
	}

	/**
	 * Builds one status-only event and passes it to each listener in the order getListeners
	 * returns them.
	 */
	protected void fireAnalysisEvent(final Status status) {
		final MultiClassDifferentialAnalysisListener[] listeners =
			this.listenerList.
				getListeners(MultiClassDifferentialAnalysisListener.class);
		final MultiClassDifferentialAnalysisEvent event =
			new MultiClassDifferentialAnalysisEvent(status);

		for (MultiClassDifferentialAnalysisListener listener : listeners) {
			listener.analysisChange(event);
		}
	}

	/**
	 * Also attaches the intersection and the statistics; the worker uses this form for FINISHED.
	 */
	protected void fireAnalysisEvent(
		final Status status,
		final Statistics statistics
	) {
		final MultiClassDifferentialAnalysisListener[] listeners =
			this.listenerList.
				getListeners(MultiClassDifferentialAnalysisListener.class);
		final MultiClassDifferentialAnalysisEvent event =
			new MultiClassDifferentialAnalysisEvent(status, intersection, statistics);

		for (MultiClassDifferentialAnalysisListener listener : listeners) {
			listener.analysisChange(event);
		}
	}

	/**
	 * Returns null when there are no sliders, so configureNorthPanel adds nothing. Both buttons
	 * start disabled. Moving a slider enables Update only while the snapped thresholds differ from
	 * the applied ones.
	 */
	protected JPanel createThresholdsPanel() {
		if (hasThresholds()) {
			final JPanel thresholdsPanel = new JPanel(new BorderLayout());
			thresholdsPanel.setBackground(Color.WHITE);
			thresholdsPanel.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder("Presence Thresholds"),
					BorderFactory.createEmptyBorder(0, 10, 0, 10)
				)
			);

			this.thresholdsManager.setBackground(Color.WHITE);

			final JPanel thresholdsButtonPanel = new JPanel();
			thresholdsButtonPanel.setBackground(Color.WHITE);
			this.btnUpdate.setEnabled(false);
			this.btnCancel.setEnabled(false);
			thresholdsButtonPanel.add(this.btnUpdate);
			thresholdsButtonPanel.add(this.btnCancel);

			thresholdsPanel.add(this.thresholdsManager, BorderLayout.CENTER);
			thresholdsPanel.add(thresholdsButtonPanel, BorderLayout.SOUTH);

			this.thresholdsManager.addChangeListener(
				new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						MultiClassDifferentialAnalysis.this.btnUpdate
							.setEnabled(MultiClassDifferentialAnalysis.this.areThresholdsChanged());
					}
				}
			);

			this.btnUpdate.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// updateTable disables the sliders until the worker's done method runs;
						// the button then disables itself.
						MultiClassDifferentialAnalysis.this.updateTable();
						((JButton) e.getSource()).setEnabled(false);
					}
				}
			);
			this.btnCancel.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// cancel(true) may interrupt the background thread; the worker's done
						// method then fires CANCELLED and restores the controls.
						if (MultiClassDifferentialAnalysis.this.updateWorker != null) {
							MultiClassDifferentialAnalysis.this.updateWorker.cancel(true);
						}
						((JButton) e.getSource()).setEnabled(false);
					}
				}
			);

			return thresholdsPanel;
		} else {
			return null;
		}
	}

	/**
	 * Shows the calculator's HTML description for numSamples. Activated links open in the system
	 * browser, and any exception from that shows an error dialog.
	 */
	protected void configureNorthPanel(int numSamples) {
		this.northPanel.setBackground(Color.WHITE);

		final JTextPane tpTestsInformation = new JTextPane();
		tpTestsInformation.setBackground(Color.WHITE);
		tpTestsInformation.setContentType("text/html");
		tpTestsInformation.setEditable(false);
		tpTestsInformation.setText(this.statisticsCalculator.getInfo(numSamples));
		tpTestsInformation.setBorder(
			BorderFactory.createTitledBorder("Information")
		);

		this.northPanel.add(tpTestsInformation);

		final JPanel thresholdsPanel = this.createThresholdsPanel();
		if (thresholdsPanel != null) {
			this.northPanel.add(thresholdsPanel);
		}

		tpTestsInformation.addHyperlinkListener(
			new HyperlinkListener() {
				@Override
				public void hyperlinkUpdate(HyperlinkEvent e) {
					if (e.getEventType() == EventType.ACTIVATED) {
						try {
							Desktop.getDesktop().browse(e.getURL().toURI());
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(
								MultiClassDifferentialAnalysis.this,
								"There is no available browser to open the URL",
								"Missing Browser",
								JOptionPane.ERROR_MESSAGE
							);
						}
					}
				}
			}
		);
	}

	/**
	 * Sample columns get a percentage format when there are several pop levels and a YES/NO
	 * renderer otherwise. They also get numeric identifiers, while the three fixed columns get
	 * names. P-values and q-values are shown to 8 decimals.
	 */
	protected void configureTable(boolean hasMultiplePOP) {
		this.table.setHorizontalScrollEnabled(true);
		this.table.setHighlighters(new Highlighter[] { new PresenceHighlighter() });
		this.table.disableColumVisibilityActions();
		this.table.getTableHeader().setReorderingAllowed(false);

		for (int i = 0; i < this.table.getColumnCount(); i++) {
			if (
				i != this.massIndex && 
				i != this.pValueIndex && 
				i != this.qValueIndex
			) {
				this.table.getColumn(i).setIdentifier(i);

				if (hasMultiplePOP) {
					this.table.setFormat(i, "%3.0f%%");
				} else {
					this.table.setColumnCellRenderer(i, new YesNoTableCellRenderer());
				}
			}
		}

		this.table.getColumn(this.massIndex).setIdentifier("Mass");
		this.table.getColumn(this.pValueIndex).setIdentifier("p-value");
		this.table.getColumn(this.qValueIndex).setIdentifier("q-value");
		this.table.setFormat(this.pValueIndex, "%.8f");
		this.table.setFormat(this.qValueIndex, "%.8f");

		// i counts samples across all classes in class order. colorCount walks Constants.COLORS
		// and wraps, so colours repeat when there are more classes than colours. Example: with
		// classes of 3 and 2 samples, the first class gets data columns 1 to 3 and table columns 3
		// to 5, and the second gets data columns 4 to 5 and table columns 6 to 7.
		int i = 0, colorCount = 0;
		for (LabeledData data : this.intersection.getClassifiedData()) {
			final Integer[] indexes = new Integer[data.countExperimentalData()];
			final Color classColor = Constants.COLORS[colorCount];
			final TableCellRenderer headerRenderer = new BackgroundColorTableHeaderRenderer(classColor);
			this.classColors.put(data.getClassName(), classColor);
			this.classHeaderRenderers.put(data.getClassName(), headerRenderer);
			colorCount = (colorCount + 1) % Constants.COLORS.length;

			for (int j = 0; j < indexes.length; j++) {
				// The +1 skips the mass column at index 0 of the data matrix.
				indexes[j] = i + 1;
				// Shifts the sample index past the mass, p-value and q-value columns
				int column = i;
				if (column >= this.massIndex) column++;
				if (column >= this.pValueIndex) column++;
				if (column >= this.qValueIndex) column++;
				this.table.
					getColumnExt(column).
					setHeaderRenderer(headerRenderer);
				i++;
			}

			this.classIndexes.put(data.getClassName(), indexes);
		}

		// The popup asks for a list name and does nothing if the dialog is dismissed (null).
		// Otherwise it runs the workbench operation with the name and the selected masses.
		final JPopupMenu tablePopup = new JPopupMenu();
		this.table.add(tablePopup);
		this.table.addMouseListener(new PopupListener(tablePopup));

		tablePopup.add(
			new AbstractAction("Create Discriminant Peak List") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					final String name = JOptionPane.showInputDialog(
						Workbench.getInstance().getMainFrame(),
						"List Name:"
					);

					if (name != null) {
						final List<Object> params = new ArrayList<>(2);
						params.add(name);
						params.add(getSelectedMasses());

						Workbench.getInstance().executeOperation(
							"es.pelvefen.ei.sing.bi.operations.creatediscriminantpeptidelist",
							null,
							params
						);
					}
				}
			}
		);

	}

	/**
	 * Reads the mass of each selected view row in the order getSelectedRows returns them, and
	 * casts it to Float, the same type used as the key in the p-value and q-value maps.
	 */
	public Float[] getSelectedMasses() {
		final Float[] selected = new Float[this.table.getSelectedRowCount()];

		int i = 0;
		for (int rowIndex : this.table.getSelectedRows()) {
			selected[i++] = 
				(Float) this.table.getValueAt(rowIndex, this.massIndex);
		}

		return selected;
	}

	public Map<String, Color> getClassColors() {
		return classColors;
	}

	/**
	 * Snaps the sliders to pop levels, walking popValues in stored order. minPop is the last level
	 * at or below the minimum slider, and maxPop is the first later level at or above the maximum
	 * slider; the defaults are 0 and 100. Example: levels 0, 25, 50, 75, 100 with sliders 30 and
	 * 60 give minPop 25, then skip 50, then give maxPop 75 and stop, returning {25, 75}.
	 */
	private int[] getMinMaxPop() {
		if (this.hasThresholds() == false) {
			throw new IllegalStateException("No thresholds used");
		}

		final int minValue = this.thresholdsManager.getMinValue();
		final int maxValue = this.thresholdsManager.getMaxValue();
		int minPop = 0;
		int maxPop = 100;

		for (int pop : this.popValues) {
			if (minValue >= pop) {
				minPop = pop;
			} else if (maxValue <= pop) {
				maxPop = pop;
				break;
			}
		}

		return new int[] { minPop, maxPop };
	}

	private boolean hasThresholds() {
		if (this.thresholdsManager != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true before any result exists (empty maps), so Update is available. After that it
	 * returns true only when the snapped slider values differ from the thresholds of the last
	 * successful run.
	 */
	private boolean areThresholdsChanged() {
		if (this.hasThresholds()) {
			if (this.pValues.isEmpty() || this.qValues.isEmpty()) {
				return true;
			} else {
				final int[] minMaxPop = this.getMinMaxPop();
				if (
					minMaxPop[0] == this.absentThreshold &&
					minMaxPop[1] == this.presentThreshold
				) {
					return false;
				} else {
					return true;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Without sliders the full 0 to 100 range is used. The new worker is stored in updateWorker
	 * before it starts, so Cancel can reach it.
	 */
	private void updateTable() {
		if (this.hasThresholds()) {
			this.thresholdsManager.setEnabled(false);
			final int[] minMaxPop = this.getMinMaxPop();

			this.updateWorker = new UpdateSwingWorker(minMaxPop[0], minMaxPop[1]);
		} else {
			this.updateWorker = new UpdateSwingWorker(0, 100);
		}
		this.updateWorker.execute();
	}

	/**
	 * True unless the first two pop values are exactly 0 and 100, so popValues must hold at least
	 * two entries.
	 */
	private boolean hasMultiplePOP() {
		return this.popValues[0] != 0 || this.popValues[1] != 100;
	}

	private boolean isSampleColumn(int columnIndex) {
		return
			columnIndex != this.massIndex && 
			columnIndex != this.qValueIndex && 
			columnIndex != this.pValueIndex;
	}

	/**
	 * Any Number whose integer part is 0 shows as NO, and every other Number shows as YES; for
	 * example 0.4 gives NO and 1 gives YES. Values that are not numbers are passed through
	 * unchanged.
	 */
	private static final class YesNoTableCellRenderer
	extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public YesNoTableCellRenderer() { }

		@Override
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column
		) {
			if (value instanceof Number) {
				value = ((Number)value).intValue() == 0 ? "NO" : "YES";
			}

			return super.getTableCellRendererComponent(
				table,
				value,
				isSelected,
				hasFocus,
				row,
				column
			);
		}		
	}

	/**
	 * In sample columns, a value at or below absentThreshold gets the absence colour and a value
	 * at or above presentThreshold gets the presence colour, each with its own colour when the row
	 * is selected. Values between the thresholds, null values and the fixed columns keep the
	 * default background. The view column is converted to the model index before the column check.
	 */
	private final class PresenceHighlighter extends ColorHighlighter {
		private static final long serialVersionUID = 1L;

		@Override
		protected void applyBackground(Component renderer, ComponentAdapter adapter) {
			final int columnModelIndex =
				adapter.convertColumnIndexToModel(adapter.column);

			if (
				isSampleColumn(columnModelIndex) && 
				adapter.getValue() != null
			) {
				// Expects sample values to be Float and truncates them, so 49.9 is compared as 49.
				final int value = ((Float) adapter.getValue()).intValue();	

				if (adapter.isSelected()) {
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
			} else {
				super.applyBackground(renderer, adapter);
			}
		}
	}

	/**
	 * The underlying data vector holds the mass plus one column per strain. The model reports two
	 * more columns than that, p-value and q-value, whose values come from the shared maps rather
	 * than the vector.
	 */
	private final class MCDATableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		private final int columnCount;

		public MCDATableModel(final InterClassIntersection intersectedStrains) {
			this.columnCount = intersectedStrains.countStrains() + 3;

			this.setDataVector(
				intersectedStrains.getMatrixData(),
				intersectedStrains.getSimpleFieldNames()
			);
		}

		@Override
		public int getColumnCount() {
			return this.columnCount;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (
				columnIndex == MultiClassDifferentialAnalysis.this.pValueIndex ||
				columnIndex == MultiClassDifferentialAnalysis.this.qValueIndex
			) {
				return Double.class;
			} else {
				return super.getColumnClass(adjustColumn(columnIndex));
			}
		}

		@Override
		public String getColumnName(int column) {
			if (column == MultiClassDifferentialAnalysis.this.pValueIndex) {
				return "p-value";
			} else if (column == MultiClassDifferentialAnalysis.this.qValueIndex) {
				return "q-value";
			} else {
				return super.getColumnName(adjustColumn(column));
			}
		}

		@Override
		public Object getValueAt(int row, int column) {
			if (column == MultiClassDifferentialAnalysis.this.pValueIndex) {
				if (MultiClassDifferentialAnalysis.this.pValues == null) {
					return Double.NaN;
				} else {
					// Finds the row's mass at column 0 and looks it up in the map; a mass with no
					// computed result gives null.
					return MultiClassDifferentialAnalysis.this.pValues.get(this.getValueAt(row, 0));
				}
			} else if (column == MultiClassDifferentialAnalysis.this.qValueIndex) {
				if (MultiClassDifferentialAnalysis.this.qValues == null) {
					return Double.NaN;
				} else {
					return MultiClassDifferentialAnalysis.this.qValues.get(this.getValueAt(row, 0));
				}
			} else {
				return super.getValueAt(row, adjustColumn(column));
			}
		}

		// Maps a table column to the underlying data column, skipping the p-value and q-value columns
		protected int adjustColumn(int column) {
			// Example: table column 3, the first sample, becomes 3 - 1 - 1 = 1, and the mass
			// column 0 stays 0.
			return
				column 
				- (column >= MultiClassDifferentialAnalysis.this.pValueIndex ? 1 : 0)
				- (column >= MultiClassDifferentialAnalysis.this.qValueIndex ? 1 : 0);
		}
	}

	/**
	 * The constructor registers the worker as a progress handler, and done removes it. Progress
	 * values published from the background thread drive the progress bar.
	 */
	private final class UpdateSwingWorker
	extends SwingWorker<Statistics, Float>
	implements ProgressHandler {
		private final int minPop;
		private final int maxPop;

		public UpdateSwingWorker(final int minPop, final int maxPop) {
			this.minPop = minPop;
			this.maxPop = maxPop;

			MultiClassDifferentialAnalysis.this.
				statisticsCalculator.addProgressHandler(this);
		}

		@Override
		protected Statistics doInBackground() throws Exception {
			MultiClassDifferentialAnalysis.this.
				fireAnalysisEvent(Status.STARTED);

			if (MultiClassDifferentialAnalysis.this.hasThresholds()) {
				MultiClassDifferentialAnalysis.this.
					btnCancel.setEnabled(true);
			}

			// Passes the class column map, the raw data matrix, the mass column and this run's
			// snapped thresholds to the calculator.
			return MultiClassDifferentialAnalysis.this.statisticsCalculator.
				updateStatistics(
					MultiClassDifferentialAnalysis.this.classIndexes,
					MultiClassDifferentialAnalysis.this.intersection.getMatrixData(),
					MultiClassDifferentialAnalysis.this.massIndex,
					this.minPop,
					this.maxPop,
					true
				);
		}

		/**
		 * Stores the new p-values and q-values, and then the thresholds, only on success, so the
		 * highlighting matches the shown statistics. Any exception, including one rethrown by get,
		 * shows an error dialog and fires ERROR. The finally block always restores the controls,
		 * resets the progress bar, refreshes the table, sorts it by p-value and clears
		 * updateWorker.
		 */
		@Override
		protected void done() {
			try {
				if (this.isCancelled()) {
					MultiClassDifferentialAnalysis.this.
						fireAnalysisEvent(Status.CANCELLED);
				} else {
					// get rethrows a background failure wrapped in an ExecutionException, which
					// the catch block handles.
					final Statistics stats = this.get();

					MultiClassDifferentialAnalysis.this.
						pValues.putAll(stats.getPValues());
					MultiClassDifferentialAnalysis.this.
						qValues.putAll(stats.getQValues());

					MultiClassDifferentialAnalysis.this.absentThreshold = this.minPop;
					MultiClassDifferentialAnalysis.this.presentThreshold = this.maxPop;

					MultiClassDifferentialAnalysis.this.
						fireAnalysisEvent(Status.FINISHED, stats);
				}
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showConfirmDialog(
					MultiClassDifferentialAnalysis.this,
					"An error has been produced while updating the statistical values. "
					+ "Please, try again to execute them.",
					"Error updating values",
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.ERROR_MESSAGE
				);

				MultiClassDifferentialAnalysis.this.
					fireAnalysisEvent(Status.ERROR);
			} finally {
				if (MultiClassDifferentialAnalysis.this.hasThresholds()) {
					MultiClassDifferentialAnalysis.this.
						thresholdsManager.setEnabled(true);
					MultiClassDifferentialAnalysis.this.
						btnCancel.setEnabled(false);
					// Re-enables Update only if the sliders moved away from the thresholds just
					// stored.
					MultiClassDifferentialAnalysis.this.
						btnUpdate.setEnabled(
							MultiClassDifferentialAnalysis.this.
								areThresholdsChanged()
						);
				}

				MultiClassDifferentialAnalysis.this.
					statisticsCalculator.removeProgressHandler(this);
				MultiClassDifferentialAnalysis.this.
					pbTableUpdate.setValue(0);
				MultiClassDifferentialAnalysis.this.
					tableModel.fireTableDataChanged();
				MultiClassDifferentialAnalysis.this.
					table.setSortOrder("p-value", SortOrder.ASCENDING);
				MultiClassDifferentialAnalysis.this.updateWorker = null;
			}
		}

		@Override
		public void processed(ProgressEvent event) {
			// publish can merge several progress values into one call to process.
			this.publish(event.getProgress());
		}

		@Override
		protected void process(List<Float> chunks) {
			// Sorts the batch to use its highest progress and scales it by 100 onto the bar's
			// default 0 to 100 range, so 0.375 shows as 37.
			Collections.sort(chunks);
			MultiClassDifferentialAnalysis.this.pbTableUpdate.
				setValue((int) (chunks.get(chunks.size() -1) * 100));
		}
	}
}
