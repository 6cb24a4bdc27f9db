/*
 * Maps each bicluster's p-value to an adjusted p-value.
 */
package es.pelvefen.ei.sing.bims;

import java.util.Map;

public interface PValAdjuster {
	public Map<BiCluster, Double> adjust(Map<BiCluster, Double> pvals);
}
