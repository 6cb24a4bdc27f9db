/*
 * Adds no members to Preprocessable; clipboard clearing keeps items of this type.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.transform;

import es.pelvefen.ei.sing.rawms.preprocessing.Preprocessable;

public interface Transformer extends Preprocessable {

}
