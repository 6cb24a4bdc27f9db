/*
 * Pass-through detector: preprocess returns the same spectrum instance, unchanged.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.peakdetection;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

public class ToPeakListPeakDetection implements PeakDetector  {

	private static final long serialVersionUID = 1L;

	@Override
	public SpectrumData preprocess(SpectrumData data) {
		
		return data;
	}

}
