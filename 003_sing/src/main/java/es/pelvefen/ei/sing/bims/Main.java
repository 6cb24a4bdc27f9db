/*
 * Loads biclusters and peak data from test_data, tests each bicluster's significance with a
 * Bonferroni adjustment, and prints a CSV row for each one. Each row holds the sample ids joined
 * by semicolons, the mass ids joined by semicolons, the raw p-value and the adjusted p-value. The
 * two helpers map index lists to ids through the data adapter.
 */
package es.pelvefen.ei.sing.bims;

import es.pelvefen.ei.sing.bims.lcm.LCMBiClusters;
import es.pelvefen.ei.sing.bims.lcm.LCMMSDataAdapter;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Main {
	private static final String indexToSamples(List<Integer> indexes, LCMMSDataAdapter data) {
		StringBuilder sb = new StringBuilder();
		for (Integer index : indexes) {
			// The separator goes before every id except the first, so two indexes produce "a;b"
			// with no trailing semicolon.
			if (sb.length() > 0) sb.append(';');
			sb.append(data.getSampleId(index));
		}
		return sb.toString();
	}
	
	private static final String indexToMasses(List<Integer> indexes, LCMMSDataAdapter data) {
		StringBuilder sb = new StringBuilder();
		for (Integer index : indexes) {
			if (sb.length() > 0) sb.append(';');
			sb.append(data.getMassId(index));
		}
		return sb.toString();
	}
	
	public static void main(String[] args) {
		// Both paths are resolved relative to the working directory.
		LCMBiClusters biclusters = new LCMBiClusters(new File("test_data", "LCM_150PPM_POP80.lcm"), true);
		LCMMSDataAdapter data = new LCMMSDataAdapter(new File("test_data", "lcm"));
		
		Map<BiCluster, Significance> significances =
			StatisticTests.biclustersSignificance(
				biclusters, 
				data, 
				new BonferroniAdjuster());
		
		System.out.println("Samples,Masses,P-Value,Q-Value");
		// Rows are printed in HashMap iteration order, which is not fixed.
		for (Map.Entry<BiCluster, Significance> entry : significances.entrySet()) {
			BiCluster bicluster = entry.getKey();
			Significance significance = entry.getValue();
			
			System.out.println(
				indexToSamples(bicluster.getSamples(), data) + "," +
				indexToMasses(bicluster.getMasses(), data) + "," + 
				significance.getPval() + "," + 
				significance.getAdjPval());
		}
	}
}
