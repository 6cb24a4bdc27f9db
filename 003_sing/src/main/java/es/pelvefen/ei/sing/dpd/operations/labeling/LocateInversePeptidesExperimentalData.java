/*
 * Narrows the parent peptide locator to inverse labeling. Its input port takes only
 * InverseExperimentalData, and the located peptides come back as an InverseRealPeptideDataSet.
 */
package es.pelvefen.ei.sing.dpd.operations.labeling;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.InverseExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.InverseRealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.operations.insilico.LocatePeptidesExperimentalData;

public class LocateInversePeptidesExperimentalData extends LocatePeptidesExperimentalData {
	@Port(
		direction = Direction.INPUT,
		name = "Experimental Data",
		description = "A set of spectra data.",
		allowNull = false,
		order = 3
	)
	public void setExperimentalData(InverseExperimentalData data) {
		// Writes the inherited data field; at port order 3 it comes before the order-4 output
		// port.
		this.data = data;
	}

	@Override
	@Port(
		direction = Direction.OUTPUT,
		order = 4
	)
	public InverseRealPeptideDataSet getRealPeptides() {
		// All locating happens in the parent; wrapping the result tags it as inverse so it can be
		// fed to ports expecting that type.
		return new InverseRealPeptideDataSet(super.getRealPeptides());
	}
}
