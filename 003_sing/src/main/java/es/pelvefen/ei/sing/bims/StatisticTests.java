package es.pelvefen.ei.sing.bims;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.distribution.BinomialDistribution;

public class StatisticTests {
	/**
	 * Return a List with the masses in 'masses' having a peak
	 * in the sample 'sample'.
	 * 
	 * @param sample Index of the sample to test
	 * @param data MSDataAdapter with the original data information
	 * @param masses List of masses indexes to test
	 * @return The list of masses having a peak in the sample
	 */
	private static List<Integer> sampleMasses(int sample, MSDataAdapter data,
			List<Integer> masses) {
		List<Integer> result = new ArrayList<Integer>(masses);
		for (Integer m: masses)
			if (!data.hasPeak(m, sample))
				result.remove(m);
		return result;
	}
	
	/**
	 * Compute the probability of get the submatrix in 'bc' from the 'data'. This
	 * probability is computed as the probability of get the first column, multiplied
	 * by the probality of get the second column, and the third, and so on.
	 * 
	 * @param bc Biclusters with the submatrix to compute the probability
	 * @param data MSDataAdapter with the original data
	 * @return Probability of the submatrix being on the 'data'
	 */
	private static double colProbability(BiCluster bc, MSDataAdapter data) {
		// Initial and final probability
		final double prob;
		
		// Filter masses sorted by the samples, and only with > 0 values 
		final List<Integer> samples;
		{
			samples = new ArrayList<Integer>(bc.getSamples());
			double f = 1;
			
			List<Integer> masses = new ArrayList<Integer>(data.getNumMasses());
			for (int i = 0; i < data.getNumMasses(); i++)
				masses.add(i);
			
			// Chained conditional: each factor is the fraction of still-surviving masses that also
			// peak in this sample.
			for (Integer s: samples) {
				List<Integer> smasses = sampleMasses(s, data, masses);
				// If no masses survive, the next sample divides 0 by 0 and f becomes NaN.
				f *= (double)smasses.size()/masses.size();
				masses = smasses;
			}
			prob = f;
		}
		
		return prob;
	}
	
	
	/**
	 * Compute the chance of getting the submatrix in 'bc' from the 'data'.
	 * This probability is computed as the probability of get the first
	 * mass independently, the second, and so on. The result probability
	 * is the product of the probabilities of each mass.
	 * 
	 * @param bc Biclusters with the submatrix to compute the probability
	 * @param data MSDataAdapter with the original data
	 * @return Probability of the submatrix being on the 'data'
	 */
	public static double biclusterSignificance(BiCluster bc, MSDataAdapter data) {
		// Check empty bicluster
		if (bc.getSamples().isEmpty() || bc.getMasses().isEmpty()) {
			return 1;
		}
		final double colProbability = colProbability(bc, data);
		// Raised to the mass count as if the masses were independent.
		return Math.pow(colProbability, bc.getMasses().size());
	}
	
	
	public static double biclusterSignificance2(BiCluster bc, MSDataAdapter data) {
		int count = 0;
		// Counts missing peaks of the bicluster masses in samples outside the bicluster.
		for (int s = 0; s < data.getNumSamples(); s++) {
			if (bc.getSamples().contains(s)) continue;
			for (Integer m : bc.getMasses())
				if (!data.hasPeak(m, s)) count++;
		}
		
		BinomialDistribution binomial = new BinomialDistribution(
				(data.getNumSamples() - bc.getSamples().size()) * bc.getMasses().size(), 
				data.getZeroGlobalProb());
		
		// Upper tail P(X >= count); with count 0 this is 1.
		double pval = 1 - binomial.cumulativeProbability(count-1);
		
		return pval;
	}
	
	
	/**
	 * Compute the probability of having seen the BiClusters by chance. The multiple testing
	 * is corrected with the given adjuster.
	 * 
	 * @param biclusters Set of biclusters to test the hyphotesis
	 * @param data MSDataAdapter with the original data information
	 * @param adj Adjuster used to correct the p-values
	 * @return Map where each key is a bicluster, and the value its p-value and adjusted p-value
	 */
	public static Map<BiCluster, Significance> biclustersSignificance(BiClusters biclusters, 
			MSDataAdapter data, PValAdjuster adj) {
		Map<BiCluster, Double> pvals = new HashMap<BiCluster, Double>();
		
		// Compute significance of each bicluster
		for (final BiCluster bc : biclusters) {
			Double pval = biclusterSignificance2(bc, data);
			pvals.put(bc, pval);
			bc.setMetric(BiClusterMetrics.P_VAL, pval);
		}
		
		Map<BiCluster, Double> adjustedPvals = adj.adjust(pvals); 
		
		Map<BiCluster, Significance> significances = new HashMap<BiCluster, Significance>();
		// The adjuster's keys must be the same objects as the input keys, or pvals.get returns
		// null.
		for (final BiCluster bc : adjustedPvals.keySet()) {
			bc.setMetric(BiClusterMetrics.Q_VAL, adjustedPvals.get(bc));
			significances.put(bc, new Significance() {
				@Override
				public double getPval() {
					return pvals.get(bc);
				}

				@Override
				public double getAdjPval() {
					return adjustedPvals.get(bc);
				}
			});
		}
		
		return significances;
	}
}
