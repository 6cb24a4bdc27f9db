/*
 * Smooths a spectrum through R. The spectrum is first loaded into the R session, then a fixed
 * MaldiQuant smoothing script runs on it. The result is read back from R as the returned
 * SpectrumData.
 */
package es.pelvefen.ei.sing.rawms.smoothing;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.HashMap;

public class MaldiQuantSmoothing implements Smoother {

	private static final long serialVersionUID = 7382395556678055741L;
	
	public static final String METHOD_MOVING_AVG = "movingavg";
	public static final String METHOD_PARAMETER = "method";
	private HashMap<String, String> parameters;

	public MaldiQuantSmoothing(HashMap<String, String> parameters) {
		this.parameters = parameters;
	}

	@Override
	public SpectrumData preprocess(SpectrumData data) {
		// The script works on whatever spectrum was loaded last, so the load must come before the
		// script runs.
		RScripts.initializeSpectrum(data);
		RScripts.evalScript("scripts/maldiquant/smoothing.R");
		return RScripts.readPreprocessedSpectrum(data);
	}

}
