/*
 * Narrows the generic experimental-data loader so its output is a QuantificationExperimentalData,
 * which is the type the quantification experiment's data port expects.
 */
package es.pelvefen.ei.sing.dpd.operations.quantification;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.dpd.datatypes.quantification.QuantificationExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadExperimentalData;

import java.io.File;

public class LoadQuantificationData extends LoadExperimentalData {
	@Override
	@Port(
		direction = Direction.BOTH,
		allowNull = false,
		name = "Data Files",
		description = "CSV files containing experimental spectra data.",
		order = 10
	)
	public QuantificationExperimentalData loadExperimentalData(File[] file) throws PAException {
		// The parent handles file reading and noise filtering; this override only rewraps the
		// result in the quantification type.
		return new QuantificationExperimentalData(super.loadExperimentalData(file));
	}
}
