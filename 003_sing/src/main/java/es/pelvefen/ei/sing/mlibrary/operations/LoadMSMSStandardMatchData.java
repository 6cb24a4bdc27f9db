/*
 * Loads one CSV spectra file with the inherited loader and wraps the parsed spectrum in
 * MSMSStandardMatchData. The override narrows the return type so the data-file port yields that
 * type, and loading errors propagate as PAException.
 */
package es.pelvefen.ei.sing.mlibrary.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSStandardMatchData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadSpectrumData;

import java.io.File;

public class LoadMSMSStandardMatchData extends LoadSpectrumData {
	@Override
	@Port(
			direction = Direction.BOTH,
			allowNull = false,
			name = "Data File",
			description = "CSV file containing spectra data.",
			order = 2
	)
	public MSMSStandardMatchData loadSpectrumData(File dataFile) throws PAException {
		return new MSMSStandardMatchData(super.loadSpectrumData(dataFile));
	}
}
