/*
 * Holds one bicluster as its own copies of a mass-index list and a sample-index list, a flag that
 * sets which list `toString` prints first, and a map of named metric values. Equality compares
 * only the two index lists in order, while the hash is taken from the printed text. The getters
 * hand out the internal lists and map themselves, so changes made through them change this object.
 */
package es.pelvefen.ei.sing.bims.bibit;

import es.pelvefen.ei.sing.bims.BiCluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BiBitBiCluster implements BiCluster {

	private final List<Integer> samples;
	private final List<Integer> masses;

	private final boolean isMassesFirst;

	/**
	 * Metric values by name; `getMetric` turns a missing name into -1, so callers cannot tell
	 * "absent" from a stored -1.
	 */
	private final HashMap<String, Double> metrics = new HashMap<String, Double>();

	public BiBitBiCluster(final List<Integer> masses, final List<Integer> samples,
			final boolean isMassesFirst) {
		this.isMassesFirst = isMassesFirst;
		// Copying here means later changes to the caller's lists do not reach this bicluster.
		this.samples = new ArrayList<Integer>(samples);
		this.masses = new ArrayList<Integer>(masses);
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
	public String toString() {
		// The first list is space-separated, then " \n(" follows, then each item of the second
		// list plus a space, and the last character is replaced by ")". Example: masses [3,7],
		// samples [1,2], masses first gives "3 7 \n(1 2)"; with an empty second list the "("
		// itself is replaced, giving "3 7 \n)".
		StringBuilder sb = new StringBuilder();
		if (this.isMassesFirst) {
			for (final Integer massIndex : this.masses) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(massIndex);
			}
			sb.append(" \n(");
			for (final Integer sampleIndex : this.samples) {
				sb.append(sampleIndex).append(' ');
			}
			sb.replace(sb.length() - 1, sb.length(), ")");
		} else {
			// Despite the loop variable names, this branch prints the samples first and the masses
			// in parentheses.
			for (final Integer massIndex : this.samples) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(massIndex);
			}
			sb.append(" \n(");
			for (final Integer sampleIndex : this.masses) {
				sb.append(sampleIndex).append(' ');
			}
			sb.replace(sb.length() - 1, sb.length(), ")");
		}
		return sb.toString();
	}

	@Override
	public boolean equals(final Object aThat) {
		if ( this == aThat ) return true;
		if ( !(aThat instanceof BiBitBiCluster) ) return false;
		final BiBitBiCluster that = (BiBitBiCluster)aThat;
		// List equality is order-sensitive, so [1,2] and [2,1] differ; the flag and the metrics
		// are not compared.
		if ( this.masses.equals(that.masses) && this.samples.equals(that.samples) ) return true;
		return false;
	}

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	@Override
	public double getMetric(final String metric) {
		// A key mapped to null also yields -1.
		if (this.metrics.get(metric) == null) {
			return -1;
		} else {
			return this.metrics.get(metric).doubleValue();
		}
	}

	@Override
	public void setMetric(final String metric, final double value) {
		this.metrics.put(metric, value);
	}

	@Override
	public String getId() {
		return "";
	}

	@Override
	public boolean massesFirst() {
		return this.isMassesFirst;
	}

	public HashMap<String, Double> getMetrics() {
		return this.metrics;
	}

}
