/*
 * Contract for aligners that reduce an array of spectra to a single spectrum; implementations must
 * be serializable.
 */
package es.pelvefen.ei.sing.rawms.alignment;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.io.Serializable;

public interface IntraSampleAligner extends Serializable {

	public SpectrumData preprocess(SpectrumData[] spectra) throws IllegalArgumentException;

}
