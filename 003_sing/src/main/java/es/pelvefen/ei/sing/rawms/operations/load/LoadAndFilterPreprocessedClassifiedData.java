/*
 * Loads classified data through the inherited loader and re-wraps the result as a LabeledPeakList.
 */
package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.data.LoadAndFilterClassifiedData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledPeakList;

@Operation(
	name = "Load Classified Data",
	description = "Loads several strains bacteriaData of the same class. Strains data must be in separated directories."
)
public class LoadAndFilterPreprocessedClassifiedData extends LoadAndFilterClassifiedData {

	@Override
	@Port(direction=Direction.OUTPUT, order = 1000)
	public LabeledPeakList load() throws PAException {
		// The inherited load does the reading and filtering. Only its id, class name and
		// experimental data are carried into the LabeledPeakList, which the narrower return type
		// exposes as the output port.
		LabeledData data = super.load();
		return new LabeledPeakList(data.getId(), data.getClassName(), data.getExperimentalData());
	}
	
}
