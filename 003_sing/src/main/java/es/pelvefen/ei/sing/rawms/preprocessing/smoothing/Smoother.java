/*
 * Adds no members to Preprocessable; clipboard clearing keeps items of this type.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.smoothing;

import es.pelvefen.ei.sing.rawms.preprocessing.Preprocessable;

public interface Smoother extends Preprocessable {
}
