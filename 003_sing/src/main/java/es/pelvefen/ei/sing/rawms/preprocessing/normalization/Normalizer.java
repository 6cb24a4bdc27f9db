/*
 * Marker type for normalisation steps sharing the Preprocessable contract.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.normalization;

import es.pelvefen.ei.sing.rawms.preprocessing.Preprocessable;

public interface Normalizer extends Preprocessable{
	
}
