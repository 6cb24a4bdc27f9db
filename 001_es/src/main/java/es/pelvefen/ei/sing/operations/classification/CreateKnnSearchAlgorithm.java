package es.pelvefen.ei.sing.operations.classification;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.KnnSearchAlgorithm;

@Operation(description = "Creates a Knn Search Algorithm")
public class CreateKnnSearchAlgorithm {
	
	private String name;

	@Port(direction = Direction.INPUT, name="Distance Name",order = 1)
	public void setName(String name) {
		
		this.name=name;
	
	}
	
		
	/**
	 * Returns null, and the stored name is not read here.
	 */
	@Port(direction = Direction.OUTPUT,order = 2)
	public KnnSearchAlgorithm create() {
		
		return null;
		
	}
	
	
	
}
