package es.pelvefen.ei.sing.datatypes;

import weka.core.neighboursearch.NearestNeighbourSearch;

/**
 * Class that represents the type of algorithm we use to find the k neighbours
 * with a knn classifier 
 *
 */


public class KnnSearchAlgorithm {
	private NearestNeighbourSearch search;

	public KnnSearchAlgorithm(NearestNeighbourSearch search) {
		this.search=search;
	}

	public NearestNeighbourSearch getSearch() {
		return search;
	}
}
