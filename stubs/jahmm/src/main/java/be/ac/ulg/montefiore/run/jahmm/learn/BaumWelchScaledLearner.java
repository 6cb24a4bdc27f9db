/*
 * Stand-in for jahmm's BaumWelchScaledLearner (the library is not served by any registry):
 * Baum-Welch learning whose forward-backward pass rescales the forward values to sum to 1 at
 * each step (and the backward values by the same factors), so long sequences do not underflow.
 */
package be.ac.ulg.montefiore.run.jahmm.learn;

import be.ac.ulg.montefiore.run.jahmm.Hmm;

import java.util.List;

public class BaumWelchScaledLearner extends BaumWelchLearner {

	public BaumWelchScaledLearner() {
	}

	@Override
	protected <O> boolean expectations(Hmm<O> hmm, List<? extends O> seq, double[][] gamma,
			double[][] xi) {
		int n = hmm.nbStates();
		int length = seq.size();
		double[][] alpha = new double[length][n];
		double[][] beta = new double[length][n];
		// scale[t] is 1 over the sum of the unscaled forward values at t.
		double[] scale = new double[length];

		for (int t = 0; t < length; t++) {
			double sum = 0.;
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
				sum += alpha[t][j];
			}
			if (!(sum > 0.))
				return false;
			scale[t] = 1. / sum;
			for (int j = 0; j < n; j++)
				alpha[t][j] *= scale[t];
		}

		for (int i = 0; i < n; i++)
			beta[length - 1][i] = 1.;
		for (int t = length - 2; t >= 0; t--)
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++)
					beta[t][i] += hmm.getAij(i, j)
							* hmm.getOpdf(j).probability(seq.get(t + 1)) * beta[t + 1][j];
				beta[t][i] *= scale[t + 1];
			}

		for (int t = 0; t < length; t++)
			for (int i = 0; i < n; i++)
				gamma[t][i] = alpha[t][i] * beta[t][i];
		for (int t = 0; t < length - 1; t++)
			for (int i = 0; i < n; i++)
				for (int j = 0; j < n; j++)
					xi[i][j] += alpha[t][i] * hmm.getAij(i, j)
							* hmm.getOpdf(j).probability(seq.get(t + 1)) * beta[t + 1][j]
							* scale[t + 1];
		return true;
	}
}
