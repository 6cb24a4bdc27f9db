/*
 * Loads every spectrum file in a directory into one MSDataSet. The two setters prepare shared
 * state: a peak-intensity threshold clamped to 0–100 and a file-extension filter. loadSpectrumData
 * loads each matching file through a LoadMSData configured with the same threshold and stores the
 * results in order.
 */
package es.pelvefen.ei.sing.mlibrary.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSDataSet;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.utils.ExtensionsFilter;

import java.io.File;

@Operation(
		name = "Load MS Data Set",
		description = "Loads a set of MS data files."
)
public class LoadMSDataSet {
	/**
	 * Percentage threshold; setPeakIntensity keeps it within 0 to 100.
	 */
	protected float peakIntensity;
	protected String[] strainFileExtensions = { "csv" };
	/**
	 * Final, so setStrainFileExtensions updates this same filter rather than replacing it.
	 */
	protected final ExtensionsFilter extensionsFilter = new ExtensionsFilter(strainFileExtensions);

	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Peak Intensity",
			description = "Peaks with an intensity lower than this percentage will be excluded.",
			defaultValue = "5.0",
			order = 1
	)
	public void setPeakIntensity(float peakIntensity) {
		// Out-of-range input is clamped: 150 becomes 100 and -3 becomes 0.
		if (peakIntensity > 100) {
			this.peakIntensity = 100;
		}
		else if (peakIntensity < 0){
			this.peakIntensity = 0;
		}
		else {
			this.peakIntensity = peakIntensity;
		}
	}

	@Port(
			name = "Spectra File Extensions",
			description ="Valid extensions of the " +
					"files containing the spectra data. " +
					"(Use comma to separate extensions)",
			direction = Direction.INPUT,
			order = 2,
			allowNull = false,
			defaultValue = "csv"
	)
	public void setStrainFileExtensions(String fileExtensions) {

		// Whitespace is removed before splitting, so "csv, txt" yields the extensions csv and txt.
		fileExtensions = fileExtensions.replaceAll("\\s", "");
		this.strainFileExtensions = fileExtensions.split(",");
		this.extensionsFilter.setFileExtensions(this.strainFileExtensions);
	}

	@Port(
			direction = Direction.BOTH,
			allowNull = false,
			name = "Data Directory",
			description = "Directory containing spectra data.",
			order = 1000
	)
	public MSDataSet loadSpectrumData(File dataDirectory) throws PAException {
		if (!dataDirectory.isDirectory() || !dataDirectory.canRead()) {
			throw new IllegalArgumentException("Invalid data directory");
		}

		LoadMSData loadMSData = new LoadMSData();
		loadMSData.setPeakIntensity(this.peakIntensity);
		int i = 0;

		// listFiles gives no guaranteed order. The data set is sized to the count of matching
		// files and filled in that order.
		File[] spectrumFiles = dataDirectory.listFiles(this.extensionsFilter);
		MSDataSet dataSet = new MSDataSet(
				"MS Data Set: " + dataDirectory.getPath(),
				this.peakIntensity,
				spectrumFiles.length
		);

		for (File spectrumFile : spectrumFiles) {
			dataSet.data[i++] = loadMSData.loadSpectrumData(spectrumFile);
		}

		return dataSet;
	}
}
