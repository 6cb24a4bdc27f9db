package es.pelvefen.ei.sing.datatypes;

/**
 * Class that represents the type of algorithm we use to find the k neighbours
 * with a knn classifier 
 *
 */


public class KnnSearchAlgorithm {
	 

}
