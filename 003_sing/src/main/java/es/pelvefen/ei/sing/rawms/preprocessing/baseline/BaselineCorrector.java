/*
 * Marker type grouping baseline-correction steps under the Preprocessable contract.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.baseline;

import es.pelvefen.ei.sing.rawms.preprocessing.Preprocessable;

public interface BaselineCorrector extends Preprocessable{
	
}
