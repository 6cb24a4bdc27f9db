/*
 * Min-max scaling subtracts the lowest measured intensity and divides by the range, so 2, 4, 10
 * become 0, 0.25, 1. A spectrum whose intensities are all equal has a zero range.
 */
package es.pelvefen.ei.sing.peptideanalysis.normalization;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class GlobalLinearNormalization extends GlobalNormalization {

	@Override
	protected float getOffset(List<IPeak> data) {
		DescriptiveStatistics stats = GlobalNormalization.statistics(data);
		return (float) stats.getMin();
	}

	@Override
	protected float getScaling(List<IPeak> data) {
		DescriptiveStatistics stats = GlobalNormalization.statistics(data);
		return (float) (stats.getMax() - stats.getMin());
	}
}
