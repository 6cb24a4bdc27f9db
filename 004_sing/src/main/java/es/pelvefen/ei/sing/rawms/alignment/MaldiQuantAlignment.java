/*
 * Aligns the spectra of one sample through MALDIquant in the shared R engine and returns a single
 * spectrum. preprocess loads the library and pushes every input into the R list samplesSpectra via
 * initializeSpectra. It then runs the parameter script, applies the map's entries and runs the
 * intra-sample script. The result is read back with the first input spectrum as reference. All
 * state lives in R global variables, so these calls must run in that order.
 */
package es.pelvefen.ei.sing.rawms.alignment;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.r.Util;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.HashMap;

import org.rosuda.JRI.Rengine;

public class MaldiQuantAlignment implements IntraSampleAligner {

	private static final long serialVersionUID = 7382395556678055741L;

	public static final String TOLERANCE_PARAMETER = "tolerance";
	public static final String POP_PARAMETER = "POP";

	private HashMap<String, Float> parameters;

	public MaldiQuantAlignment(HashMap<String, Float> parameters) {
		this.parameters = parameters;
	}

	@Override
	public SpectrumData preprocess(SpectrumData[] data) throws IllegalArgumentException {
		if (data.length == 0)
			throw new IllegalArgumentException("No spectrum to align");

		Rengine engine = RengineFactory.getEngine();

		engine.eval("library(\"MALDIquant\");");

		initializeSpectra(data);

		RScripts.evalScript("scripts/maldiquant/alignment_parameters.R");

		// Each map key becomes an R variable set to its float value, e.g. tolerance <- 0.002.
		// Because this runs after alignment_parameters.R, it replaces any value that script gave
		// the same name.
		for (String s : this.parameters.keySet())
			engine.eval(s + " <- " + this.parameters.get(s));

		RScripts.evalScript("scripts/maldiquant/intra_sample_alignment.R");

		return RScripts.readPreprocessedSpectrum(data[0]);
	}

	/**
	 * Callers must load MALDIquant first, since createMassPeaks comes from it. The list is reset,
	 * then each spectrum is appended in array order. spectrumMasses and spectrumIntensities are
	 * overwritten on every pass.
	 */
	public static void initializeSpectra(SpectrumData[] data) {
		Rengine engine = RengineFactory.getEngine();

		engine.eval("samplesSpectra <- list();");

		for (SpectrumData spectrum : data) {

			Util.createMatrix(spectrum.getIntensities(), "spectrumIntensities");
			Util.createMatrix(spectrum.getMasses(), "spectrumMasses");

			engine.eval("spectrum <- createMassPeaks(spectrumMasses, spectrumIntensities);");
			engine.eval("samplesSpectra <- c(samplesSpectra, spectrum);");
		}
	}
}
