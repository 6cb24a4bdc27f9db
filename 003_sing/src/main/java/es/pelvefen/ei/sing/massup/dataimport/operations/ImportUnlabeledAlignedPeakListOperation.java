/*
 * Produces an aligned unlabeled peak list by running the parent's unlabeled import and rewrapping
 * its id and experimental data.
 */
package es.pelvefen.ei.sing.massup.dataimport.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledPeakList;

public class ImportUnlabeledAlignedPeakListOperation extends ImportUnlabeledPeakListOperation{
	

	// Not an output port here; importData2 produces this operation's result
	@Override
	public UnlabeledPeakList importData() {
		// Returning null keeps this override from doing any loading; the inherited logic is
		// reached only through super in importData2.
		return null;
		}

	
	
	
	@Port(direction = Direction.OUTPUT, order = 300)
	public UnlabeledAlignedPeakList importData2() throws PAException {
		UnlabeledPeakList data = super.importData();
		UnlabeledAlignedPeakList toret = new UnlabeledAlignedPeakList(data.getId(), data.getExperimentalData());
		return toret;
	}

}
