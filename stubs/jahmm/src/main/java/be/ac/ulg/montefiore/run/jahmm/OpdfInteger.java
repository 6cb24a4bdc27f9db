/*
 * Stand-in for jahmm's OpdfInteger (the library is not served by any registry): a discrete
 * distribution over the symbols 0..n-1. Probabilities given to it are scaled to sum to 1.
 */
package be.ac.ulg.montefiore.run.jahmm;

import java.util.List;

public class OpdfInteger implements Opdf<ObservationInteger> {

	private static final long serialVersionUID = 1L;

	private double[] probabilities;

	/** Uniform distribution over nbEntries symbols. */
	public OpdfInteger(int nbEntries) {
		if (nbEntries <= 0)
			throw new IllegalArgumentException("Number of entries must be positive");
		probabilities = new double[nbEntries];
		for (int i = 0; i < nbEntries; i++)
			probabilities[i] = 1. / nbEntries;
	}

	/**
	 * Distribution with entry i proportional to probabilities[i]; the values are scaled to sum to
	 * 1.
	 */
	public OpdfInteger(double[] probabilities) {
		if (probabilities.length == 0)
			throw new IllegalArgumentException("Empty distribution");
		this.probabilities = normalized(probabilities);
	}

	private static double[] normalized(double[] values) {
		double sum = 0.;
		for (double v : values) {
			if (v < 0. || Double.isNaN(v))
				throw new IllegalArgumentException("Invalid probability: " + v);
			sum += v;
		}
		if (!(sum > 0.) || Double.isInfinite(sum))
			throw new IllegalArgumentException("Probabilities sum to " + sum);
		double[] result = new double[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = values[i] / sum;
		return result;
	}

	public int nbEntries() {
		return probabilities.length;
	}

	public double probability(ObservationInteger o) {
		if (o.value < 0 || o.value >= probabilities.length)
			throw new IllegalArgumentException("Symbol " + o.value + " out of range");
		return probabilities[o.value];
	}

	/**
	 * Each entry becomes the share of the total weight carried by the observations of that
	 * symbol. Left unchanged when the weights add up to 0.
	 */
	public void fit(List<? extends ObservationInteger> observations, double[] weights) {
		if (observations.size() != weights.length)
			throw new IllegalArgumentException("One weight per observation expected");
		double[] counts = new double[probabilities.length];
		double sum = 0.;
		for (int i = 0; i < weights.length; i++) {
			counts[observations.get(i).value] += weights[i];
			sum += weights[i];
		}
		if (sum > 0.)
			probabilities = normalized(counts);
	}

	@Override
	public OpdfInteger clone() {
		return new OpdfInteger(probabilities);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("Integer distribution ---");
		for (double p : probabilities)
			s.append(' ').append(p);
		return s.toString();
	}
}
