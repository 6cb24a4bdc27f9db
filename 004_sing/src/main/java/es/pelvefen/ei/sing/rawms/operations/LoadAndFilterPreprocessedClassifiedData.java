/*
 * Loads classified data through the inherited loader and rewraps it as ClassifiedPreprocessedData,
 * so later operations receive the preprocessed type.
 */
package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.bi.operations.data.LoadAndFilterClassifiedData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.rawms.datatypes.ClassifiedPreprocessedData;

@Operation(name = "Load Classified Data", description = "Loads several strains bacteriaData of the same class. Strains data must be in separated directories.")
public class LoadAndFilterPreprocessedClassifiedData extends LoadAndFilterClassifiedData{
	
	@Override
	@Port(direction = Direction.OUTPUT, order = 1000)
	public ClassifiedPreprocessedData load() throws PAException{
		ClassifiedData data = super.load();
		// The new object is built from the loaded data's id, class name and experimental data, so
		// nothing is reloaded or changed.
		return new ClassifiedPreprocessedData(data.getId(), data.getClassName(), data.getExperimentalData());
	}

}
