/*
 * Bicluster holding its own copies of mass and sample index lists, an id and named numeric
 * metrics; toString gives the three-line text that SINGBiClusters reads back.
 */
package es.pelvefen.ei.sing.bims.lcm;

import es.pelvefen.ei.sing.bims.BiCluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SINGBiCluster implements BiCluster {
	private final HashMap<String, Double> metrics = new HashMap<>();
	private final List<Integer> samples;
	private final List<Integer> masses;
	private final String id;

	public SINGBiCluster(List<Integer> masses, List<Integer> samples,
			String id) {
		this.id = id;

		// Copies, so later changes to the caller's lists do not reach this bicluster.
		this.samples = new ArrayList<>(samples);
		this.masses = new ArrayList<>(masses);
	}

	@Override
	public List<Integer> getSamples() {
		return this.samples;
	}

	@Override
	public List<Integer> getMasses() {
		return this.masses;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public boolean massesFirst() {
		return false;
	}

	@Override
	public double getMetric(String metric) {
		// A metric never set reads as NaN rather than failing on unboxing null.
		if (this.metrics.get(metric) == null) {
			return Double.NaN;
		}
		return this.metrics.get(metric);
	}

	@Override
	public void setMetric(String metric, double value) {
		this.metrics.put(metric, value);
	}

	@Override
	public String toString() {
		// Format: a bicluster line with the id, a masses line, then a samples line, each value
		// after a single space; SINGBiClusters parses the lines in that order.
		final StringBuilder sb = new StringBuilder();

		sb.append("bicluster: " + this.id + "\n");

		sb.append("masses:");
		for (Integer mass : this.getMasses()) {
			sb.append(" " + mass);
		}
		sb.append("\n");

		sb.append("samples:");
		for (Integer sample : this.getSamples()) {
			sb.append(" " + sample);
		}
		sb.append("\n");

		return sb.toString();
	}
}
