/*
 * Runs the inherited per-sample directory loading and rewraps its result as an aligned peak list,
 * keeping the same identifier and per-sample experimental data.
 */
package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledData;

/**
 * Operation for loading unlabeled peak lists. 
 * All information loaded is aligned 
 */
@Operation(name = "Load Unlabeled Aligned Peak List", description = "Loads several aligned samples in one Unlabeled Matched Peak List. Samples must be separated in directories.")
public class LoadUnlabeledAlignedPeakList extends LoadUnlabeledData{

	public LoadUnlabeledAlignedPeakList() {}

	/**
	 * Overridden with an empty body, so any value given for this port is dropped and the file
	 * filter keeps the inherited default extension list of csv only.
	 */
	@Override
	public void setStrainFileExtensions(String fileExtensions) {}

    @Port(direction = Direction.OUTPUT, order = 1000)
	@Override
	public UnlabeledAlignedPeakList load() throws PAException {
		// The parent validates the directory, loads each readable subdirectory as one sample,
		// applies the percentage division, and throws PAException if no sample yields spectra.
		UnlabeledData data = super.load();
		return new UnlabeledAlignedPeakList(data.getId(), data.getExperimentalData());
	}
}
