/*
 * Gives chart panels a shared look and behaviour: vertical zoom is off, and XY plots get a white
 * background, black gridlines and a range axis fixed to 0..100. In mirrored mode the axis runs
 * from -100 to 100, and its labels drop the minus sign so both halves read as positive values. Bar
 * renderers lose shadows and gradient painting. When the dataset is an XYSeriesCollection,
 * clicking a legend item hides or restores that series.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import java.awt.Color;
import java.awt.Paint;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Hashtable;
import java.util.Map;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.LegendItemEntity;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.Range;
import org.jfree.data.RangeType;
import org.jfree.data.xy.XYSeriesCollection;

public class ChartConfigurator {
	/**
	 * Formats like the default-locale NumberFormat but removes the first "-" of negative numbers,
	 * so -50 is shown as "50"; parsing is passed on unchanged, so "-50" still parses to -50.
	 */
	private static final NumberFormat NON_NEGATIVE_NUMBER_FORMAT = new NumberFormat() {
		private static final long serialVersionUID = 1L;
		
		@Override
		public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
			StringBuffer sb = NumberFormat.getInstance().format(number, toAppendTo, pos);
			
			if (number < 0) {
				final int indexOf = sb.indexOf("-");
				sb.replace(indexOf, indexOf+1, "");
			}
			
			return sb;
		}
		@Override
		public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
			StringBuffer sb = NumberFormat.getInstance().format(number, toAppendTo, pos);
			
			if (number < 0) {
				final int indexOf = sb.indexOf("-");
				sb.replace(indexOf, indexOf+1, "");
			}
			
			return sb;
		}
		@Override
		public Number parse(String source, ParsePosition parsePosition) {
			return NumberFormat.getInstance().parse(source, parsePosition);
		}
	};
	
	public static void configureChart(ChartPanel chartPanel) {
		configureChart(chartPanel, false);
	}
	
	/**
	 * For XY plots the range axis is cast to NumberAxis, so the plot must use a numeric range
	 * axis.
	 */
	public static void configureChart(ChartPanel chartPanel, boolean mirrored) {
        chartPanel.setRangeZoomable(false);

		JFreeChart chart = chartPanel.getChart();
        if (chart.getPlot() instanceof XYPlot) {
            XYPlot plot = (XYPlot) chart.getPlot();
            NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
            
        	plot.setBackgroundPaint(Color.WHITE);
        	plot.setDomainGridlinePaint(Color.BLACK);
        	plot.setRangeGridlinePaint(Color.BLACK);

				// RangeType.FULL lets the axis show values below zero, so bars can point downward
				// from the axis.
				if (mirrored) {
					Range range = new Range(-100, 100);
					rangeAxis.setDefaultAutoRange(range);
					rangeAxis.setRange(range);
					rangeAxis.setAutoRange(false);
					rangeAxis.setRangeType(RangeType.FULL);
					rangeAxis.setNumberFormatOverride(NON_NEGATIVE_NUMBER_FORMAT);
				} else {
					// The fixed auto range of 100 keeps any auto-ranging to a span of 100 units,
					// and RangeType.POSITIVE keeps the axis at zero or above.
					Range range = new Range(0, 100);
					rangeAxis.setDefaultAutoRange(range);
					rangeAxis.setFixedAutoRange(100.0);
					rangeAxis.setRange(range);
					rangeAxis.setAutoRange(false);
					rangeAxis.setRangeType(RangeType.POSITIVE);
				}
        	
        	if (plot.getRenderer() instanceof XYBarRenderer) {
                XYBarRenderer renderer = (XYBarRenderer) plot.getRenderer();
	            // A margin of 0.5 trims half of each bar's width; StandardXYBarPainter draws flat
	            // bars without the gradient look.
	            renderer.setMargin(0.5);
	            renderer.setSeriesStroke(1, null);
	            renderer.setShadowVisible(false);
	            renderer.setBarPainter(new StandardXYBarPainter());
	            
	            if (plot.getDataset() instanceof XYSeriesCollection) {
		    		final XYSeriesCollection dataset = (XYSeriesCollection)plot.getDataset();

		    		// Clicking a legend item toggles the visibility of its series
		    		chartPanel.addChartMouseListener(new ChartMouseListener() {
						// Holds the original paint of each hidden series, keyed by series index,
						// so a key being present means that series is hidden. The first click
						// stores the paint and sets a fully transparent colour; the next click
						// restores the paint and removes the entry.
						private final Map<Integer, Paint> paintBak = new Hashtable<>();
						
						@Override
						public void chartMouseMoved(ChartMouseEvent event) {
							// Do nothing
						}
						
						@Override
						public void chartMouseClicked(ChartMouseEvent event) {
							if (event.getEntity() instanceof LegendItemEntity) {
								final LegendItemEntity legendEntity = (LegendItemEntity) event.getEntity();
								final int serieIndex = dataset.indexOf(legendEntity.getSeriesKey());
								// A legend key not found in the dataset gives -1 and is ignored.
								if (serieIndex != -1) {
									synchronized(paintBak) {
										if (paintBak.containsKey(serieIndex)){
											renderer.setSeriesPaint(
												serieIndex, paintBak.remove(serieIndex)
											);
										} else {
											paintBak.put(serieIndex, renderer.getSeriesPaint(serieIndex));
											renderer.setSeriesPaint(serieIndex, new Color(0, 0, 0, 0));
										}
									}
								}
							}
						}
					});
	            }
        	}
        }
	}
}
