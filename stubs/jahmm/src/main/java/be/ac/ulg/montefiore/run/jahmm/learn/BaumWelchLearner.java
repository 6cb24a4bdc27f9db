/*
 * Stand-in for jahmm's BaumWelchLearner (the library is not served by any registry): learns the
 * initial, transition and emission probabilities of an HMM from observation sequences by
 * Baum-Welch re-estimation. This one runs the forward-backward pass on plain probabilities, so a
 * sequence long enough to underflow to probability 0 adds nothing to an iteration.
 */
package be.ac.ulg.montefiore.run.jahmm.learn;

import be.ac.ulg.montefiore.run.jahmm.Hmm;

import java.util.ArrayList;
import java.util.List;

public class BaumWelchLearner {

	private int nbIterations = 9;

	public BaumWelchLearner() {
	}

	public void setNbIterations(int nb) {
		if (nb < 0)
			throw new IllegalArgumentException("Number of iterations must be positive");
		nbIterations = nb;
	}

	/**
	 * Runs the set number of iterations from a copy of initialHmm and returns the learned model;
	 * initialHmm is left unchanged.
	 */
	public <O> Hmm<O> learn(Hmm<O> initialHmm, List<? extends List<? extends O>> sequences) {
		Hmm<O> hmm = initialHmm.clone();
		for (int i = 0; i < nbIterations; i++)
			hmm = iterate(hmm, sequences);
		return hmm;
	}

	/**
	 * One re-estimation step. Probabilities that are 0 stay 0; a state never left (or never
	 * visited) in the data keeps its transitions (or emissions).
	 */
	public <O> Hmm<O> iterate(Hmm<O> hmm, List<? extends List<? extends O>> sequences) {
		int n = hmm.nbStates();
		double[] piSum = new double[n];
		double[][] aNum = new double[n][n];
		double[] aDen = new double[n];
		List<O> observations = new ArrayList<O>();
		List<double[]> observationGammas = new ArrayList<double[]>();
		int used = 0;

		for (List<? extends O> seq : sequences) {
			if (seq.isEmpty())
				continue;
			double[][] gamma = new double[seq.size()][n];
			double[][] xi = new double[n][n];
			if (!expectations(hmm, seq, gamma, xi))
				continue;
			used++;
			for (int i = 0; i < n; i++)
				piSum[i] += gamma[0][i];
			for (int t = 0; t < seq.size() - 1; t++)
				for (int i = 0; i < n; i++)
					aDen[i] += gamma[t][i];
			for (int i = 0; i < n; i++)
				for (int j = 0; j < n; j++)
					aNum[i][j] += xi[i][j];
			for (int t = 0; t < seq.size(); t++) {
				observations.add(seq.get(t));
				observationGammas.add(gamma[t]);
			}
		}

		Hmm<O> next = hmm.clone();
		if (used == 0)
			return next;
		for (int i = 0; i < n; i++) {
			next.setPi(i, piSum[i] / used);
			if (aDen[i] > 0.)
				for (int j = 0; j < n; j++)
					next.setAij(i, j, aNum[i][j] / aDen[i]);
			double[] weights = new double[observations.size()];
			for (int k = 0; k < weights.length; k++)
				weights[k] = observationGammas.get(k)[i];
			next.getOpdf(i).fit(observations, weights);
		}
		return next;
	}

	/**
	 * Forward-backward pass over one sequence: fills gamma[t][i], the probability of being in
	 * state i at time t, and adds to xi[i][j] the expected number of i to j transitions. Returns
	 * false when the sequence has probability 0 under the model.
	 */
	protected <O> boolean expectations(Hmm<O> hmm, List<? extends O> seq, double[][] gamma,
			double[][] xi) {
		int n = hmm.nbStates();
		int length = seq.size();
		double[][] alpha = new double[length][n];
		double[][] beta = new double[length][n];

		for (int t = 0; t < length; t++)
			for (int j = 0; j < n; j++) {
				double reach;
				if (t == 0) {
					reach = hmm.getPi(j);
				} else {
					reach = 0.;
					for (int i = 0; i < n; i++)
						reach += alpha[t - 1][i] * hmm.getAij(i, j);
				}
				alpha[t][j] = reach * hmm.getOpdf(j).probability(seq.get(t));
			}
		double probability = 0.;
		for (int i = 0; i < n; i++)
			probability += alpha[length - 1][i];
		if (!(probability > 0.))
			return false;

		for (int i = 0; i < n; i++)
			beta[length - 1][i] = 1.;
		for (int t = length - 2; t >= 0; t--)
			for (int i = 0; i < n; i++)
				for (int j = 0; j < n; j++)
					beta[t][i] += hmm.getAij(i, j)
							* hmm.getOpdf(j).probability(seq.get(t + 1)) * beta[t + 1][j];

		for (int t = 0; t < length; t++)
			for (int i = 0; i < n; i++)
				gamma[t][i] = alpha[t][i] * beta[t][i] / probability;
		for (int t = 0; t < length - 1; t++)
			for (int i = 0; i < n; i++)
				for (int j = 0; j < n; j++)
					xi[i][j] += alpha[t][i] * hmm.getAij(i, j)
							* hmm.getOpdf(j).probability(seq.get(t + 1)) * beta[t + 1][j]
							/ probability;
		return true;
	}
}
