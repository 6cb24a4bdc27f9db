/*
 * Saves raw data by writing each sample into a subdirectory named after the sample id, handing
 * each sample to SaveExperimentalData.
 */
package es.pelvefen.ei.sing.rawms.operations.save;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.interfaces.IRawData;
import es.pelvefen.ei.sing.bi.data.interfaces.IStorable;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.io.File;

@Operation(name = "Save Raw Data")
public class SaveRawData implements DataStorer {

	private IRawData<ExperimentalData> rawData;
	private File outputDir;

	@Override
	@Port(name = "Experimental Data", direction = Direction.INPUT, order = 1, allowNull = false)
	public void setData(IStorable rawData) {
		// Unchecked cast: an IStorable that is not IRawData fails here with ClassCastException.
		this.rawData = (IRawData<ExperimentalData>) rawData;
	}

	@Override
	@Port(name = "Output directory", direction = Direction.INPUT, order = 2, allowNull = false)
	public void setOutputDirectory(File outputDir) {
		this.outputDir = outputDir;
		saveExperimentalData();
	}

	public void saveExperimentalData() {
		outputDir.mkdirs();
		for (ExperimentalData eData : rawData.getExperimentalData()) {
			// Samples that share an id map to the same subdirectory, and later samples overwrite
			// spectrum files with the same numbers.
			File currentSampleDir = new File(outputDir, eData.getId());
			SaveExperimentalData saveEData = new SaveExperimentalData();
			saveEData.setExperimentalData(eData);
			// Setting the directory last triggers the write of that sample.
			saveEData.setOutputDirectory(currentSampleDir);
		}
	}
}
