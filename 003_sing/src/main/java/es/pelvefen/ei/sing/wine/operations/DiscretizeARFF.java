/*
 * Reads an ARFF file and writes a copy in which every numeric attribute becomes a nominal
 * "no"/"yes" attribute. Positive values map to 1, "yes", and 0 stays 0, "no"; non-numeric
 * attributes are copied unchanged. The class index, if set, is carried over to the new data.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

@Operation(name = "Discretize ARFF")
public class DiscretizeARFF {
	private File arffFile;

	@Port(name = "Discretize", direction = Direction.INPUT, order = 1)
	public void setArffFile(File arffFile) {
		this.arffFile = arffFile;
	}

	@Port(name = "Save As", direction = Direction.INPUT, order = 1000)
	public void saveAs(File file) throws Exception {
		final Instances instances = ConverterUtils.DataSource.read(arffFile.getAbsolutePath());
		final Instances discrete = discretize(instances);

		ConverterUtils.DataSink.write(file.getAbsolutePath(), discrete);
	}
	
	public final static Instances discretize(Instances instances) {
		final ArrayList<Attribute> attributes = new ArrayList<>();
		
		// Remembers which positions were numeric, so only those values are rewritten in each
		// instance.
		final List<Integer> indexes = new LinkedList<>();
		
		for (int i = 0; i < instances.numAttributes(); i++) {
			final Attribute attribute = instances.attribute(i);
			
			if (attribute.isNumeric()) {
				indexes.add(i);
				attributes.add(new Attribute(
					attribute.name(),
					Arrays.asList("no", "yes")));
			} else {
				attributes.add(attribute.copy(attribute.name()));
			}
		}
	
		final Instances newInstances =
			new Instances("discretized", attributes, instances.numInstances());
		
		for (Instance instance : instances) {
			final double[] doubleArray = instance.toDoubleArray();
			
			for (int i : indexes) {
				// A missing value is NaN in Weka, and NaN > 0 is false, so missing values stay
				// missing.
				if (doubleArray[i] > 0) {
					doubleArray[i] = 1;
				}
			}
			
			newInstances.add(new DenseInstance(1, doubleArray));
		}

		final int classIndex = instances.classIndex();
		if (classIndex >= 0) {
			newInstances.setClassIndex(classIndex);
		}
		
		return newInstances;
	}
}
