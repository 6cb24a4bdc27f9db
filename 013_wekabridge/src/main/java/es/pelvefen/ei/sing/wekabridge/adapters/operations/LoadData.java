package es.pelvefen.ei.sing.wekabridge.adapters.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.wekabridge.converters.DataConverter;

import java.io.File;

import weka.core.Instances;
import weka.core.converters.ConverterUtils.DataSource;

@Operation(name = "Load Data")
public class LoadData {

	/**
	 * Reads a data file that Weka reads (ARFF, CSV, ...). The class attribute is the one the file
	 * names, else the last attribute.
	 */
	@Port(name = "File", direction = Direction.BOTH, allowNull = false, description = "ARFF or CSV file", order = 1000)
	public Data load(File file) throws Exception {
		// Weka chooses the loader from the file's extension.
		final Instances instances = DataSource.read(file.getPath());
		if (instances == null) {
			throw new IllegalArgumentException("cannot read data from " + file);
		}
		// A negative index means the file sets no class attribute; the last attribute then becomes
		// the class.
		if (instances.classIndex() < 0) {
			instances.setClassIndex(instances.numAttributes() - 1);
		}
		return DataConverter.convertInstances(instances);
	}

}
