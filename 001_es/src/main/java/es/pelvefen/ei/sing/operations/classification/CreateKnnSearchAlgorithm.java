/*
 * An operation that turns a distance name into a Weka linear nearest-neighbour search, wrapped in
 * a KnnSearchAlgorithm that CreateKnn accepts as its optional search input.
 */
package es.pelvefen.ei.sing.operations.classification;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.KnnSearchAlgorithm;

import weka.core.DistanceFunction;
import weka.core.Utils;
import weka.core.neighboursearch.LinearNNSearch;
import weka.core.neighboursearch.NearestNeighbourSearch;

@Operation(description = "Creates a Knn Search Algorithm")
public class CreateKnnSearchAlgorithm {
	
	private String name;

	@Port(direction = Direction.INPUT, name="Distance Name",order = 1)
	public void setName(String name) {
		
		this.name=name;
	
	}
	
		
	@Port(direction = Direction.OUTPUT,order = 2)
	public KnnSearchAlgorithm create() throws Exception {
		
		// The name picks Weka's distance function, so "Manhattan" gives weka.core.ManhattanDistance.
		NearestNeighbourSearch search=new LinearNNSearch();
		// Utils.forName throws if no class of that name exists or it is not a DistanceFunction.
		// create passes the exception on, so a misspelt name fails the operation. A null name
		// produces the lookup "weka.core.nullDistance".
		search.setDistanceFunction((DistanceFunction) Utils.forName(DistanceFunction.class, "weka.core."+name+"Distance", null));
		return new KnnSearchAlgorithm(search);
		
	}
	
	
	
}
