/*
 * Transforms spectrum intensities through R. The spectrum is loaded into R and a parameter script
 * is run. Each entry of the parameter map is then assigned as an R variable before the transform
 * script runs and the result is read back. Those variables are removed again afterwards.
 */
package es.pelvefen.ei.sing.rawms.transform;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.HashMap;

import org.rosuda.JRI.Rengine;

public class MaldiQuantTransforming implements Transformer {

	private static final long serialVersionUID = 7382395556678055741L;
	
	public static final String METHOD_SQRT = "sqrt";
	public static final String METHOD_LOG = "log";
	public static final String METHOD_LOG_10 = "log10";
	public static final String METHOD_PARAMETER = "method";
	private HashMap<String, String> parameters;

	public MaldiQuantTransforming(HashMap<String, String> parameters) {
		this.parameters = parameters;
	}

	@Override
	public SpectrumData preprocess(SpectrumData data) {
		RScripts.initializeSpectrum(data);
		// The map's assignments come after this script, so for any variable both define, the map's
		// value is the one the transform script sees.
		RScripts.evalScript("scripts/maldiquant/transform_intensity_parameters.R");
		Rengine engine = RengineFactory.getEngine();
		// Each value is pasted unquoted as R source. For example, "method" mapped to "sqrt"
		// evaluates `method <- sqrt`, which binds R's sqrt function.
		for (String s : parameters.keySet()) {
			engine.eval(s + " <- " + parameters.get(s));
		}
		RScripts.evalScript("scripts/maldiquant/transform_intensity.R");
		SpectrumData sdToret = RScripts.readPreprocessedSpectrum(data);
		// Deletes the variables only after the result has been read, so later scripts on this
		// engine do not find them.
		for (String s : parameters.keySet()) {
			engine.eval("rm(" + s + ")");
		}
		return sdToret;
	}

}
