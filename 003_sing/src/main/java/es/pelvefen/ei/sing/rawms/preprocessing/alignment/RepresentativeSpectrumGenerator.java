/*
 * Contract for combining several spectra into one summary spectrum; POP is the shared parameter
 * key.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.alignment;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.io.Serializable;

public interface RepresentativeSpectrumGenerator extends Serializable {

    public static final String POP_PARAMETER = "POP";
    
	public SpectrumData preprocess(SpectrumData[] data);
    
}
