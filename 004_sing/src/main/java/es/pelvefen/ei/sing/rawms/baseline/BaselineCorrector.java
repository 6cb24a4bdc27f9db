/*
 * Groups the preprocessing steps that perform baseline correction under one type, adding no
 * members to Preprocessable.
 */
package es.pelvefen.ei.sing.rawms.baseline;

import es.pelvefen.ei.sing.rawms.Preprocessable;

public interface BaselineCorrector extends Preprocessable {

}
