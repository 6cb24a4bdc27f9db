/*
 * Builds a tabbed view with one tab per fingerprint of an intersected strain result. Each tab is a
 * vertical split pane with a chart on top and a scrollable table below, and both are built from
 * the same fingerprint index. The constructor fills two maps keyed by fingerprint, so a clipboard
 * request can select the matching tab and callers can reach each table. In the chart, aligned peak
 * groups are drawn as lines, and the peaks of each spectrum are drawn as bars on a second dataset.
 */
package es.pelvefen.ei.sing.bi.gui;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptidePresence;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTransferHandler;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardItemView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.SeriesRenderingOrder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class PeptideFingerprintsViewer extends JTabbedPane implements ClipboardItemView {
	private static final long serialVersionUID = 1L;
	/**
	 * Two-decimal format used for both the x and y values in bar tooltips.
	 */
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");
	/**
	 * Divides Float cells by 100 and prints them with four decimals, so 75.5f becomes "0.7550";
	 * any other value passes through unchanged.
	 */
	private static final CSVTransferHandler.Converter CONVERTER = new CSVTransferHandler.Converter() {
		@Override
		public Object convert(Object value) {
			if (value instanceof Float) {
				Float floatValue = (Float) value;
				value = String.format("%.4f",
						Float.valueOf(floatValue.floatValue() / 100));
			}

			return value;
		}
	};

	private final IntersectedStrainResult samples;
	/**
	 * Tab component for each fingerprint; showData and showClipboardItem look keys up here to pick
	 * a tab.
	 */
	private final Map<Fingerprint, Component> panels;
	private final Map<Fingerprint, CSVTable> tables;

	public PeptideFingerprintsViewer(IntersectedStrainResult intersectedStrains) {
		// Tabs are placed along the right edge.
		super(JTabbedPane.RIGHT);
		this.samples = intersectedStrains;
		this.panels = new Hashtable<Fingerprint, Component>();
		this.tables = new Hashtable<Fingerprint, CSVTable>();

		// The index i is passed to createTable and createChart, which read the same array element
		// again, so both halves of a tab describe one fingerprint.
		for (int i = 0; i < ((Fingerprint[])samples.getFingerprints().data).length; i++) {
			Fingerprint fingerprint = ((Fingerprint[])samples.getFingerprints().data)[i];
			JSplitPane fingerprintPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false);
			fingerprintPanel.setOneTouchExpandable(true);
			CSVTable table = this.createTable(i);
			// Column 1 is displayed with two decimals and a percent sign, while CONVERTER turns
			// its Float values into fractions.
			table.setFormat(1, "%.2f%%");
			table.setConverter(1, CONVERTER);

			fingerprintPanel.setTopComponent(this.createChart(i));
			fingerprintPanel.setBottomComponent(new JScrollPane(table));

			this.panels.put(fingerprint, fingerprintPanel);
			this.tables.put(fingerprint, table);

			// Each tab is titled with the fingerprint's source, and tabs appear in array order.
			this.addTab(fingerprint.getSource(), fingerprintPanel);
		}
	}

	public Map<Fingerprint, CSVTable> getTables() {
		return tables;
	}

	/**
	 * Builds a line series for each presence with more than one aligned peak, and one bar series
	 * for each spectrum index that holds non-null peaks; both are plotted on shared mass and
	 * intensity axes.
	 */
	private ChartPanel createChart(int index) {
		Fingerprint fingerprint = ((Fingerprint[])samples.getFingerprints().data)[index];
		XYSeriesCollection dataset = new XYSeriesCollection();
		XYSeriesCollection mainDataset = new XYSeriesCollection();
		// TreeMap keyed by spectrum index, so bar series are added in ascending spectrum order.
		SortedMap<Integer, XYSeries> mainSeries = new TreeMap<Integer, XYSeries>();
		// Only presences that get a line series consume a number: if the first presence has 1
		// aligned peak and the second has 3, the second becomes "Alignment 1".
		int groupCount = 1;

		for (PeptidePresence presence : fingerprint) {
			XYSeries serie = presence.countAlignedPeaks() > 1
					? new XYSeries("Alignment " + (groupCount++))
					: null;

			for (Map.Entry<Integer, IPeak> measurement : presence.measurements.entrySet()) {
				IPeak m = measurement.getValue();

				// A null peak means nothing was measured in that spectrum, so it is left out of
				// both series.
				if (m != null) {
					if (serie != null) {
						serie.add(
							m.getMass(),
							m.getIntensity()
						);
					}

					if (!mainSeries.containsKey(measurement.getKey())) {
						mainSeries.put(
							measurement.getKey(),
							new XYSeries("Spectrum " + (measurement.getKey() + 1))
						);
					}

					mainSeries.get(measurement.getKey()).add(
						m.getMass(),
						m.getIntensity()
					);
				}
			}

			if (serie != null) {
				dataset.addSeries(serie);
			}
		}

		for (XYSeries mainSerie : mainSeries.values()) {
			mainDataset.addSeries(mainSerie);
		}

		// The line dataset becomes dataset 0; legend and tooltips are on, URLs off.
		JFreeChart chart = ChartFactory.createXYLineChart(
			fingerprint.getName(),
			"Mass (m/z)",
			"Relative Intesity",
			dataset,
			PlotOrientation.VERTICAL,
			true,
			true,
			false
		);

		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.WHITE);
		plot.setDomainGridlinePaint(Color.BLACK);
		plot.setRangeGridlinePaint(Color.BLACK);

		// Leaves 20% headroom above the tallest point.
		plot.getRangeAxis().setUpperMargin(0.2);

		XYLineAndShapeRenderer defaultRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
		defaultRenderer.setBaseShapesVisible(true);
		defaultRenderer.setBaseShapesFilled(false);
		defaultRenderer.setBaseLinesVisible(true);
		// Hides the line series from the legend, so the legend lists only the spectrum bar series.
		defaultRenderer.setBaseSeriesVisibleInLegend(false);

		XYBarRenderer renderer = new XYBarRenderer();
		renderer.setShadowVisible(false);
		renderer.setBarPainter(new StandardXYBarPainter());
		renderer.setBaseToolTipGenerator(
			new StandardXYToolTipGenerator(
				StandardXYToolTipGenerator.DEFAULT_TOOL_TIP_FORMAT,
				DECIMAL_FORMAT, DECIMAL_FORMAT
			)
		);

		// Spectrum bars go in dataset slot 1 with their own bar renderer and share the plot's
		// axes.
		plot.setDataset(1, mainDataset);
		plot.setRenderer(1, renderer);

		plot.setSeriesRenderingOrder(SeriesRenderingOrder.REVERSE);

		final ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(600, 400));
		// Only the mass axis can be zoomed.
		chartPanel.setRangeZoomable(false);

		return chartPanel;
	}

	/**
	 * Makes one row per presence from toArray(true, true), pads every row to the widest width (at
	 * least 2), and names any columns past the fingerprint's field names "Spectrum n". For
	 * example, 3 field names and width 5 give headers "Spectrum 1" and "Spectrum 2" for the last
	 * two columns.
	 */
	private CSVTable createTable(int index) {
		Fingerprint fingerprint = ((Fingerprint[]) samples.getFingerprints().data)[index];
		ArrayList<Object[]> dataRows = new ArrayList<Object[]>();
		int maxSize = 2;

		for (PeptidePresence presence : fingerprint) {
			final Object[] row = presence.toArray(true, true);

			if (row.length > maxSize) {
				maxSize = row.length;
			}

			dataRows.add(row);
		}

		Object[][] data = new Object[dataRows.size()][maxSize];
		for (int i = 0; i < dataRows.size(); i++) {
			Object[] row = dataRows.get(i);

			// Shorter rows are padded with nulls so the data array is rectangular.
			if (row.length < maxSize) {
				Object[] fullRow = new Object[maxSize];
				System.arraycopy(row, 0, fullRow, 0, row.length);
				row = fullRow;
			}

			data[i] = row;
		}

		String[] headers = new String[maxSize];
		String[] fieldNames = fingerprint.getFieldNames();
		System.arraycopy(fieldNames, 0, headers, 0, fieldNames.length);
		for (int i = fieldNames.length; i < headers.length; i++) {
			headers[i] = "Spectrum " + (i - fieldNames.length + 1);
		}

		return new CSVTable(data, headers);
	}

	@Override
	@Deprecated
	public boolean showData(Object value) {
		// Identity checks: the whole fingerprint collection is accepted without changing tabs,
		// while a single known fingerprint selects its own tab.
		if (value == samples.getFingerprints()) {
			return true;
		} else if (panels.containsKey(value)) {
			this.setSelectedComponent(panels.get(value));
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean canShowClipboardItem(Object clipboardItem) {
		// Same test as showClipboardItem, but without selecting anything.
		if (clipboardItem == samples.getFingerprints()) {
			return true;
		} else if (panels.containsKey(clipboardItem)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean showClipboardItem(Object clipboardItem) {
		if (clipboardItem == samples.getFingerprints()) {
			return true;
		} else if (panels.containsKey(clipboardItem)) {
			this.setSelectedComponent(panels.get(clipboardItem));
			return true;
		} else {
			return false;
		}
	}
}
