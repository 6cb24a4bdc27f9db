package es.pelvefen.ei.sing.peptideanalysis.normalization;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * Row based statistical normalization, using the global mean of each row as offset and standard
 * deviation as factor.
 */
public class GlobalMeanSDNormalization extends GlobalNormalization {

	/**
	 * Statistics are recomputed here and in getScaling over the same peaks.
	 */
	@Override
	protected float getOffset(List<IPeak> data) {
		DescriptiveStatistics stats = GlobalNormalization.statistics(data);
		return (float) stats.getMean(); 
	}

	@Override
	protected float getScaling(List<IPeak> data) {
		DescriptiveStatistics stats = GlobalNormalization.statistics(data);
		// A single intensity gives a standard deviation of 0, so normalized values become NaN or
		// infinity.
		return (float) stats.getStandardDeviation();
	}

}
