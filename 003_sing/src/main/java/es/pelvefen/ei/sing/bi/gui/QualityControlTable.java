/*
 * Builds a quality-control summary table with one row per sample, pairing each fingerprint with
 * the experimental data at the same list position. extractData first gathers each sample's
 * statistics into string maps. It then converts them into typed cells and records which columns
 * need percent handling. The constructors flatten inter-class or intra-class intersections into
 * that list. OutlierTableCellRenderer formats the recorded columns and highlights values that have
 * been registered as outliers for a model column.
 */
package es.pelvefen.ei.sing.bi.gui;

import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.interfaces.ILabeled;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptidePresence;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class QualityControlTable extends CSVTable {
	public static final String COL_LABEL = "Class";
	public static final String COL_SAMPLE = "Sample";
	
	/**
	 * Sample maps to 0 and Class to 1; the labeled argument is not consulted, and any other name
	 * gives -1.
	 */
	public static int getColumIndex(String colName, boolean labeled) {
		if (colName.equals(COL_SAMPLE))
			return 0;
		else if (colName.equals(COL_LABEL))
			return 1;
		else
			return -1;
	}
	
	private static final long serialVersionUID = 1L;

	/**
	 * Besides the cells, the model carries the set of model column indexes that the renderer
	 * formats specially.
	 */
	private static final class QCTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;
		private final Set<Integer> percentFormatIndexes;

		private QCTableModel(Object[][] data, Object[] columnNames,
				Set<Integer> percentFormatIndexes) {
			super(data, columnNames);
			this.percentFormatIndexes = percentFormatIndexes;
		}

		public Set<Integer> getPercentFormatIndexes() {
			return percentFormatIndexes;
		}
	}

	private static final QCTableModel extractData(
			PeptideFingerprints fingerprints, List<ExperimentalData> ceDatas) {
		boolean isLabeled = false;
		List<Map<String, String>> values = new ArrayList<Map<String, String>>();
		// Orders POP names by the number after the three-letter prefix, so POP5 sorts before
		// POP50; a name without digits there throws NumberFormatException.
		SortedSet<String> pops = new TreeSet<String>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return Integer.parseInt(o1.substring(3))
						- Integer.parseInt(o2.substring(3));
			}
		});

		int i = 0;
		// Fingerprint i is paired with ceDatas element i, so ceDatas needs at least as many
		// entries as there are fingerprints.
		for (Fingerprint fp : fingerprints.data) {
			ExperimentalData ceData = ceDatas.get(i++);
			Map<String, String> sampleValues = new TreeMap<String, String>();
			values.add(sampleValues);

			sampleValues.put("Sample", ceData.getId());
			// If any sample is labeled, the whole table gets a Class column.
			if (ceData instanceof ILabeled) {
				isLabeled = true;
				sampleValues.put("Class", ((ILabeled) ceData).getClassName());
			}
			sampleValues.put("Spectra", Integer.toString(ceData.size()));

			// masses collects every peak mass; numMasses collects the peak count of each spectrum.
			// With no values, both report NaN, which is stored as "NaN" and parsed back later.
			DescriptiveStatistics masses = new DescriptiveStatistics();
			DescriptiveStatistics numMasses = new DescriptiveStatistics();

			for (SpectrumData spectrum : ceData.data) {
				numMasses.addValue(spectrum.size());

				for (IPeak peak : spectrum) {
					masses.addValue(peak.getMass());
				}
			}

			sampleValues.put("Min. Mass", Double.toString(masses.getMin()));
			sampleValues.put("Max. Mass", Double.toString(masses.getMax()));
			sampleValues.put("Min. Masses",
					Integer.toString((int) numMasses.getMin()));
			sampleValues.put("Max. Masses",
					Integer.toString((int) numMasses.getMax()));
			sampleValues.put("Avg. Masses",
					Double.toString(numMasses.getMean()));
			sampleValues.put("Std. Dev. Masses",
					Double.toString(numMasses.getStandardDeviation()));

			// Counts presences for each distinct presence fraction, in ascending order.
			SortedMap<Float, AtomicInteger> popCount = new TreeMap<Float, AtomicInteger>();
			for (PeptidePresence presence : fp) {
				if (popCount.containsKey(presence.percentageOfPresence)) {
					popCount.get(presence.percentageOfPresence)
							.incrementAndGet();
				} else {
					popCount.put(presence.percentageOfPresence,
							new AtomicInteger(1));
				}
			}

			int countAlign = 0;
			for (Map.Entry<Float, AtomicInteger> pop : popCount.entrySet()) {
				// The fraction is floored to a whole percent, so 0.756 becomes POP75.
				String popName = "POP"
						+ ((int) (Math.floor(pop.getKey().floatValue() * 100)));
				pops.add(popName);
				sampleValues.put(popName, pop.getValue().toString());
				countAlign += pop.getValue().get();
			}

			// Align. Masses is the total number of presences in the fingerprint.
			sampleValues.put("Align. Masses", Integer.toString(countAlign));
		}

		// popList keeps only thresholds of 50 or more, in ascending order.
		List<String> popList = new ArrayList<String>(pops);
		ListIterator<String> itPopList = popList.listIterator();
		while (itPopList.hasNext()) {
			if (Integer.parseInt(itPopList.next().substring(3)) < 50)
				itPopList.remove();
		}

		// For each threshold, count adds that POP and every higher POP in popList. For example,
		// with POP50=4, POP100=6 and Align. Masses=20, Count>=50 is 10 and Split>=50 is 0.5. A
		// sample with zero aligned masses gets 0/0.0, which is NaN.
		for (int j = 0; j < popList.size(); j++) {
			String currentPOP = popList.get(j);
			for (Map<String, String> value : values) {
				int count = 0;
				for (int k = j; k < popList.size(); k++) {
					String pop = popList.get(k);
					if (value.containsKey(pop))
						count += Integer.parseInt(value.get(pop));
				}
				value.put("Split >=" + currentPOP.substring(3), Double
						.toString(
								count / Double.parseDouble(value.get("Align. Masses"))));
				value.put("Count >=" + currentPOP.substring(3), Integer.toString(count));
			}
		}

		// There are 9 fixed columns (Sample, Spectra, six mass statistics, Align. Masses), plus
		// Class when any sample is labeled. Then come one column per POP name and two per
		// threshold of 50 or more.
		String[] header = new String[(isLabeled ? 10 : 9) + pops.size()
				+ popList.size() * 2];
		Object[][] tableData = new Object[values.size()][(isLabeled ? 10 : 9)
				+ pops.size() + popList.size() * 2];
		Set<Integer> percentFormatIndexes = new HashSet<Integer>();

		int iData = 0;
		for (Map<String, String> row : values) {
			int jData = 0;
			header[jData] = "Sample";
			tableData[iData][jData++] = row.get("Sample");
			if (isLabeled) {
				header[jData] = "Class";
				tableData[iData][jData++] = row.get("Class");
			}
			header[jData] = "Spectra";
			tableData[iData][jData++] = new Integer(row.get("Spectra"));
			header[jData] = "Min. Mass";
			tableData[iData][jData++] = new Double(row.get("Min. Mass"));
			header[jData] = "Max. Mass";
			tableData[iData][jData++] = new Double(row.get("Max. Mass"));
			header[jData] = "Min. Masses";
			tableData[iData][jData++] = new Integer(row.get("Min. Masses"));
			header[jData] = "Max. Masses";
			tableData[iData][jData++] = new Integer(row.get("Max. Masses"));
			header[jData] = "Avg. Masses";
			tableData[iData][jData++] = new Double(row.get("Avg. Masses"));
			header[jData] = "Std. Dev. Masses";
			tableData[iData][jData++] = new Double(row.get("Std. Dev. Masses"));
			// Every row gets every POP column, with 0 where the sample lacked that percentage.
			for (String pop : pops) {
				header[jData] = pop;
				tableData[iData][jData++] = (row.containsKey(pop)
						? Integer.parseInt(row.get(pop))
						: 0);
			}

			// Align. Masses and all Split/Count columns are recorded for the renderer, which shows
			// their Doubles as percentages and their Integers as plain numbers. Headers are
			// rewritten identically for each row.
			percentFormatIndexes.add(jData);
			header[jData] = "Align. Masses";
			tableData[iData][jData++] = new Integer(row.get("Align. Masses"));

			for (String pop : popList) {
				String splitName = "Split >=" + pop.substring(3);
				percentFormatIndexes.add(jData);
				header[jData] = splitName;
				tableData[iData][jData++] = new Double(row.get(splitName));
			}

			for (String pop : popList) {
				String countName = "Count >=" + pop.substring(3);
				percentFormatIndexes.add(jData);
				header[jData] = countName;
				tableData[iData][jData++] = new Integer(row.get(countName));
			}

			iData++;
		}

		return new QCTableModel(tableData, header, percentFormatIndexes);
	}

	/**
	 * Concatenates each class's experimental data in class order.
	 */
	private static List<ExperimentalData> extractExperimentalData(LabeledData[] datas) {
		List<ExperimentalData> ceDatas = new ArrayList<ExperimentalData>();
		for (LabeledData data : datas) {
			ceDatas.addAll(data.getExperimentalData());
		}
		return ceDatas;
	}

	public QualityControlTable(InterClassIntersection intersection) {
		this(intersection.getFingerprints(), extractExperimentalData(intersection.getClassifiedData()));
	}

	public QualityControlTable(IntraClassIntersection intersection) {
		this(intersection.getFingerprints(), Arrays.asList(intersection.getExperimentalData()));
	}

	public QualityControlTable(PeptideFingerprints fingerprints, List<ExperimentalData> ceDatas) {
		super(extractData(fingerprints, ceDatas));

		// Keeps the table's original Integer and Double renderers before they are replaced, so
		// columns the new renderer doesn't format still delegate to them.
		final Map<Class<?>, TableCellRenderer> defaultRenders = new HashMap<Class<?>, TableCellRenderer>();
		defaultRenders.put(Integer.class, this.getDefaultRenderer(Integer.class));
		defaultRenders.put(Double.class, this.getDefaultRenderer(Double.class));

		final OutlierTableCellRenderer renderer = new OutlierTableCellRenderer(
			((QCTableModel) this.getModel()).getPercentFormatIndexes(), defaultRenders
		);
		this.setDefaultRenderer(Double.class, renderer);
		this.setDefaultRenderer(Integer.class, renderer);
		// Registering for Object also covers the String Sample and Class cells.
		this.setDefaultRenderer(Object.class, renderer);
		this.addHighlighter(HighlighterFactory.createAlternateStriping());
	}

	public static final class OutlierTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		
		private final Set<Integer> indexes;
		private final Map<Class<?>, TableCellRenderer> defaultRenderers;
		/**
		 * Model column to values that should be highlighted; filled only through setColumnOutliers
		 * and addColumnOutliers.
		 */
		private final Map<Integer, List<Number>> columnOutliers;

		public OutlierTableCellRenderer(Set<Integer> indexes,
				Map<Class<?>, TableCellRenderer> defaultRenderers) {
			this.indexes = indexes;
			this.defaultRenderers = defaultRenderers;
			this.columnOutliers = new HashMap<Integer, List<Number>>();
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component component = super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			// Indexes are compared in model terms, so the formatting follows a column even after
			// the user reorders columns.
			int columnModel = table.convertColumnIndexToModel(column);
			if (indexes.contains(columnModel)
					&& (value instanceof Double || value instanceof Integer)
					&& component instanceof JLabel) {
				JLabel label = (JLabel) component;
				double val = ((Number) value).doubleValue();
				label.setHorizontalAlignment(SwingConstants.RIGHT);

				if (value instanceof Double) {
					// A Double of 0.25 is shown as "25.00%".
					label.setText(String.format("%.2f%%", val * 100));
				} else {
					label.setText(((Integer) value).toString());
				}
			} else {
				// Other cells use the saved renderer for the value's exact class; Strings and
				// nulls keep this renderer's output.
				if (value != null && defaultRenderers.containsKey(value.getClass())) {
					component = defaultRenderers.get(value.getClass())
							.getTableCellRendererComponent(table, value,
									isSelected, hasFocus, row, column);
				}
			}

			// In an outlier column, the component must be a JLabel and the value a Number. val is
			// boxed as a Double, so only Double entries in the list can match it.
			if (this.columnOutliers.keySet().contains(columnModel)) {
				JLabel label = (JLabel) component;
				double val = ((Number) value).doubleValue();
				List<Number> currentColumnOutliers = columnOutliers.get(columnModel);
				if (currentColumnOutliers != null
						&& currentColumnOutliers.contains(val)) {
					label.setFont(label.getFont().deriveFont(Font.BOLD));
					// A matching value is shown bold and red through an HTML font tag.
					label.setText("<html><font color='red'>" + label.getText()
							+ "</font></html>");
					label.setForeground(Color.RED);
				}
			}

			return component;
		}

		/**
		 * Stores the given list as is, replacing any earlier one; addColumnOutliers copies the
		 * list on first use and appends afterwards.
		 */
		public void setColumnOutliers(int column, List<Number> outliers) {
			this.columnOutliers.put(column, outliers);
		}

		public void addColumnOutliers(int column, List<Number> outliers) {
			if (this.columnOutliers.get(column) == null) {
				this.columnOutliers.put(column, new ArrayList<Number>(outliers));
			} else {
				this.columnOutliers.get(column).addAll(outliers);
			}
		}

		public Set<Integer> getIndexes() {
			return this.indexes;
		}
	}
}
