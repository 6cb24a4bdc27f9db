/*
 * Loads several comma-separated spectrum files into one experimental data set through a single
 * LoadSpectrumData. Only peaks at or above the stored threshold are kept. The threshold setter
 * must run before loadExperimentalData.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.io.File;

@Operation(
	name = "Load Experimental Data",
	description = "Loads experimental spectra data from csv files."
)
public class LoadExperimentalData {

	protected String id;
	protected float noiseLevel;

	public void setId(String id) {
		this.id = id;
	}

	@Port(direction = Direction.INPUT,
		allowNull = false,
		name = "Peak Intensity",
		description = "Peaks with an intensity lower than this percentage will be excluded.",
		defaultValue = "0.0",
		order = 8
	)
	public void setNoiseLevel(float noiseLevel) {
		this.noiseLevel = noiseLevel;
	}

	@Port(direction = Direction.BOTH,
		allowNull = false,
		name = "Data Files",
		description = "CSV files containing experimental spectra data.",
		order = 10
	)
	public ExperimentalData loadExperimentalData(File[] file) throws PAException {
		// noiseLevel serves both as the data set's value and, below, as each file's minimum peak
		// intensity.
		ExperimentalData data = new ExperimentalData(this.id, noiseLevel, file.length);
		LoadSpectrumData loadSpectrum = new LoadSpectrumData();

		loadSpectrum.setPeakIntensity(noiseLevel);

		// Files are read in array order, and the first PAException ends the load. Each spectrum is
		// renamed by its 1-based position, such as "Spectrum 2" for the second file.
		for (int i = 0; i < file.length; i++) {
			data.data[i] = loadSpectrum.loadSpectrumData(file[i]);
            data.data[i].setName("Spectrum " + (i + 1));
		}

		return data;
	}
}
