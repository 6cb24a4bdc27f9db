/*
 * Read-only pairing of a labeled data set with statistics over it. It exposes the data, the mean
 * and the standard deviation as datatype properties, and both figures are computed by the
 * statistics object when requested.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.bi.data.LabeledData;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

@Datatype(structure = Structure.COMPLEX)
public class ClassifiedDataDistribution {
	private final LabeledData data;
	private final DescriptiveStatistics stats;

	public ClassifiedDataDistribution(LabeledData data, DescriptiveStatistics stats) {
		this.data = data;
		this.stats = stats;
	}

	@Property(name = "Data")
	public LabeledData getData() {
		return data;
	}

	@Property(name = "Mean")
	public double getMean() {
		return stats.getMean();
	}

	@Property(name = "SD")
	public double getStdDev() {
		return stats.getStandardDeviation();
	}
}
