/*
 * Builds a Swing table with one row per replicate spectrum of the given samples. Each row shows
 * the spectrum name and sample id, a Class column when any sample is labeled, the mass count, and
 * the minimum and maximum mass and intensity. extractData computes these values and builds the
 * model before the superclass is constructed. The constructor then installs one shared renderer
 * for numeric and object cells. That renderer formats numbers and marks in bold red any value
 * registered as an outlier for its model column through setColumnOutliers or addColumnOutliers.
 */
package es.pelvefen.ei.sing.rawms.gui;

import es.pelvefen.ei.sing.bi.data.interfaces.ILabeled;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;
import es.pelvefen.ei.sing.rawms.datatypes.QualityControlResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class ReplicatesQualityControlTable extends CSVTable {
	private static final long serialVersionUID = 1L;
	public final static String COL_SPECTRA = "Spectra";
	public final static String COL_SAMPLE = "Sample";
	public final static String COL_LABEL = "Class";
	public final static String COL_MASS_COUNT = "Masses count";
	public final static String COL_MIN_MASS = "Min. Mass";
	public final static String COL_MAX_MASS = "Max. Mass";
	public final static String COL_MIN_INT = "Min. Int.";
	public final static String COL_MAX_INT = "Max. Int.";
	
	private final static class QCTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		private QCTableModel(Object[][] data, Object[] columnNames) {
			super(data, columnNames);
		}
	}
	
	/**
	 * Returns the model index of a column, given whether the table has the Class column; that
	 * column shifts every column after Sample right by one, so Max. Mass is 4 unlabeled and 5
	 * labeled. Any name not matched here, including the two intensity columns, gives -1.
	 */
	public static int getColumIndex(String column, boolean labeled) {
		if (column.equals(COL_MASS_COUNT)) {
			return labeled ? 3 : 2;
		} else if (column.equals(COL_MIN_MASS)) {
			return labeled ? 4 : 3;
		} else if (column.equals(COL_MAX_MASS)) {
			return labeled ? 5 : 4;
		} else if (column.equals(COL_LABEL)) {
			return 2;
		} else if (column.equals(COL_SPECTRA)) {
			return 0;
		} else if (column.equals(COL_SAMPLE)) {
			return 1;
		} else {
			return -1;
		}
	}
	
	/**
	 * Flattens every replicate of every sample into a map of string values keyed by column name,
	 * then turns those maps into typed cells in a fixed column order.
	 */
	private final static QCTableModel extractData(List<ExperimentalData> ceDatas) {
		// Set as soon as any one sample implements ILabeled, so the Class column then appears for
		// every row and rows from unlabeled samples hold null in it.
		boolean isLabeled = false;
		List<Map<String, String>> values = new ArrayList<Map<String,String>>();
				
		for (ExperimentalData eData : ceDatas) {
			// Each sample's data must be a SpectrumData array; any other array type throws
			// ClassCastException here.
			for (SpectrumData replicateData : (SpectrumData[]) eData.data) {
				Map<String, String> replicateValues =
						new TreeMap<String, String>();
				values.add(replicateValues);
				
				replicateValues.put(COL_SPECTRA, replicateData.getName());
				replicateValues.put(COL_SAMPLE, eData.getId());
				if (eData instanceof ILabeled) {				
					isLabeled = true;
					replicateValues.put(COL_LABEL, ((ILabeled) eData).getClassName());
				}
				// The count comes from the masses array, while the ranges below come from
				// iterating the peaks.
				replicateValues.put(COL_MASS_COUNT, 
						Integer.toString(replicateData.getMasses().length));
	
				DescriptiveStatistics masses = new DescriptiveStatistics();
				DescriptiveStatistics intensities = new DescriptiveStatistics();
				for (IPeak peak : replicateData) {
					masses.addValue(peak.getMass());
					intensities.addValue(peak.getIntensity());
				}
	
				// With no peaks DescriptiveStatistics reports NaN, which Double.toString writes as
				// "NaN" and new Double parses back below.
				replicateValues.put(COL_MIN_MASS, Double.toString(masses.getMin()));
				replicateValues.put(COL_MAX_MASS, Double.toString(masses.getMax()));
				replicateValues.put(COL_MIN_INT, Double.toString(intensities.getMin()));
				replicateValues.put(COL_MAX_INT, Double.toString(intensities.getMax()));								
			}
		}
		
		// Seven columns, or eight when the Class column is present.
		String[] header = new String[isLabeled ? 8 : 7];
		Object[][] data = new Object[values.size()][isLabeled ? 8 : 7];
		
		int iData = 0;
		for (Map<String, String> row : values) {
			int jData = 0;
			
			// The header is rewritten with the same names for every row; this order must stay in
			// step with getColumIndex.
			header[jData] = COL_SPECTRA;
			data[iData][jData++] = row.get(COL_SPECTRA);
			
			header[jData] = COL_SAMPLE;
			data[iData][jData++] = row.get(COL_SAMPLE);
			
			if (isLabeled) {
				header[jData] = COL_LABEL;
				data[iData][jData++] = row.get(COL_LABEL);				
			}
			
			header[jData] = COL_MASS_COUNT;
			// Numbers go back to Integer and Double because the renderer picks its formatting by
			// the value's own type.
			data[iData][jData++] = new Integer(row.get(COL_MASS_COUNT));
			
			header[jData] = COL_MIN_MASS;
			data[iData][jData++] = new Double(row.get(COL_MIN_MASS));
						
			header[jData] = COL_MAX_MASS;
			data[iData][jData++] = new Double(row.get(COL_MAX_MASS));
			
			header[jData] = COL_MIN_INT;
			data[iData][jData++] = new Double(row.get(COL_MIN_INT));
	
			header[jData] = COL_MAX_INT;
			data[iData][jData++] = new Double(row.get(COL_MAX_INT));
	
			++iData;
		}
					
		return new QCTableModel(data, header);
	}
	
	public ReplicatesQualityControlTable(List<ExperimentalData> ceDatas) {
		super(extractData(ceDatas));
		
		// Saves the table's current Integer and Double renderers before they are replaced below,
		// so the outlier renderer can hand such values back to them.
		Map<Class<?>, TableCellRenderer> defaultRenders = 
				new HashMap<Class<?>, TableCellRenderer>();
		defaultRenders.put(Integer.class, getDefaultRenderer(Integer.class));
		defaultRenders.put(Double.class, getDefaultRenderer(Double.class));
		
		final TableCellRenderer renderer = 
				new OutlierTableCellRenderer(defaultRenders);
		
		// Registering the same renderer for Object also covers columns whose model reports them
		// only as Object.
		setDefaultRenderer(Double.class, renderer);
		setDefaultRenderer(Integer.class, renderer);
		setDefaultRenderer(Object.class, renderer);
		
		this.addHighlighter(HighlighterFactory.createAlternateStriping());
	}
	
	public ReplicatesQualityControlTable(QualityControlResult qcResult) {
		// Joins the nested sample lists into one list, keeping their order.
		this(extractExperimentalData(qcResult.getExperimentalDatas()));
	}
	
	private static List<ExperimentalData> extractExperimentalData(List<List<ExperimentalData>> experimentalDatas) {
		List<ExperimentalData> eDatas = new ArrayList<ExperimentalData>();
		for (List<ExperimentalData> eData : experimentalDatas) {
			eDatas.addAll(eData);
		}
		return eDatas;
	}
	
	/**
	 * Renders numbers right-aligned, doubles with four decimals, and draws any value listed as an
	 * outlier for its column in bold red.
	 */
	static final class OutlierTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		/**
		 * Keyed by model column index, so entries stay valid when the user reorders columns in the
		 * view.
		 */
		private final Map<Integer, List<Number>> columnOutliers;
		private final Map<Class<?>, TableCellRenderer> defaultRenderers;
		
		OutlierTableCellRenderer(Map<Class<?>, TableCellRenderer> defaultRenderers) {
			super();
			
			this.defaultRenderers = defaultRenderers;
			this.columnOutliers = new HashMap<Integer, List<Number>>();
		}
		
		public void setColumnOutliers(int column, List<Number> outliers) {
			this.columnOutliers.put(column, outliers);
		}
		
		/**
		 * When the column has no list yet, the given list itself is stored, so later additions
		 * also change the caller's list.
		 */
		public void addColumnOutliers(int column, List<Number> outliers) {
			if (this.columnOutliers.get(column) == null) {
				this.columnOutliers.put(column, outliers);
			} else {
				this.columnOutliers.get(column).addAll(outliers);
			}
		}

		@Override
		public Component getTableCellRendererComponent(final JTable table,
				final Object value, final boolean isSelected, final boolean hasFocus,
				final int row, final int column) {
			// The base call resets font and colours on every call, so the bold red style of one
			// outlier does not carry over to the next cell.
			Component component =
					super.getTableCellRendererComponent(
							table, value, isSelected, hasFocus, row, column);
			
			// For example, if Min. Mass is dragged to view position 2 of an unlabeled table, this
			// still yields model index 3.
			final int columnModel = table.convertColumnIndexToModel(column);
			if (component instanceof JLabel && (value instanceof Double || value instanceof Integer)) {
				JLabel label = (JLabel) component;				
				// Outlier lists are searched with this value boxed as a Double, so entries must be
				// Double values to match.
				final double val = ((Number) value).doubleValue();		
				if (columnOutliers.get(columnModel) != null &&
						columnOutliers.get(columnModel).contains(val)) {
					label.setFont(label.getFont().deriveFont(Font.BOLD));
					label.setForeground(Color.RED);
				}
				
				label.setHorizontalAlignment(SwingConstants.RIGHT);
				if (value instanceof Double) {
					// For example 1234.5 shows as 1234.5000, using the default locale's decimal
					// separator.
					label.setText(String.format("%.4f", val));
				} else {
					label.setText(((Integer) value).toString());
				}
				
				if (columnOutliers.get(columnModel) != null &&
						columnOutliers.get(columnModel).contains(val)) {
					// The HTML wrapper colours the text red as well.
					label.setText(new StringBuilder(
							"<html><font color='red'>")
							.append(label.getText())
							.append("</font></html>").toString());
				}
			} else if (value != null && this.defaultRenderers.containsKey(value.getClass())) {
				// Other values with a saved renderer go to that renderer; anything else keeps the
				// base component.
				component = this.defaultRenderers.get(value.getClass())
						.getTableCellRendererComponent(
								table, value, isSelected, hasFocus, row, column);
			}
			
			return component;
		}
		
	}
}
