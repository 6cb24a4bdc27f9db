/*
 * Adds more strains to an existing labeled data set. When the data directory is set, the stored
 * class name, id, peak intensity and extensions are handed to a LoadLabeledData, and its loaded
 * result is passed to merge on the given data. No output port is declared. Because the loading
 * runs inside setDataDirectory, the data, peak intensity and extensions must be set before it,
 * which the port order 1 to 4 arranges.
 */
package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;

import java.io.File;

@Operation(name = "Add Classified Data", description = "Adds more strains to a classified data strain set.")
public class AddClassifiedData {
	protected LabeledData data;
	/**
	 * Read only when setDataDirectory runs. The field holds 0 until its setter is called.
	 */
	protected float peakIntensity;
	protected File dataDirectory;
	/**
	 * Passed unchanged, still comma separated, to the loader.
	 */
	protected String strainFileExtensions = "csv";

	@Port(name = "Classified Data", description = "Data to which the strains will be added.", direction = Direction.INPUT, order = 1, allowNull = false)
	public void setData(LabeledData data) {
		this.data = data;
	}

	@Port(name = "Peak Intensity", description = "Peaks with an intensity lower than this percentage will be excluded.", direction = Direction.INPUT, order = 2, allowNull = false, defaultValue = "5.0")
	public void setPeakIntensity(float peakIntensity) {
		this.peakIntensity = peakIntensity;
	}

	@Port(name = "Spectra File Extensions", description = "Valid extensions of the files containing the spectra data. (Use comma to separate extensions)", direction = Direction.INPUT, order = 3, allowNull = false, defaultValue = "csv")
	public void setStrainFileExtensions(String fileExtensions) {
		this.strainFileExtensions = fileExtensions;
	}

	@Port(name = "Data Directory", description = "Directory that contains the strains data.", direction = Direction.INPUT, order = 4, allowNull = false)
	public void setDataDirectory(File dataDirectory) throws PAException {
		this.dataDirectory = dataDirectory;

		// The class name and id of the existing data are reused, so the new strains are loaded
		// under the same class.
		final LoadLabeledData load = new LoadLabeledData();
		load.setClassName(this.data.getClassName());
		load.setDataDirectory(this.dataDirectory);
		load.setId(this.data.getId());
		load.setPeakIntensity(this.peakIntensity);
		load.setStrainFileExtensions(this.strainFileExtensions);

		this.data.merge(load.load());
	}
}
