package es.pelvefen.ei.sing.viewers.utils;

import java.io.File;
import java.io.IOException;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

public class ChartToPNGExporter implements Exporter {
	private JFreeChart chart;
	
	/**
	 * Added to any path that lacks it, so every exported file ends in ".png".
	 */
	public final static String endsWith = ".png";

	//Default values for the imagen size attributes
	private int height = 360;
	private int width = 640;
	
	/**
	 * Construct a new ChartToPNGExporter
	 * 
	 * @param chart The JFreeChart that will be exported
	 */
	public ChartToPNGExporter(JFreeChart chart) {
		this.chart = chart;
	}
	
	/**
	 * Construct a new ChartToPNGExporter 
	 * 
	 * @param chart The JFreeChart that will be exported
	 * @param height of the imagen
	 * @param width of the imagen
	 */
	public ChartToPNGExporter(JFreeChart chart, int height, int width) {
		this.chart = chart;
		this.height = height;
		this.width = width;
	}

	/**
	 * Exports the chart 
	 * 
	 * @see es.pelvefen.ei.sing.viewers.utils.Exporter#export(java.io.File)
	 */
	@Override
	public File export(File file) {		
		if( ! file.getAbsolutePath().endsWith(endsWith)) {
			file = new File( file.getAbsolutePath() + endsWith);
		}
		
		export(this.chart, file, this.height, this.width);
		return file;
	}
	
	/**
	 * Exports this chart 
	 * 
	 * @param file to save the chart
	 * @param height of the imagen
	 * @param width of the imagen
	 */
	public void export(File file, int height, int width) {
		export(this.chart, file, height, width);
	}
	
	/**
	 * Exports the JFreeChart given 
	 * 
	 * @param chart The JFreeChart that will be exported
	 * @param file to save the chart
	 * @param height of the imagen
	 * @param width of the imagen
	 */
	public static void export(JFreeChart chart, File file, int height, int width) {
		// Case-sensitive suffix check: "plot.PNG" becomes "plot.PNG.png".
		if( ! file.getAbsolutePath().endsWith( endsWith)) {
			file = new File (file.getAbsolutePath() + endsWith);
		}
		
		try {

			// saveChartAsPNG takes width before height; the default gives a 640 wide by 360 high PNG.
			ChartUtilities.saveChartAsPNG(file, chart, width, height);

		} catch (IOException e) {
			// A write failure is reported to the caller as an unchecked exception.
			throw new RuntimeException(e);
		}

	}

}
