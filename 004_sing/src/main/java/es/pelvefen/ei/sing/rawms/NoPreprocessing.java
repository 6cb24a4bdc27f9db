/*
 * Identity step that fills any of the five preprocessing roles (baseline, smoothing, peak
 * detection, transform, normalization), so a pipeline stage can be left in place yet change
 * nothing.
 */
package es.pelvefen.ei.sing.rawms;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.rawms.baseline.BaselineCorrector;
import es.pelvefen.ei.sing.rawms.normalization.Normalizer;
import es.pelvefen.ei.sing.rawms.peackdetection.PeakDetector;
import es.pelvefen.ei.sing.rawms.smoothing.Smoother;
import es.pelvefen.ei.sing.rawms.transform.Transformer;

public class NoPreprocessing implements BaselineCorrector,
		Smoother, PeakDetector, Transformer, Normalizer {

    private static final long serialVersionUID = 1996521412026296469L;

    public SpectrumData preprocess(SpectrumData data) {
	// Returns the same spectrum object, neither copied nor altered.
	return data;
    }

    public String toString() {
	String toret = "";
	// Yields a single "#No preprocessing" line ended by the platform line separator.
	toret = toret + "#No preprocessing"
		+ System.getProperty("line.separator");
	return toret;
    }
}
