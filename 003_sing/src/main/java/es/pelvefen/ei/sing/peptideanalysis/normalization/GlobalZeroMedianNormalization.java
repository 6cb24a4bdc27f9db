/*
 * Keeps a zero offset and divides by the median intensity, so 2, 4, 10 (median 4) become 0.5, 1,
 * 2.5.
 */
package es.pelvefen.ei.sing.peptideanalysis.normalization;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class GlobalZeroMedianNormalization extends GlobalNormalization {

	@Override
	protected float getScaling(List<IPeak> data) {
		DescriptiveStatistics stats = GlobalNormalization.statistics(data);
		return (float) stats.getPercentile(50d);
	}

}
