/*
 * Contract for a serializable step that aligns a batch of spectra and returns an array of aligned
 * spectra.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.alignment;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.io.Serializable;

public interface SampleAligner extends Serializable {

	public SpectrumData[] preprocess(SpectrumData[] data) throws IllegalArgumentException;
    
}
