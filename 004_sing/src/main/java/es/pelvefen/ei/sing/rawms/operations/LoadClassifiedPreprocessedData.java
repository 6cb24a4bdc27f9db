package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.bi.operations.data.LoadClassifiedData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.rawms.datatypes.ClassifiedPreprocessedData;

@Operation(name = "Load Classified Preprocessed Data", description = "Loads several preprocessed strains data of the same class. Strains data must be in separated directories.")
public class LoadClassifiedPreprocessedData extends LoadClassifiedData {

	/**
	 * Reuses the parent loading and rewraps its id, class name and experimental data as
	 * preprocessed data. The same directory layout then yields the more specific type.
	 */
	@Override
	@Port(order = 1000, direction = Direction.OUTPUT)
	public ClassifiedPreprocessedData load() throws PAException {
		ClassifiedData data = super.load();
		return new ClassifiedPreprocessedData(data.getId(), data.getClassName(), data.getExperimentalData());
	}
}
