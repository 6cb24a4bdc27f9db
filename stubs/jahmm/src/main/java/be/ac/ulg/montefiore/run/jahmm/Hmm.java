/*
 * Stand-in for jahmm's Hmm (the library is not served by any registry): a hidden Markov model
 * with initial probabilities pi, transition matrix a and one emission distribution per state.
 * It scores observation sequences with the forward algorithm, scaled at each step so long
 * sequences do not underflow.
 */
package be.ac.ulg.montefiore.run.jahmm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Hmm<O> implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private double[] pi;
	private double[][] a;
	private List<Opdf<O>> opdfs;

	/**
	 * A model of nbStates states with uniform initial and transition probabilities; each state
	 * gets its own distribution from the factory.
	 */
	public Hmm(int nbStates, OpdfFactory<? extends Opdf<O>> opdfFactory) {
		if (nbStates <= 0)
			throw new IllegalArgumentException("Number of states must be positive");
		pi = new double[nbStates];
		a = new double[nbStates][nbStates];
		opdfs = new ArrayList<Opdf<O>>(nbStates);
		for (int i = 0; i < nbStates; i++) {
			pi[i] = 1. / nbStates;
			for (int j = 0; j < nbStates; j++)
				a[i][j] = 1. / nbStates;
			opdfs.add(opdfFactory.factor());
		}
	}

	public int nbStates() {
		return pi.length;
	}

	public double getPi(int stateNb) {
		return pi[stateNb];
	}

	public void setPi(int stateNb, double value) {
		pi[stateNb] = value;
	}

	public double getAij(int i, int j) {
		return a[i][j];
	}

	public void setAij(int i, int j, double value) {
		a[i][j] = value;
	}

	public Opdf<O> getOpdf(int stateNb) {
		return opdfs.get(stateNb);
	}

	public void setOpdf(int stateNb, Opdf<O> opdf) {
		opdfs.set(stateNb, opdf);
	}

	/** Probability that the model emits the sequence; 1 for an empty sequence. */
	public double probability(List<? extends O> oseq) {
		return Math.exp(lnProbability(oseq));
	}

	/**
	 * Natural logarithm of the probability of the sequence, negative infinity when the model
	 * cannot emit it.
	 */
	public double lnProbability(List<? extends O> oseq) {
		int n = nbStates();
		double[] alpha = new double[n];
		double lnProbability = 0.;
		for (int t = 0; t < oseq.size(); t++) {
			O o = oseq.get(t);
			double[] next = new double[n];
			double sum = 0.;
			for (int j = 0; j < n; j++) {
				double reach;
				if (t == 0) {
					reach = pi[j];
				} else {
					reach = 0.;
					for (int i = 0; i < n; i++)
						reach += alpha[i] * a[i][j];
				}
				next[j] = reach * opdfs.get(j).probability(o);
				sum += next[j];
			}
			if (sum <= 0.)
				return Double.NEGATIVE_INFINITY;
			// alpha is kept summing to 1; the scale factors multiply up to the probability.
			for (int j = 0; j < n; j++)
				next[j] /= sum;
			alpha = next;
			lnProbability += Math.log(sum);
		}
		return lnProbability;
	}

	@Override
	public Hmm<O> clone() {
		try {
			@SuppressWarnings("unchecked")
			Hmm<O> copy = (Hmm<O>) super.clone();
			copy.pi = pi.clone();
			copy.a = new double[a.length][];
			for (int i = 0; i < a.length; i++)
				copy.a[i] = a[i].clone();
			copy.opdfs = new ArrayList<Opdf<O>>(opdfs.size());
			for (Opdf<O> opdf : opdfs)
				copy.opdfs.add(opdf.clone());
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("HMM with " + nbStates() + " state(s)\n");
		for (int i = 0; i < nbStates(); i++) {
			s.append("\nState ").append(i).append("\n  Pi: ").append(pi[i]).append("\n  Aij:");
			for (int j = 0; j < nbStates(); j++)
				s.append(' ').append(a[i][j]);
			s.append("\n  Opdf: ").append(opdfs.get(i)).append('\n');
		}
		return s.toString();
	}
}
