package es.pelvefen.ei.sing.peptideanalysis.normalization;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * Row based statistical normalization, using the global median of each row as offset and median of
 * absolute deviations as factor.
 */
public class GlobalMedianMADNormalization extends GlobalNormalization {

	/**
	 * Offset is the median of the peaks that have an intensity.
	 */
	@Override
	protected float getOffset(List<IPeak> data) {
		DescriptiveStatistics stats = GlobalNormalization.statistics(data);
		return (float) stats.getPercentile(50d);
	}

	@Override
	protected float getScaling(List<IPeak> data) {
		DescriptiveStatistics stats = GlobalNormalization.statistics(data);
		// For 1, 2, 9 the median is 2, deviations are 1, 0, 7 and the MAD is 1.
		double median = stats.getPercentile(50d);
		
		// MAD
		DescriptiveStatistics medianStats = new DescriptiveStatistics();
		for ( double value : stats.getValues() )
			medianStats.addValue(Math.abs(value - median));
		
		// A MAD of 0 (over half the values equal) makes the scaling divide by zero.
		return (float) medianStats.getPercentile(50d);
	}

}
