/*
 * Builds a Swing panel with a histogram of how similar each sample slot of an intra-class
 * intersection is to the others. intersections maps each slot to the set of corresponded masses
 * its peaks match and crosses every pair of those sets. jaccards turns those pairs into Jaccard
 * indices, and histogramValues reduces each slot's row to one mean. The constructor bins the means
 * into 50 bars and overlays a normal curve that statsDataset builds from their mean and variance.
 */
package es.pelvefen.ei.sing.wine.views;

import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptidePresence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JPanel;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ClassHistogram extends JPanel {
	private static final Logger LOG = Logger.getLogger(ClassHistogram.class);
	private static final long serialVersionUID = 1L;

	/**
	 * Returns an n-by-n matrix over n sample slots: each diagonal cell holds a slot's own set and
	 * each other cell holds the intersection of two slots' sets. Slots are numbered across
	 * fingerprints, and fingerprint i's measurement key k lands at the list size before i plus k.
	 * If fingerprint 0 fills slots 0 to 2, key 1 of fingerprint 1 lands at slot 4.
	 */
	@SuppressWarnings("unchecked")
	private final static Set<Float>[][] intersections(
			IntraClassIntersection intersection) {

		final List<Set<Float>> masses = new ArrayList<Set<Float>>();
		final Fingerprint[] fingerprints = intersection.getFingerprints().data;

		final Map<Float, Float[]> massCorrespondence = intersection
				.getMassCorrespondence();

		for (int i = 0; i < fingerprints.length; i++) {
			final Fingerprint fp = fingerprints[i];

			final int start = masses.size();

			for (int j = 0; j < fp.size(); j++) {
				final PeptidePresence presence = fp.get(j);
				for (Entry<Integer, IPeak> measurement : presence.measurements
						.entrySet()) {
					final int index = start + measurement.getKey();

					// Slots are created even for measurements whose peak is null, so such a sample
					// still gets an empty set.
					while (masses.size() <= index)
						masses.add(new HashSet<Float>());

					if (measurement.getValue() != null) {

						boolean added = false;

						// A peak takes the first correspondence, in map iteration order, whose
						// mass for fingerprint i equals the reference mass or lies within 0.05 of
						// it.
						for (Entry<Float, Float[]> correspondence : massCorrespondence
								.entrySet()) {
							final Float mass = correspondence.getValue()[i];

							if (mass != null
									&& mass.equals(presence.referenceMass)) {
								masses.get(index).add(correspondence.getKey());
								added = true;
								break;
							}

							else if (mass != null
									&& Math.abs(mass - presence.referenceMass) < 0.05f) {
								masses.get(index).add(correspondence.getKey());
								added = true;
								break;
							}
						}

						// An unmatched reference mass is only logged with the fingerprint index,
						// and nothing is added to the slot.
						if (!added) {
							LOG.warn(i + " - " + presence.referenceMass);
						}
					}
				}
			}
		}

		final Set<Float>[][] intersections = new Set[masses.size()][masses
				.size()];

		for (int i = 0; i < masses.size(); i++) {
			final Set<Float> iMasses = masses.get(i);

			for (int j = 0; j < masses.size(); j++) {
				if (i == j) {
					intersections[i][j] = iMasses;
				} else {
					final Set<Float> jMasses = masses.get(j);

					// A copy is taken before retainAll so the slot sets stay whole for later
					// pairs.
					final Set<Float> iSet = new HashSet<Float>(iMasses);
					iSet.retainAll(jMasses);

					intersections[i][j] = iSet;
				}
			}
		}

		return intersections;
	}

	/**
	 * Returns an n-by-(n+1) matrix in which cell [i][j] is intersection / (sizeI + sizeJ −
	 * intersection), and the extra last column compares slot i with the masses shared by all
	 * slots. Two slots of 4 and 6 masses that share 2 give 2 / (4 + 6 − 2) = 0.25. Two empty sets
	 * give 0/0, which is NaN.
	 */
	private final static double[][] jaccards(IntraClassIntersection intersection) {
		final Set<Float>[][] intersections = intersections(intersection);

		// Starting from slot 0 and narrowing over every diagonal set leaves only the masses
		// present in all slots, so at least one slot is required.
		final Set<Float> allMasses = new HashSet<>(intersections[0][0]);

		for (int i = 1; i < intersections.length; i++)
			allMasses.retainAll(intersections[i][i]);

		final double[][] jaccards = new double[intersections.length][intersections.length + 1];
		for (int i = 0; i < jaccards.length; i++) {
			final Set<Float> set = intersections[i][i];
			final double iSize = set.size();

			for (int j = 0; j < jaccards[i].length - 1; j++) {
				if (i == j) {
					jaccards[i][j] = 1.0;
				} else {
					final double intersectionSize = intersections[i][j].size();
					final double jSize = intersections[j][j].size();

					final double jaccard = intersectionSize
							/ (iSize + jSize - intersectionSize);
					jaccards[i][j] = jaccard;
				}				
			}

			// allMasses is contained in every slot, so iAllSize equals its size and the last
			// column reduces to |allMasses| / |slot i|. For example, 3 shared masses in a slot of
			// 12 give 0.25.
			Set<Float> allIntersection = new HashSet<>(allMasses);
			allIntersection.retainAll(set);
			final double iAllSize = allIntersection.size();
			final double allAllDiff = iSize + allMasses.size() - iAllSize;

			jaccards[i][jaccards[i].length - 1] = iAllSize / allAllDiff;
		}

		return jaccards;
	}

	/**
	 * Each row is reduced to the mean of its off-diagonal indices, leaving out the last column;
	 * with a single slot the statistics stay empty and the mean is NaN.
	 */
	private final static double[] histogramValues(IntraClassIntersection intersection) {
		final double[][] jaccards = jaccards(intersection);

		// Prints the matrix to standard output with one row per line.
		System.out.println(Arrays.deepToString(jaccards).replaceAll("\\]\\, \\[", "\n"));
		
		final double[] values = new double[jaccards.length];

		for (int i = 0; i < jaccards.length; i++) {
			final DescriptiveStatistics stats = new DescriptiveStatistics();
			for (int j = 0; j < jaccards[i].length - 1; j++) {
				if (i != j)
					stats.addValue(jaccards[i][j]);
			}
			values[i] = stats.getMean();
		}

		return values;
	}

	public ClassHistogram(IntraClassIntersection intersección) {
		super(new BorderLayout());
		
		HistogramDataset dataset = new HistogramDataset();
		double[] dValues = histogramValues(intersección);
		// ds holds the same per-slot means, so the overlay curve uses their mean and variance.
		DescriptiveStatistics ds = new DescriptiveStatistics();

		for (double dValue : dValues)
			ds.addValue(dValue);

		dataset.addSeries("masses", dValues, 50);

		JFreeChart chart = ChartFactory.createHistogram("Histogram", null,
				null, dataset, PlotOrientation.VERTICAL, true, true, false);
		XYPlot plot = chart.getXYPlot();
		plot.setBackgroundPaint(Color.white);
		XYBarRenderer renderer = (XYBarRenderer) plot.getRenderer();
		renderer.setDrawBarOutline(false);
		renderer.setBarPainter(new StandardXYBarPainter());
		renderer.setShadowVisible(false);

		 // The curve goes in as dataset 1 with its own line renderer, drawn without point shapes,
		 // and it shares the bar chart's axes.
		 plot.setDataset(1, statsDataset(ds));
		
		 XYLineAndShapeRenderer lineRenderer = new
		 XYLineAndShapeRenderer();
		 plot.setRenderer(1, lineRenderer);
		 lineRenderer.setBaseShapesVisible(false);
		
		add(new ChartPanel(chart), BorderLayout.CENTER);
	}

	/**
	 * Samples a normal density with mean μ and variance σ² at x from 0 to just under 1 in steps of
	 * 0.01, with var2 = 2σ². For μ = 0.5 and σ² = 0.01, the value at x = 0.5 is 1/√(π·0.02) ≈
	 * 3.99.
	 */
	private final XYDataset statsDataset(DescriptiveStatistics stats) {
		XYSeries serie = new XYSeries("normal");

		final double avg = stats.getMean();
		final double var2 = 2 * stats.getVariance();

		for (double i = 0; i < 1; i += 0.01) {
			final double var = i - avg;
			final double y = 1 / Math.sqrt(Math.PI * var2) * Math.exp(-(var*var)/var2);
			
			serie.add(i, y);
		}

		return new XYSeriesCollection(serie);
	}
}
