/*
 * Exposes a PrincipalComponentAnalysisWeka instance as an operation. Each input setter forwards
 * its value to that one shared instance, setData reads the ARFF file into Weka instances, and
 * analysis runs the PCA on whatever was set. setData therefore has to be called before analysis.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wine.datatypes.PCAData;

import java.io.File;

import weka.core.converters.ConverterUtils;

@Operation(name = "Load and Principal Component Analysis (Weka)")
public class LoadAndPrincipalComponentAnalysisWeka {

	protected PrincipalComponentAnalysisWeka pca = new PrincipalComponentAnalysisWeka();
	
	@Port(name = "Max. Components", direction = Direction.INPUT, description = "Maximum number of PC to retain", allowNull = false, defaultValue = "-1", order = 1)
	public void setMaximumAttributes(int maximumAttributes) {
		pca.setMaximumAttributes(maximumAttributes);
	}
	
	@Port(name = "Variance Covered", direction = Direction.INPUT, description = "Amount of variance to account for when retaining PC.", allowNull = false, defaultValue = "0.95", order = 2)
	public void setVarianceCovered(double varianceCovered) {
		pca.setVarianceCovered(varianceCovered);
	}
	
	@Port(name = "Normalize", direction = Direction.INPUT, description = "Whether input data will be normalized.", allowNull = false, defaultValue = "true", order = 3)
	public void setNormalize(boolean normalize) {
		pca.setNormalize(normalize);
	}
	
	@Port(name = "Discretize", direction = Direction.INPUT, description = "Whether input data will be discretized into 0 and 1 vectors before applying PCA.", allowNull = false, defaultValue = "true", order = 4)
	public void setDiscretize(boolean discretize) {
		pca.setDiscretize(discretize);
	}
	
	@Port(direction = Direction.INPUT, name = "Data", allowNull = false, description="Input data file.", order = 100)
	public void setData(File arffFile) throws Exception {
		// DataSource.read chooses a loader from the file extension and loads the whole file; no
		// class attribute is set here.
		pca.setInstances(ConverterUtils.DataSource.read(arffFile.getAbsolutePath()));
	}
	
	@Port(direction = Direction.OUTPUT, order = 1000)
	public PCAData analysis() throws Exception {
		// The result depends on every setting forwarded so far, since the wrapped instance keeps
		// them between calls.
		return pca.analysis();
	}
}
