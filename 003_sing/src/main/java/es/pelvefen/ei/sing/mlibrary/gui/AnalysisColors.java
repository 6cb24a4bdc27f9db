/*
 * Fixed colour scheme for the analysis charts: on an XY plot, series 0, 1 and 2 are painted in the
 * match, data and search colours, and other plot types are left unchanged.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import java.awt.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;

final class AnalysisColors {
	public static final Color DATA_COLOR = Color.BLUE;
	public static final Color SEARCH_COLOR = Color.GREEN;
	public static final Color MATCH_COLOR = Color.RED;
	
	/**
	 * The indexes follow the order in which AnalysisResultViewer.createChart adds its series:
	 * matched, data, then compounds.
	 */
	public static void configureChartColors(JFreeChart chart) {
		if (chart.getPlot() instanceof XYPlot) {
			XYPlot plot = (XYPlot) chart.getPlot();
			XYItemRenderer renderer = plot.getRenderer();
			renderer.setSeriesPaint(0, MATCH_COLOR);
			renderer.setSeriesPaint(1, DATA_COLOR);
			renderer.setSeriesPaint(2, SEARCH_COLOR);
		}
	}
	
	/**
	 * Private, so the class is used only through its static members.
	 */
	private AnalysisColors() {}
}
