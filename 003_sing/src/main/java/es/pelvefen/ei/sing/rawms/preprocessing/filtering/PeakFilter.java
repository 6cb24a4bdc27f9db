/*
 * Marker type for peak-filtering steps sharing the Preprocessable contract.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.filtering;

import es.pelvefen.ei.sing.rawms.preprocessing.Preprocessable;

public interface PeakFilter extends Preprocessable{
	
}
