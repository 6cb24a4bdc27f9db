/*
 * Transforms spectrum intensities through the shared R engine: the spectrum is loaded into R,
 * transform_intensity_parameters.R runs, each parameter map entry is assigned as an R string
 * variable, transform_intensity.R runs and the result is read back. Afterwards the parameter
 * variables are removed from the R session again.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.transform;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.rawms.ROperation;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.Map;

import org.rosuda.JRI.Rengine;

public class MaldiQuantTransforming implements Transformer, ROperation {
	private static final long serialVersionUID = 7382395556678055741L;
	public static final String METHOD_SQRT = "sqrt";
	public static final String METHOD_LOG = "log";
	public static final String METHOD_LOG_10 = "log10";
	public static final String METHOD_LOG_2 = "log2";

	public static final String METHOD_PARAMETER = "method";

	private final Map<String, String> parameters;

	public MaldiQuantTransforming(Map<String, String> parameters) {

		this.parameters = parameters;

	}

	@Override
	public SpectrumData preprocess(SpectrumData data) {

		RScripts.initializeSpectrum(data);

		RScripts.evalScript("scripts/maldiquant/transform_intensity_parameters.R");

		Rengine engine = RengineFactory.getEngine();
		for (String key : parameters.keySet()) {
			// Escape the value so it stays inside the R string literal
			String value = String.valueOf(parameters.get(key)).replace("\\", "\\\\").replace("\"", "\\\"");
			engine.eval(key + " <- \"" + value + "\"");
		}

		RScripts.evalScript("scripts/maldiquant/transform_intensity.R");

		// The result is read back before the cleanup below, so removing the variables cannot
		// affect it.
		SpectrumData sdToret = RScripts.readPreprocessedSpectrum(data);

		// Removes each parameter variable so it does not linger for later operations sharing the
		// engine; this is reached only when none of the steps above throws.
		for (String key : parameters.keySet()) {
			engine.eval("rm(" + key + ")");
		}

		return sdToret;
	}

}
