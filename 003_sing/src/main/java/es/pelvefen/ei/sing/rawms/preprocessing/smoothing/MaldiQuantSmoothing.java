/*
 * Smooths a spectrum through the shared R engine in a fixed order: the spectrum is loaded into R,
 * smoothing_parameters.R runs, each parameter map entry is assigned as an R string variable,
 * smoothing.R runs, and the processed spectrum is read back. The map is stored by reference, so
 * later changes to it affect the next call.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.smoothing;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.rawms.ROperation;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.Map;

import org.rosuda.JRI.Rengine;

public class MaldiQuantSmoothing implements Smoother, ROperation {
	private static final long serialVersionUID = 7382395556678055741L;
	public static final String METHOD_MOVING_AVG = "MovingAverage";
	public static final String METHOD_SAVITZKY_GOLAY = "SavitzkyGolay";
	public static final String METHOD_PARAMETER = "method";
	private final Map<String, String> parameters;

	public MaldiQuantSmoothing(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	@Override
	public SpectrumData preprocess(SpectrumData data) {

		RScripts.initializeSpectrum(data);

		RScripts.evalScript("scripts/maldiquant/smoothing_parameters.R");

		Rengine engine = RengineFactory.getEngine();
		// Runs after smoothing_parameters.R and before smoothing.R, so the values exist in R when
		// smoothing.R runs; each key is used as an R variable name as it stands, so keys must be
		// valid R names.
		for (String key : parameters.keySet()) {
			// Escape the value so it stays inside the R string literal
			String value = String.valueOf(parameters.get(key)).replace("\\", "\\\\").replace("\"", "\\\"");
			engine.eval(key + " <- \"" + value + "\"");
		}

		RScripts.evalScript("scripts/maldiquant/smoothing.R");

		return RScripts.readPreprocessedSpectrum(data);
	}
	

}
