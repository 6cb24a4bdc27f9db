/*
 * Serializable factory contract that yields a classifier wrapped in ClassifierAdapter; building
 * may throw any exception.
 */
package es.pelvefen.ei.sing.wekabridge;

import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

public interface ClassifierBuilder extends Serializable {
	
	public ClassifierAdapter buildClassifier() throws Exception;
}
