/*
 * Normalization applied in place to one list of peaks.
 */
package es.pelvefen.ei.sing.peptideanalysis.normalization;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.List;

public interface IntraNormalization {
	void normalize(List<IPeak> peaks);
	
}
