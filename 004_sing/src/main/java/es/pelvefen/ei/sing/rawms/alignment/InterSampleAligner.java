/*
 * Contract for aligners that take an array of spectra and return an array of spectra;
 * implementations must be serializable.
 */
package es.pelvefen.ei.sing.rawms.alignment;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.io.Serializable;

public interface InterSampleAligner extends Serializable {

	public SpectrumData[] preprocess(SpectrumData[] spectra) throws IllegalArgumentException;

}
