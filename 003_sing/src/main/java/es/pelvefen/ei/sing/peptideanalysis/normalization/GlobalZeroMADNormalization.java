/*
 * Keeps a zero offset and divides by the median absolute deviation from the median. Intensities 2,
 * 4, 6, 8, 20 have median 6 and deviations 4, 2, 0, 2, 14, whose median is 2, so they become 1, 2,
 * 3, 4, 10.
 */
package es.pelvefen.ei.sing.peptideanalysis.normalization;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class GlobalZeroMADNormalization extends GlobalNormalization {

	@Override
	protected float getScaling(List<IPeak> data) {
		DescriptiveStatistics stats = GlobalNormalization.statistics(data);
		double median = stats.getPercentile(50d);
		
		// MAD
		DescriptiveStatistics medianStats = new DescriptiveStatistics();
		for ( double value : stats.getValues() )
			medianStats.addValue(Math.abs(value - median));
		
		return (float) medianStats.getPercentile(50d);
	}

}
