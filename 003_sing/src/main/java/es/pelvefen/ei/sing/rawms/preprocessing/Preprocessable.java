/*
 * Contract for one serializable step that maps a spectrum to its preprocessed form.
 */
package es.pelvefen.ei.sing.rawms.preprocessing;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.io.Serializable;

public interface Preprocessable extends Serializable {

    public SpectrumData preprocess(SpectrumData data);
}
