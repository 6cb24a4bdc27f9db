/*
 * Marker interface that puts intensity transforms under the Preprocessable contract.
 */
package es.pelvefen.ei.sing.rawms.transform;

import es.pelvefen.ei.sing.rawms.Preprocessable;

public interface Transformer extends Preprocessable {
	
}
