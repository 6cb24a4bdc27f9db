/*
 * Reads spectra from CSV files into a DirectExperimentalData. Parsing is delegated to a fresh
 * LoadExperimentalData that is given this operation's noise level. The noise-level port (order 1)
 * comes before the files port (order 2) because loading reads the value already stored.
 */
package es.pelvefen.ei.sing.dpd.operations.labeling;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.DirectExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadExperimentalData;

import java.io.File;

@Operation(
	name = "Load Direct Experimental Data",
	description = "Loads direct spectra data from a csv file."
)
public class LoadDirectExperimentalData {
	private float noiseLevel;

	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		name = "Noise Level",
		description = "Peaks with an intensity lower than this percentage will be excluded.",
		defaultValue = "2.0",
		order = 1
	)
	public void setNoiseLevel(float noiseLevel) {
		// Clamps to the 0–100 percentage range. For example, 150 becomes 100 and -3 becomes 0,
		// while in-range values such as the default 2.0 pass through.
		if (noiseLevel > 100)
			this.noiseLevel = 100;
		else if (noiseLevel < 0)
			this.noiseLevel = 0;
		else
			this.noiseLevel = noiseLevel;
	}

	@Port(
		direction = Direction.BOTH,
		allowNull = false,
		name = "Data Files",
		description = "CSV files containing experimental spectra data.",
		order = 2
	)
	public DirectExperimentalData loadDirectExperimentalData(File[] file) throws PAException {
		// Each call builds a new loader, so nothing carries over between loads; the clamped
		// threshold has to be copied onto it before loading starts.
		final LoadExperimentalData loadExperimentalData = new LoadExperimentalData();
		loadExperimentalData.setNoiseLevel(noiseLevel);
		
		// The parsed result is wrapped as direct data so later ports that expect
		// DirectExperimentalData accept it.
		return new DirectExperimentalData(
			loadExperimentalData.loadExperimentalData(file)
		);
	}
}
