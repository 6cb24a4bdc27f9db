/*
 * Builds an experimental data set from spectra already in memory. The two input setters store the
 * labeling type and noise level, and createExperimentalData reads both, so they must be called
 * first. It copies the spectra into a new ExperimentalData and then wraps it according to the
 * labeling type.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.DirectExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.InverseExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.LabelType;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

@Operation(
	name = "Create Experimental Data",
	description = "Creates a new experimental data set."
)
public class CreateExperimentalData {
	private LabelType type;
	private float noiseLevel;

	@Port(direction = Direction.INPUT,
		name = "Labeling Type",
		description = "Type of labeling of the experimental data.",
		allowNull = false,
		order = 1
	)
	public void setName(LabelType type) {
		this.type = type;
	}

	@Port(direction = Direction.INPUT,
		allowNull = false,
		name = "Noise Level",
		description = "Peaks with an intensity lower than this percentage of the highest peak will be excluded.",
		defaultValue = "2.0",
		order = 2
	)
	public void setNoiseLevel(float noiseLevel) {
		this.noiseLevel = noiseLevel;
	}

	@Port(direction = Direction.BOTH,
		name = "Spectra Data",
		description = "Spectra data that will be included in the experimental data set.",
		allowNull = false,
		order = 3
	)
	public ExperimentalData createExperimentalData(SpectrumData[] spectra) {
		// The set is sized to the input, so an empty spectra array yields a data set with no
		// spectra.
		ExperimentalData data = new ExperimentalData(noiseLevel, spectra.length);

		// Copies references only, so the result shares its SpectrumData objects with the caller.
		System.arraycopy(spectra, 0, data.data, 0, spectra.length);
		
		// Only INVERSE picks the inverse wrapper; any other value, even a null type, gives the
		// direct one.
		return this.type == LabelType.INVERSE ? new InverseExperimentalData(data) : new DirectExperimentalData(data);
	}
}
