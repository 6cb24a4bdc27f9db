/*
 * Runs the inherited per-sample directory loading and returns its samples as a non-aligned peak
 * list under the same identifier.
 */
package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledData;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledPeakList;

/**
 * Operation for loading unlabeled peak lists. 
 * All information loaded is not aligned 
 */
@Operation(name = "Load Unlabeled Peak List", description = "Loads several samples in one Unlabeled Peak List. Samples must be separated in directories.")
public class LoadUnlabeledPeakList extends LoadUnlabeledData {

	public LoadUnlabeledPeakList() {
		
	}
	/**
	 * The empty override ignores the extensions input, so only files accepted by the inherited
	 * default csv filter are read from each sample folder.
	 */
	@Override
	public void setStrainFileExtensions(String fileExtensions) {}

    @Port(direction = Direction.OUTPUT, order = 1000)
	@Override
	public UnlabeledPeakList load() throws PAException {
		System.err.println("THIS");
		// Any PAException for an empty result, or IllegalArgumentException for an unreadable
		// directory, propagates from here unchanged.
		UnlabeledData data = super.load();
		// Only the id and experimental data are carried over into the peak list type.
		return new UnlabeledPeakList(data.getId(), data.getExperimentalData());
	}
}
