package es.pelvefen.ei.sing.wekabridge.converters;

import es.pelvefen.ei.sing.datatypes.data.Sample;

import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Converts samples into Weka instances.
 */
public final class SampleConverter {
	private SampleConverter() {
	}

	/**
	 * A new instance of weight 1 in the given data set holding the sample's values: the value of
	 * the dataset's i-th attribute is the sample's value at index i.
	 */
	public static Instance convertSampleIntoInstance(Sample sample, Instances dataset) {
		// Values are matched by position, so the sample's variable order must match the dataset's
		// attribute order.
		final double[] values = new double[dataset.numAttributes()];
		for (int i = 0; i < values.length; i++) {
			values[i] = VariableConverter.convertSampleValue(dataset.attribute(i), sample.getValueAt(i));
		}

		final Instance instance = new DenseInstance(1, values);
		// This only links the instance to the header for reading values; the instance is not added
		// to the dataset.
		instance.setDataset(dataset);

		return instance;
	}
}
