/*
 * Shows one spectrum in a vertical split: a bar chart of intensity against mass on top, and a
 * striped, row-selectable table of the spectrum's matrix data below. The constructor does all the
 * work. It builds the table from the spectrum's matrix and field names, and builds the chart from
 * one series filled by iterating the spectrum's peaks. Nothing is updated afterwards.
 */
package es.pelvefen.ei.sing.peptideanalysis.gui;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.awt.Color;
import java.awt.Dimension;
import java.text.DecimalFormat;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class SpectrumDataViewer extends JSplitPane {
	private static final long serialVersionUID = 1L;

	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");
	
	protected final SpectrumData data;
	protected final CSVTable table;
	
	private final XYBarRenderer renderer;

	
	public SpectrumDataViewer(SpectrumData data) {
		this.data = data;
		
		this.table = new CSVTable(data.getMatrixData(), data.getFieldNames());

		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
		// JTable's setCellSelectionEnabled(false) also switches off row selection, so rows are
		// allowed again only after that call.
		table.setRowSelectionAllowed(true);
		table.setHighlighters(new Highlighter[] { HighlighterFactory.createAlternateStriping() });
		
		XYSeriesCollection dataset = new XYSeriesCollection();
		XYSeries series = new XYSeries(data.getName());
		for ( IPeak measurement : data )
			series.add(measurement.getMass(), measurement.getIntensity());
		
		dataset.addSeries(series);

		// A line chart is created here and its renderer is replaced below, so each peak is drawn
		// as a bar rising from the axis at its mass.
		JFreeChart chart = ChartFactory.createXYLineChart(
			data.getName(),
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
		// Leaves 20% of empty space above the tallest bar.
		plot.getRangeAxis().setUpperMargin(.2);

		renderer = new XYBarRenderer();
		renderer.setShadowVisible(false);
		renderer.setBarPainter(new StandardXYBarPainter());
		renderer.setBaseItemLabelsVisible(true);
		// Tooltips read as mass followed by intensity in brackets, such as 523.31 [87.50], with
		// both values at two decimals.
		renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1} [{2}]", DECIMAL_FORMAT, DECIMAL_FORMAT));
		plot.setRenderer(renderer);
		
		final ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(600, 400));
		// Only the mass axis can be zoomed; the intensity axis keeps its range.
		chartPanel.setRangeZoomable(false);
		
		this.setTopComponent(chartPanel);
		
		JScrollPane scroll = new JScrollPane(table);
		this.setBottomComponent(scroll);
		
		this.setDividerLocation(600);
	}
}
