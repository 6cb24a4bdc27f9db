/*
 * Converts aligned labeled data into a Weka dataset, with one numeric attribute per aligned peak
 * named by its mass. Nominal sample and class attributes follow, and there is one row per
 * experimental sample.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instances;

public class AlignedLabeledDataToWeka {

	public static Instances export(AlignedLabeledData data) {
		ArrayList<Attribute> attributes = new ArrayList<Attribute>();

		float[] peaks = data.getPeaks();
		for (float peak : peaks) {
			attributes.add(new Attribute(Float.toString(peak)));
		}

		Attribute sampleAttribute = new Attribute("sample", Arrays.asList(data.getSampleIds()));
		Attribute classAttribute = new Attribute("class", Arrays.asList(data.getSampleClasses()));

		attributes.add(sampleAttribute);
		attributes.add(classAttribute);

		List<double[]> dataInstances = new LinkedList<double[]>();

		for (LabeledData d : data.getData()) {
			for (LabeledExperimentalData ed : d.getExperimentalData()) {
				// Two extra slots hold the sample and class; with 3 peaks a row looks like 1, 0,
				// 1, sample index, class index.
				double[] instance = new double[peaks.length+2];

				int i = 0;
				for (float peak : peaks) {
					instance[i++] = ed.data[0].hasMass(peak) ? 1.0 : 0.0;
				}

				// Nominal values are stored as their index in the attribute's value list; Weka's
				// indexOfValue gives -1 for a value not in the list.
				instance[i++] = sampleAttribute.indexOfValue(ed.getId());
				instance[i] = classAttribute.indexOfValue(ed.getClassName());

				dataInstances.add(instance);
			}
		}

		Instances instances = new Instances("AlignedLabeled", attributes, dataInstances.size());
		for (double[] d : dataInstances) {
			instances.add(new DenseInstance(1d, d));
		}
		return instances;
	}
}
