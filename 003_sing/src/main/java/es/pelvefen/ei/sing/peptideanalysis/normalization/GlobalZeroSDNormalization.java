/*
 * Keeps a zero offset and divides by the sample standard deviation, so 2, 4, 6 (deviation 2)
 * become 1, 2, 3.
 */
package es.pelvefen.ei.sing.peptideanalysis.normalization;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class GlobalZeroSDNormalization extends GlobalNormalization {

	@Override
	protected float getScaling(List<IPeak> data) {
		DescriptiveStatistics stats = GlobalNormalization.statistics(data);
		return (float) stats.getStandardDeviation();
	}

}
