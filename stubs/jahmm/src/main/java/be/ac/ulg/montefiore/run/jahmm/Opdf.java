/*
 * Stand-in for jahmm's Opdf (the library is not served by any registry): the emission
 * distribution of one HMM state, which scores an observation and is fitted to weighted
 * observations.
 */
package be.ac.ulg.montefiore.run.jahmm;

import java.io.Serializable;
import java.util.List;

public interface Opdf<O> extends Serializable, Cloneable {

	/** Probability of emitting o. */
	double probability(O o);

	/**
	 * Sets the distribution to the weighted frequencies of the observations; weights[i] belongs
	 * to observations.get(i) and the weights need not sum to 1.
	 */
	void fit(List<? extends O> observations, double[] weights);

	Opdf<O> clone();
}
