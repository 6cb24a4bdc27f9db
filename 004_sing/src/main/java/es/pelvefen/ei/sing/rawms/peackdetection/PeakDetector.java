/*
 * Groups peak detectors under Preprocessable without adding any methods.
 */
package es.pelvefen.ei.sing.rawms.peackdetection;

import es.pelvefen.ei.sing.rawms.Preprocessable;

public interface PeakDetector extends Preprocessable{

}
