package es.pelvefen.ei.sing.rawms.normalization;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.HashMap;

/**
 * Normalizes a spectrum by running a MaldiQuant R script; the parameters map is stored but not
 * read by preprocess.
 */
public class MaldiQuantNormalization implements Normalizer {
	
	private static final long serialVersionUID = 7382395556678055741L;

	private HashMap<String, String> parameters;
	
	public MaldiQuantNormalization (HashMap<String, String> parameters) {
		this.parameters = parameters;
	}

	/**
	 * Actual preprocesing (normalizing) of the spectrum.
	 * @param data the SpectrumData object to be normalized
	 * @return the normalized SpectrumData object
	 */
	@Override
	public SpectrumData preprocess(SpectrumData data) {
		//call normalization through .R
		RScripts.initializeSpectrum(data);
		// The R script works on the spectrum loaded by initializeSpectrum and its result is read
		// back afterwards, so these three calls must stay in this order.
		RScripts.evalScript("scripts/maldiquant/normalization.R");
		return RScripts.readPreprocessedSpectrum(data);
	}

	
}
