package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.rawms.datatypes.UnclassifiedData;
import es.pelvefen.ei.sing.rawms.datatypes.UnclassifiedPreprocessedData;

@Operation(name = "Load Unclassified Preprocessed Data", description = "Loads several strains data. Strains data must be in separated directories.")
public class LoadUnclassifiedPreprocessedData extends LoadUnclassifiedData {

	/**
	 * Runs the parent load, including threshold and percentage scaling, then rewraps its id and
	 * experimental data as preprocessed data.
	 */
	@Override
	@Port(order = 1000, direction = Direction.OUTPUT)
	public UnclassifiedPreprocessedData load() throws PAException {
		UnclassifiedData data = super.load();
		return new UnclassifiedPreprocessedData(data.getId(), data.getExperimentalData());
	}
}
