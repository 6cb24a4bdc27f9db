package es.pelvefen.ei.sing.rawms;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.io.Serializable;

/**
 * Implementations are Serializable so they can be stored along with the data they describe.
 */
public interface Preprocessable extends Serializable {
    
    /**********************************************************************
     * Preprocesses the given spectrum.
     * @param input Spectrum to be preprocessed
     * @return Preprocessed spectrum
     **********************************************************************/
    public SpectrumData preprocess(SpectrumData input);
}
