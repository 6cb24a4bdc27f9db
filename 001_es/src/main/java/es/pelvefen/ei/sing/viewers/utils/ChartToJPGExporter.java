package es.pelvefen.ei.sing.viewers.utils;

import java.io.File;
import java.io.IOException;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

public class ChartToJPGExporter implements Exporter {
	private JFreeChart chart;
	
	/**
	 * Appended to any chosen path that lacks it, so every file written by this class ends in
	 * ".jpg".
	 */
	public final static String endsWith = ".jpg";

	//Default values for the imagen size attributes
	private int height = 360;
	private int width = 640;
	
	/**
	 * Construct a new ChartToJPGExporter
	 * 
	 * @param chart The JFreeChart that will be exported
	 */
	public ChartToJPGExporter(JFreeChart chart) {
		this.chart = chart;
	}
	
	/** 	
	 * Construct a new ChartToJPGExporter
	 * 
	 * @param chart of the chart that will be exported
	 * @param height of the imagen
	 * @param width of the imagen
	 */
	public ChartToJPGExporter(JFreeChart chart, int height, int width) {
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
		if(!file.getAbsolutePath().endsWith(endsWith))
			file = new File (file.getAbsolutePath() + endsWith);
		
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
		// Suffix check is case-sensitive, so "chart.JPG" becomes "chart.JPG.jpg"; calling this
		// after export(File) adds nothing because the name already ends in ".jpg".
		if(!file.getAbsolutePath().endsWith( endsWith))
			file = new File (file.getAbsolutePath() + endsWith);
		
		try {

			// JFreeChart's saveChartAsJPEG takes width before height; the default gives an image
			// 640 wide and 360 high.
			ChartUtilities.saveChartAsJPEG(file, chart, width, height);

		} catch (IOException e) {
			// A write failure is reported to the caller as an unchecked exception.
			throw new RuntimeException(e);
		}

	}

}
