/*
 * Saves a peak list by writing each sample into a subdirectory named after the sample id, handing
 * each sample to SaveExperimentalData.
 */
package es.pelvefen.ei.sing.rawms.operations.save;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.interfaces.IPeakList;
import es.pelvefen.ei.sing.bi.data.interfaces.IStorable;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.io.File;

@Operation(name = "Save Peak List")
public class SavePeakList implements DataStorer {

	private IPeakList<ExperimentalData> peakList;
	private File outputDir;

	@Override
	@Port(name = "Peak List", direction = Direction.INPUT, order = 1, allowNull = false)
	public void setData(IStorable peakList) {
		// Raw cast: an IStorable that is not an IPeakList fails here with ClassCastException.
		this.peakList = (IPeakList) peakList;
	}

	@Override
	@Port(name = "Output directory", direction = Direction.INPUT, order = 2, allowNull = false)
	public void setOutputDirectory(File outputDir) {
		this.outputDir = outputDir;
		saveExperimentalData();
	}

	public void saveExperimentalData() {
		outputDir.mkdirs();
		for (ExperimentalData eData : peakList.getExperimentalData()) {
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
