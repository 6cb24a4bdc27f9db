/*
 * Marker type that puts normalizers among the Preprocessable steps without adding members.
 */
package es.pelvefen.ei.sing.rawms.normalization;

import es.pelvefen.ei.sing.rawms.Preprocessable;

public interface Normalizer extends Preprocessable {
	
}
