/*
 * Marker interface that puts smoothing steps under the Preprocessable contract.
 */
package es.pelvefen.ei.sing.rawms.smoothing;

import es.pelvefen.ei.sing.rawms.Preprocessable;

public interface Smoother extends Preprocessable{

}
