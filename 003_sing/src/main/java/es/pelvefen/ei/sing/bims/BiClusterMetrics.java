package es.pelvefen.ei.sing.bims;

import es.pelvefen.ei.sing.bims.lcm.LCMMSDataAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BiClusterMetrics {
	public final static String Q_VAL = "q-val";
	public final static String P_VAL = "p-val";
	public final static String CLASSES_BALANCE = "Classes balance";
	public final static String PRESENCE_BALANCE = "Presence balance";
	public final static String CHI_SCORE = "Chi-score";
	
	/**
	 * Compute the chi squared score fom a BiCluster of samples
	 * 
	 * @param bicluster Bicluster object with one mass
	 * @param data MSDataAdapter with the original data information
	 * @return chi-square score value
	 */
	public static double chiSquare(BiCluster bicluster, LCMMSDataAdapter data) {
		// b and c are never incremented, so they stay 0 and their terms reduce to B and C.
		final int a, b, c, d;
		{
			int a_aux = 0, b_aux = 0, c_aux = 0, d_aux = 0;
			// Only the first mass is used, so the bicluster needs at least one mass.
			final int mass = bicluster.getMasses().get(0);
		
			for (int s: bicluster.getSamples()) {
				if (data.hasPeak(mass, s)) {
					a_aux++;				
				} else {
					d_aux++;
				}
			}
			a = a_aux;
			b = b_aux;
			c = c_aux;
			d = d_aux;
		}
		
		// When all samples share the same peak state there is no association to score.
		if (a == 0 || d == 0) {
			return 0;
		}
		// With an empty sample list n would be 0, but the check above returns first.
		final double n = bicluster.getSamples().size();
		// Example: a=3, d=1, n=4 gives A=2.25, B=C=0.75, D=0.25.
		final double A = a*a/n, B = a*d/n, C = B, D = d*d/n;
		double score = 
				Math.pow(a-A, 2)/A + 
				Math.pow(b-B, 2)/B + 
				Math.pow(c-C, 2)/C + 
				Math.pow(d-D, 2)/D;
		return score;
	}

	/**
	 * Compute the class balance of each BiCluster with one mass, and
	 * insert this information to each BiCluster. The metric is CLASSES_BALANCE
	 * 
	 * @param biClusters Set of biclusters to compute the score
	 * @param data MSDataAdapter with the original data information
	 */
	public static void biclusterClassScore(BiClusters biClusters, LCMMSDataAdapter data) {
		for (BiCluster b: biClusters) {
			Set<String> c1 = new HashSet<String>();
			int size1 = 0;
			Set<String> c2 = new HashSet<String>();
			int size2 = 0;
			int mass = b.getMasses().get(0);
			for (int s: b.getSamples()) {
				if (data.hasPeak(mass, s)) {
					c1.add(data.getSampleClass(s));
					size1++;
				} else {
					c2.add(data.getSampleClass(s));
					size2++;
				}
			}
			// Each side counts its samples divided by its distinct classes, so 4 peak samples from
			// 2 classes add 2.
			double val = (size1 == 0) ? 0 : (double)size1/c1.size();
			val += (size2 == 0) ? 0 : (double)size2/c2.size();
			
			b.setMetric(CLASSES_BALANCE,  val);
		}
	}
	
	/**
	 * Compute the peak/non-peak balance for each bicluster with one mass.
	 * The score is inserted in each BiCluster object.
	 * 
	 * @param biClusters Set of biclusters to compute the score
	 * @param data MSDataAdapter with the original data information
	 */
	public static void biclusterBalanceScore(BiClusters biClusters, LCMMSDataAdapter data) {
		for (BiCluster b: biClusters) {
			int size1 = 0;
			int size2 = 0;
			int mass = b.getMasses().get(0);
			for (int s: b.getSamples()) {
				if (data.hasPeak(mass, s)) {
					size1++;
				} else {
					size2++;
				}
			}			
			// The difference is normalized by all samples in the data, not by the bicluster size.
			int max = data.getNumSamples();
			double val = Math.abs(size2-size1);
			double normalizedVal = val/max;
			// Example: 6 of 10 samples, 3 with a peak and 3 without, gives (1-0/10)*6 = 6.
			double metric = (1-normalizedVal)*((double)b.getSamples().size());
			
			b.setMetric(PRESENCE_BALANCE, metric);
		}
	}
	
	/**
	 * Compute the distance between two biclusters, using the number of masses and
	 * samples contained in the bicluster.
	 */
	public static double biclustersDistance(BiCluster b1, BiCluster b2) {
		HashSet<Integer> massesUnion = union(b1.getMasses(), b2.getMasses());
		HashSet<Integer> massesIntersection = intersection(b1.getMasses(), b2.getMasses());
		HashSet<Integer> samplesUnion = union(b1.getSamples(), b2.getSamples());
		HashSet<Integer> samplesIntersection = intersection(b1.getSamples(), b2.getSamples());
		// The sum of the symmetric-difference sizes of masses and of samples; 0 when both match as
		// sets.
		return Math.abs(massesUnion.size() - massesIntersection.size()) +
				Math.abs(samplesUnion.size()-samplesIntersection.size());
	}
	
	public static HashSet<Integer> union(List<Integer> list1, List<Integer> list2) {
		HashSet<Integer> set = new HashSet<Integer>(list1);
		set.addAll(list2);
		return set;
	}

	public static HashSet<Integer> intersection(List<Integer> list1, List<Integer> list2) {
		HashSet<Integer> set = new HashSet<Integer>(list1);
		set.retainAll(list2);
		return set;
	}
}
