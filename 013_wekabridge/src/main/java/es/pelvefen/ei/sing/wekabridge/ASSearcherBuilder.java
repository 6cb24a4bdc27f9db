/*
 * Factory contract for a Weka attribute search method; building may throw.
 */
package es.pelvefen.ei.sing.wekabridge;

import weka.attributeSelection.ASSearch;

public interface ASSearcherBuilder {
	
	public ASSearch buildSearcher() throws Exception;
}
