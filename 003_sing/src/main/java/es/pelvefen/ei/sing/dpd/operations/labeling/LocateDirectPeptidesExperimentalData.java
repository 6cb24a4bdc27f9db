/*
 * Narrows the parent peptide locator to direct labeling. Its input port accepts only
 * DirectExperimentalData, and its output is rewrapped as a DirectRealPeptideDataSet.
 */
package es.pelvefen.ei.sing.dpd.operations.labeling;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.DirectExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.DirectRealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.operations.insilico.LocatePeptidesExperimentalData;

public class LocateDirectPeptidesExperimentalData extends LocatePeptidesExperimentalData {
	@Port(
		direction = Direction.INPUT,
		name = "Experimental Data",
		description = "A set of spectra data.",
		allowNull = false,
		order = 3
	)
	public void setExperimentalData(DirectExperimentalData data) {
		// Stores into the inherited data field; this input port has order 3, so it precedes the
		// output port at order 4.
		this.data = data;
	}

	@Override
	@Port(
		direction = Direction.OUTPUT,
		order = 4
	)
	public DirectRealPeptideDataSet getRealPeptides() {
		// The parent does the locating; the result is wrapped only to mark it as direct for typed
		// downstream ports.
		return new DirectRealPeptideDataSet(super.getRealPeptides());
	}
}
