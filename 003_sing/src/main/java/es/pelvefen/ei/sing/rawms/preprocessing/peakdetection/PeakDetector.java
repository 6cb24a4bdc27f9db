/*
 * Marker type for peak-detection steps sharing the Preprocessable contract.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.peakdetection;

import es.pelvefen.ei.sing.rawms.preprocessing.Preprocessable;

public interface PeakDetector extends Preprocessable{
	
}
