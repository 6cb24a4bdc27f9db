/*
 * Normalization applied across a whole set of experiments at once.
 */
package es.pelvefen.ei.sing.peptideanalysis.normalization;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

public interface InterNormalization {
	void normalize(ExperimentalData[] data);
	
}
