/*
 * Holds one bicluster as two integer lists, masses and samples, plus a flag choosing which list
 * prints first, and a map of named numeric metrics. toString prints the first list
 * space-separated, then " \n(" and the second list closed by ")"; hashCode hashes that text, while
 * equals compares only the two lists.
 */
package es.pelvefen.ei.sing.bims.lcm;

import es.pelvefen.ei.sing.bims.BiCluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LCMBiCluster implements BiCluster {

	private final List<Integer> samples;
	private final List<Integer> masses;
	private boolean isMassesFirst;
	private final HashMap<String, Double> metrics = new HashMap<String, Double>();

	public LCMBiCluster(List<Integer> masses, List<Integer> samples, boolean isMassesFirst) {
		super();
		this.isMassesFirst = isMassesFirst;
		// Both lists are copied, so later changes to the caller's lists, such as the parser's
		// reused LinkedLists, do not reach this bicluster.
		this.samples = new ArrayList<Integer>(samples);
		this.masses = new ArrayList<Integer>(masses);
	}

	@Override
	public List<Integer> getSamples() {
		return samples;
		
	}
	@Override
	public List<Integer> getMasses() {
		
		return masses;
		
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Example: masses [3, 5], samples [1, 2] and the flag true give "3 5 \n(1 2)"; with the
		// flag false the samples come first.
		if (isMassesFirst) {
			
			for (Integer mass : masses) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(mass);
			}
			sb.append(" \n(");
			for (Integer sample : samples) {
				sb.append(sample).append(' ');
			}
			// Swaps the trailing space after the last element for the closing parenthesis.
			sb.replace(sb.length()-1, sb.length(), ")");
		}
		else {
			for (Integer mass : samples) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(mass);
			}
			sb.append(" \n(");
			for (Integer sample : masses) {
				sb.append(sample).append(' ');
			}
			sb.replace(sb.length()-1, sb.length(), ")");
		}
		return sb.toString();
	}

	@Override
	public boolean equals(Object aThat) {
		// check for self-comparison
		if (this == aThat)
			return true;

		if (!(aThat instanceof LCMBiCluster))
			return false;

		LCMBiCluster that = (LCMBiCluster) aThat;

		// now a proper field-by-field evaluation can be made
		if (this.masses.equals(that.masses) && this.samples.equals(that.samples))
			return true;

		return false;
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String getId() {
		return "";
	}

	@Override
	public double getMetric(String name) {
		// A metric never set yields NaN instead of a null unboxing error.
		if (metrics.get(name) == null)
			return Double.NaN;
		else
			return metrics.get(name);
	
	}

	@Override
	public void setMetric(String name, double metric) {
		metrics.put(name, metric);
	}

	@Override
	public boolean massesFirst() {
		return isMassesFirst;
	}

}
