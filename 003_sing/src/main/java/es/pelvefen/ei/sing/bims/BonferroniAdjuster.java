/*
 * Multiplies each p-value by the number of entries. For example, 0.01 among 5 biclusters becomes
 * 0.05, and results above 1 are not capped.
 */
package es.pelvefen.ei.sing.bims;

import java.util.HashMap;
import java.util.Map;

public class BonferroniAdjuster implements PValAdjuster {
	@Override
	public Map<BiCluster, Double> adjust(Map<BiCluster, Double> pvals) {
		Map<BiCluster, Double> adjusted = new HashMap<BiCluster, Double>();
		adjusted.putAll(pvals);
		for (BiCluster bc : pvals.keySet())
			adjusted.put(bc, pvals.get(bc)*pvals.size());
		return adjusted;
	}
}
