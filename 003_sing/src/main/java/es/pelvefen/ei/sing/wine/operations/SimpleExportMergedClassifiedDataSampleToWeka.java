/*
 * Exports classified data to a Weka file by handing all the work to one
 * SimpleMergeClassifiedDataSampleToInstances held in a field. Each input setter forwards its value
 * straight to that object. exportTo asks it for the merged Instances and writes them to the given
 * file. The export happens inside exportTo, so it uses only the settings forwarded before that
 * call.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;

import weka.core.Instances;
import weka.core.converters.ConverterUtils;

@Operation(name="Simple Export Merged Classified Data Sample to Weka",
		description="Exports Classified Data to Weka by performing an intra-sample alignment followed by an inter-class alignment." +
				"This export method is preferred to the 'Export Classified Data to Weka' as sample data keeps independent.")
public class SimpleExportMergedClassifiedDataSampleToWeka {

	/**
	 * Holds the settings between calls. Its own defaults (PPM, 150, 0.0, no names, empty prefix)
	 * apply to any setter that is not called.
	 */
	private final SimpleMergeClassifiedDataSampleToInstances merge = new SimpleMergeClassifiedDataSampleToInstances();
	
	@Port(direction=Direction.INPUT, allowNull=false, name="Classified Data", description="Classified experimental data.", order=1)
	public void setData(LabeledData[] data) {
		this.merge.setData(data);
	}
	
	@Port(direction=Direction.INPUT, allowNull=false, name="Peptide Mass Tolerance Type", description="Type of peptide mass tolerace used: absolute, relative or ppm.", defaultValue="PPM", order=3)
	public void setMassPeptideToleranceType(MassPeptideToleranceType massPeptideToleranceType) {
		this.merge.setMassPeptideToleranceType(massPeptideToleranceType);
	}
	
	@Port(direction=Direction.INPUT, allowNull=false, name="Peptide Mass Tolerance", description="Acceptable difference between two measurements of the same mass.", defaultValue="150", order=4)
	public void setMassPeptideTolerance(float massPeptideTolerance) {
		this.merge.setMassPeptideTolerance(massPeptideTolerance);
	}
	
	@Port(direction=Direction.INPUT, allowNull=false, name="Intra-sample Presence", defaultValue="0.0", order=5)
	public void setIntraSamplePresence(double intraSamplePresence) {
		this.merge.setIntraSamplePresence(intraSamplePresence);
	}
	
	@Port(direction=Direction.INPUT, allowNull=false, name="Add Names", defaultValue="false", order=10)
	public void setAddNames(boolean addNames) {
		this.merge.setAddNames(addNames);
	}
	
	@Port(direction=Direction.INPUT, allowNull=false, name="Attr. Prefix", defaultValue="", order=11)
	public void setAttrPrefix(String attrPrefix) {
		this.merge.setAttrPrefix(attrPrefix);
	}
	
	/**
	 * Although declared as an input port, this setter performs the whole export.
	 */
	@Port(direction=Direction.INPUT, allowNull=false, name="Export File", order=11)
	public void exportTo(File exportFile) throws Exception {
		Instances instances = this.merge.exportToWeka();
		
		// Weka's DataSink picks the output format from the file extension of the path, for example
		// .arff or .csv.
		ConverterUtils.DataSink.write(exportFile.getAbsolutePath(), instances);
	}

}
