/*
 * Loads one CSV spectrum file with the inherited loader and wraps the result in MSData. The
 * override narrows the return type so the data-file port yields MS data, and errors from the base
 * loader surface as PAException.
 */
package es.pelvefen.ei.sing.mlibrary.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadSpectrumData;

import java.io.File;

public class LoadMSData extends LoadSpectrumData {
	@Override
	@Port(
			direction = Direction.BOTH,
			allowNull = false,
			name = "Data File",
			description = "CSV file containing spectrum data.",
			order = 2
	)
	public MSData loadSpectrumData(File dataFile) throws PAException {
		return new MSData(super.loadSpectrumData(dataFile));
	}
}
