/*
 * Shows a SpectrumData two ways: a JFreeChart line chart of each peak's intensity against its
 * mass, above a scrollable table of the same spectrum's matrix data.
 */
package es.pelvefen.ei.sing.peptideanalysis.gui;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class SpectraViewer extends JPanel {
	private static final long serialVersionUID = 1L;

	public SpectraViewer(SpectrumData data) {
		super(new BorderLayout());
		
		final XYSeries dataset = new XYSeries(data.getName());
		// An XYSeries built with only a key sorts its points by x and keeps duplicate x values, so
		// peaks are plotted in mass order whatever their iteration order.
		for (IPeak measurment : data)
			dataset.add(measurment.getMass(), measurment.getIntensity());
		// HORIZONTAL orientation draws the mass (domain) axis vertically. The three flags turn on
		// the legend and tooltips and turn off URLs.
		final JFreeChart chart = ChartFactory.createXYLineChart("Spectra", "Mass (m/z)", "Relative Intesity", new XYSeriesCollection(dataset), PlotOrientation.HORIZONTAL, true, true, false);
		
		final CSVTable table = new CSVTable(data.getMatrixData(), data.getFieldNames());

		final ChartPanel chartPanel = new ChartPanel(chart);
		// Sets a fixed preferred height for the chart at the top of the BorderLayout, so the table
		// in the centre takes the rest of the space.
		chartPanel.setPreferredSize(new Dimension(350, 250));

		this.add(chartPanel, BorderLayout.NORTH);
		this.add(new JScrollPane(table), BorderLayout.CENTER);
	}
}
