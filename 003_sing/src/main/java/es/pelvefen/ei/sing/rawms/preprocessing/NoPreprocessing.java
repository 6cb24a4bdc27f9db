/*
 * Passes spectra through any preprocessing stage unchanged. It implements all six stage interfaces
 * (baseline correction, smoothing, peak detection, transform, normalization and filtering), so one
 * instance can fill any of those slots.
 */
package es.pelvefen.ei.sing.rawms.preprocessing;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.rawms.preprocessing.baseline.BaselineCorrector;
import es.pelvefen.ei.sing.rawms.preprocessing.filtering.PeakFilter;
import es.pelvefen.ei.sing.rawms.preprocessing.normalization.Normalizer;
import es.pelvefen.ei.sing.rawms.preprocessing.peakdetection.PeakDetector;
import es.pelvefen.ei.sing.rawms.preprocessing.smoothing.Smoother;
import es.pelvefen.ei.sing.rawms.preprocessing.transform.Transformer;

public class NoPreprocessing implements BaselineCorrector, Smoother, PeakDetector, Transformer, Normalizer, PeakFilter {

    private static final long serialVersionUID = 1996521412026296469L;

    /* (non-Javadoc)
     * @see es.pelvefen.ei.sing.rawms.preprocessing.Preprocessable#preprocess(es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData)
     */
    @Override
    public SpectrumData preprocess(SpectrumData data) {
        // Returns the very object it received rather than a copy, so later changes made through
        // either reference affect both.
        return data;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        String toret = "";

        // Ends with the platform line separator, so several stage descriptions can be concatenated
        // one per line.
        toret += "#No preprocessing" + System.getProperty("line.separator");
        
        return toret;
    }

}
