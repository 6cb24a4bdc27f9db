/*
 * Aligns many spectra together through MALDIquant in the shared R engine and returns one spectrum
 * per input, in input order. It reuses MaldiQuantAlignment.initializeSpectra and the same
 * parameter step, then runs the inter-sample script and reads each result back.
 */
package es.pelvefen.ei.sing.rawms.alignment;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.r.Util;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.HashMap;

import org.rosuda.JRI.Rengine;

public class MaldiQuantGlobalAlignment implements InterSampleAligner {

	public static final String TOLERANCE_PARAMETER = "tolerance";
	public static final String POP_PARAMETER = "POP";
	private HashMap<String, Float> parameters;

	private static final long serialVersionUID = 1L;

	public MaldiQuantGlobalAlignment(HashMap<String, Float> parameters) {
		this.parameters = parameters;
	}

	@Override
	public SpectrumData[] preprocess(SpectrumData[] data) {
		SpectrumData[] toret = new SpectrumData[data.length];
		Rengine engine = RengineFactory.getEngine();

		engine.eval("library(\"MALDIquant\");");

		MaldiQuantAlignment.initializeSpectra(data);

		RScripts.evalScript("scripts/maldiquant/alignment_parameters.R");

		for (String s : this.parameters.keySet())
			engine.eval(s + " <- " + this.parameters.get(s));

		RScripts.evalScript("scripts/maldiquant/inter_sample_alignment.R");
		for (int i = 0; i < data.length; i++) {
			// R lists are 1-based, so binnedPeaks[[i+1]] is taken as the aligned peaks of data[i].
			// The masses come from that result, while spectrumIntensities is rebuilt from the
			// input's own intensities; both are set just before spectrum i is read.
			engine.eval(" spectrumMasses <- as.double(mass(binnedPeaks[[" + String.valueOf(i + 1) + "]]))");

			Util.createMatrix(data[i].getIntensities(), "spectrumIntensities");
			toret[i] = RScripts.readPreprocessedSpectrum(data[i]);
		}

		return toret;
	}
}
