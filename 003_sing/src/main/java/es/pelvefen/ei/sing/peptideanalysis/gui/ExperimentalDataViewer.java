/*
 * Swing split pane that plots a set of spectra on top and, below it, shows per-spectrum statistics
 * beside a table viewer with one table per spectrum. The constructor turns each spectrum into a
 * chart series and records which series and series position belong to each spectrum. Row selection
 * in a spectrum's table then calls showAnnotation or hideAnnotation, which place pointer labels
 * over the matching peaks in the series' colour. The annotationVisible map and the renderer's
 * annotations are kept in step by those methods and clearAnnotations. Clipboard queries match the
 * dataset itself or are passed to the table viewer.
 */
package es.pelvefen.ei.sing.peptideanalysis.gui;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardItemView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.annotations.XYPointerAnnotation;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.TextAnchor;

public class ExperimentalDataViewer extends JSplitPane implements ClipboardItemView {
	private static final Font LABEL_FONT = new Font("Lucida Bright", Font.PLAIN, 10);
	private static final Font ANNOTATION_FONT = new Font("Arial", Font.BOLD, 10);
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");
	private static final long serialVersionUID = 1L;

	private final ExperimentalData experimentalData;
	private final MatrixDataSetViewer experimentalDataViewer;

	private final AbstractXYItemRenderer renderer;
	/**
	 * Lets showAnnotation find the chart series drawn for a spectrum.
	 */
	private final Map<SpectrumData, XYSeries> spectrumSeries;
	/**
	 * Position of each series in the dataset, which is also the renderer's series index used to
	 * look up its paint.
	 */
	private final Map<XYSeries, Integer> seriesIndex;
	/**
	 * Peak to the annotation drawn for it; prevents a second annotation for a peak that is already
	 * shown and lets hideAnnotation remove the right one.
	 */
	private final Map<IPeak, XYAnnotation> annotationVisible;

	public ExperimentalDataViewer(final ExperimentalData experimentalData) {
		this(experimentalData, false);
	}

	/**
	 * Raw (profile) spectra are drawn as lines instead of one bar per peak.
	 */
	public ExperimentalDataViewer(final ExperimentalData experimentalData, final boolean raw) {
		super(VERTICAL_SPLIT, false);

		this.experimentalData = experimentalData;
		this.setOneTouchExpandable(true);

		this.spectrumSeries = new HashMap<SpectrumData, XYSeries>();
		this.seriesIndex = new HashMap<XYSeries, Integer>();
		this.annotationVisible = new HashMap<IPeak, XYAnnotation>();
		final XYSeriesCollection dataset = new XYSeriesCollection();
		// Counts in the same order series are added to the dataset, so the third spectrum gets
		// index 2, matching its dataset index.
		int index = 0;
		for (SpectrumData spectrum : experimentalData.data) {
			final XYSeries series = new XYSeries(spectrum.getName());
			for (IPeak measurement : spectrum) {
				series.add(measurement.getMass(), measurement.getIntensity());
			}
			dataset.addSeries(series);
			spectrumSeries.put(spectrum, series);
			this.seriesIndex.put(series, index++);
		}

		final JFreeChart chart = ChartFactory.createXYLineChart(
			experimentalData.getName(),
			"Mass (m/z)", "Relative Intesity",
			dataset, PlotOrientation.VERTICAL, true, true, false);

		final XYPlot plot = (XYPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.WHITE);
		plot.setDomainGridlinePaint(Color.BLACK);
		plot.setRangeGridlinePaint(Color.BLACK);
		// Leaves 20% headroom above the tallest peak so rotated labels and annotations stay inside
		// the plot.
		plot.getRangeAxis().setUpperMargin(0.20);

		// Raw spectra use lines with no point shapes; otherwise each peak is a flat, shadowless
		// bar.
		if (raw) {
			renderer = new XYLineAndShapeRenderer(true, false);
		} else {
			final XYBarRenderer barRenderer = new XYBarRenderer();
			barRenderer.setShadowVisible(false);
			barRenderer.setBarPainter(new StandardXYBarPainter());
			renderer = barRenderer;
		}
		renderer.setBaseItemLabelsVisible(true);
		renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
			"{1} [{2}]", DECIMAL_FORMAT, DECIMAL_FORMAT));
		final StandardXYItemLabelGenerator labelGenerator = new StandardXYItemLabelGenerator(
			"{1}", DECIMAL_FORMAT, DECIMAL_FORMAT);
		renderer.setBaseItemLabelGenerator(labelGenerator);
		// Item labels start hidden; the Show Labels popup entry switches them on.
		renderer.setBaseItemLabelsVisible(false);
		renderer.setBaseItemLabelPaint(Color.BLACK);
		renderer.setBaseItemLabelFont(LABEL_FONT);
		// Labels are rotated a quarter turn so the mass reads vertically, anchored above the bar
		// and pushed 24 units further up.
		renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(
			ItemLabelAnchor.OUTSIDE12, TextAnchor.BOTTOM_CENTER,
			TextAnchor.CENTER, -Math.PI / 2.0));
		renderer.setItemLabelAnchorOffset(24d);
		plot.setRenderer(renderer);

		final ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(600, 400));
		// Drag zoom then acts only on the mass axis.
		chartPanel.setRangeZoomable(false);

		final JCheckBoxMenuItem cbmiShowLabels = new JCheckBoxMenuItem("Show Labels");
		cbmiShowLabels.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				ExperimentalDataViewer.this.renderer.setBaseItemLabelsVisible(cbmiShowLabels.isSelected());
			}
		});
		chartPanel.getPopupMenu().addSeparator();
		chartPanel.getPopupMenu().add(cbmiShowLabels);

		this.experimentalDataViewer = new MatrixDataSetViewer(experimentalData);

		// Each viewer's data is cast to SpectrumData, so the table viewer must hold only spectra.
		for (MatrixDataViewer viewer : this.experimentalDataViewer.getDataViewers()) {
			final CSVTable table = viewer.getTable();
			final SpectrumData spectrum = (SpectrumData) viewer.getData();

			table.getTableHeader().setReorderingAllowed(false);
			// Registers a Clear Selection action under this key, which simply empties the table's
			// selection.
			table.getActionMap().put(
				"column._CLEAR_SELECTION",
				new AbstractAction("Clear Selection") {
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent e) {
						table.clearSelection();
					}
				});

			final ListSelectionModel tableSelectionModel = table.getSelectionModel();
			tableSelectionModel.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Skips the intermediate events fired while a selection is being dragged,
					// acting only on the final one.
					if (!e.getValueIsAdjusting()) {
						// An empty selection in any one table removes every annotation, including
						// those of other spectra.
						if (tableSelectionModel.isSelectionEmpty()) {
							clearAnnotations();
						} else {
							// Walks only the changed range. For example, moving the selection from
							// row 3 to row 5 gives rows 3 to 5: row 3 loses its annotation, row 4
							// has nothing to hide, and row 5 gains one.
							for (int row = e.getFirstIndex(); row >= 0 && row <= e.getLastIndex(); row++) {
								// Column 0 must hold the peak mass as a Float; it is used to find
								// the peak again.
								final float mass = (Float) table.getValueAt(row, 0);
								final IPeak measurement = spectrum.getMeasurement(mass);

								// Rows whose mass matches no peak are ignored.
								if (measurement != null) {
									if (tableSelectionModel.isSelectedIndex(row)) {
										showAnnotation(spectrum, measurement);
									} else {
										hideAnnotation(spectrum, measurement);
									}
								}
							}
						}
					}
				}
			});
		}

		final JPanel infoPanel = new JPanel(new BorderLayout());

		final JLabel lblInfo = new JLabel("Information");
		final JTextArea taInfo = new JTextArea();
		taInfo.setEditable(false);

		final StringBuilder sb = new StringBuilder();
		final DecimalFormat format = new DecimalFormat("0.0000");

		sb.append("Num. of Spectra: ").append(this.experimentalData.size()).append("\n");

		for (SpectrumData spectrum : this.experimentalData.data) {
			final DescriptiveStatistics dsMass = new DescriptiveStatistics();
			final DescriptiveStatistics dsIntensity = new DescriptiveStatistics();
			for (IPeak peak : spectrum) {
				dsMass.addValue(peak.getMass());
				// Peaks without intensity still count toward the mass range but not toward the
				// intensity figures.
				if (peak.hasIntensity()) {
					dsIntensity.addValue(peak.getIntensity());
				}
			}

			sb.append("\n--- ").append(spectrum.getSimpleName()).append('\n');

			sb.append("Peaks: ").append(spectrum.size())
					.append(" [").append(format.format(dsMass.getMin())).append(',').append(format.format(dsMass.getMax())).append(']')
					.append('\n');
			// DescriptiveStatistics reports NaN for an empty set, so the intensity line is left
			// out when no peak has intensity.
			if (dsIntensity.getN() > 0) {
				// For intensities 1, 2 and 3 this prints "Intensity: 2.0000±1.0000
				// [1.0000,3.0000]", using the sample standard deviation.
				sb.append("Intensity: ").append(format.format(dsIntensity.getMean())).append('±').append(format.format(dsIntensity.getStandardDeviation()))
						.append(" [").append(format.format(dsIntensity.getMin())).append(',').append(format.format(dsIntensity.getMax())).append(']')
						.append('\n');
			}
		}

		taInfo.setText(sb.toString());

		infoPanel.add(lblInfo, BorderLayout.NORTH);
		infoPanel.add(taInfo, BorderLayout.CENTER);

		// Statistics go on the left and the spectrum tables on the right.
		final JSplitPane panelBottom = new JSplitPane(HORIZONTAL_SPLIT, true);
		panelBottom.setRightComponent(this.experimentalDataViewer);
		panelBottom.setLeftComponent(new JScrollPane(infoPanel));

		this.setTopComponent(chartPanel);
		this.setBottomComponent(panelBottom);
	}

	/**
	 * Does nothing if the peak already has an annotation. Otherwise it places the mass as text at
	 * the peak's (mass, intensity) point, at an angle of 270 degrees, which sets the text above
	 * the peak with a short arrow down to it. Text and arrow take the paint of the spectrum's
	 * series.
	 */
	public void showAnnotation(SpectrumData spectrum, IPeak measurement) {
		if (!annotationVisible.containsKey(measurement)) {
			final XYSeries series = spectrumSeries.get(spectrum);
			final XYPointerAnnotation annotation = new XYPointerAnnotation(
				Float.toString(measurement.getMass()), measurement.getMass(),
				measurement.getIntensity(), Math.toRadians(270.0));
			annotation.setArrowLength(4);
			annotation.setFont(ANNOTATION_FONT);
			annotation.setTextAnchor(TextAnchor.BOTTOM_CENTER);
			final Paint paint = renderer.getSeriesPaint(seriesIndex.get(series));
			annotation.setPaint(paint);
			annotation.setArrowPaint(paint);
			renderer.addAnnotation(annotation);

			this.annotationVisible.put(measurement, annotation);
		}
	}

	/**
	 * Does nothing if the peak has no annotation; only the peak is used to find it.
	 */
	public void hideAnnotation(SpectrumData spectrum, IPeak measurement) {
		final XYAnnotation annotation = this.annotationVisible.remove(measurement);
		if (annotation != null) {
			this.renderer.removeAnnotation(annotation);
		}
	}

	/**
	 * Removes every annotation on the renderer and empties the map together, so a later
	 * showAnnotation for any peak adds its annotation again.
	 */
	public void clearAnnotations() {
		synchronized (this.annotationVisible) {
			this.renderer.removeAnnotations();
			this.annotationVisible.clear();
		}
	}

	@Deprecated
	public boolean showData(Object object) {
		// Passed through to the table viewer.
		return this.experimentalDataViewer.showData(object);
	}

	public List<MatrixDataViewer> getDataViewers() {
		return experimentalDataViewer.getDataViewers();
	}

	public ExperimentalData getExperimentalData() {
		return experimentalData;
	}

	@Override
	public boolean canShowClipboardItem(Object clipboardItem) {
		// Compares by identity. The result is true for this exact dataset object, or for whatever
		// the table viewer accepts.
		return this.experimentalData == clipboardItem
				|| this.experimentalDataViewer.canShowClipboardItem(clipboardItem);
	}

	@Override
	public boolean showClipboardItem(Object clipboardItem) {
		// The dataset itself is already on screen, so it is reported as shown without further
		// action.
		return this.experimentalData == clipboardItem
				|| this.experimentalDataViewer.showClipboardItem(clipboardItem);
	}
}
