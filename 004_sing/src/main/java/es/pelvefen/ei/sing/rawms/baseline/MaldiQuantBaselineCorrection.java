package es.pelvefen.ei.sing.rawms.baseline;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.HashMap;

import org.rosuda.JRI.Rengine;

/**
 * MaldiQuant
 * 
 * Implementation of baseline correction methods. The parameters are passed
 * as R variables to the scripts/maldiquant/baselinecorrection.R script, which
 * selects the baseline estimation method.
 * 
 */
public class MaldiQuantBaselineCorrection implements BaselineCorrector {
	private static final long serialVersionUID = 7382395556678055741L;

	public final static String METHOD_SNIP = "SNIP";
	public final static String METHOD_CONVEX_HULL = "ConvexHull";
	public final static String METHOD_MEDIAN = "Median";
	public final static String METHOD_AUTO = "Automatic";
	
	/**
	 * Name of the R variable that the baseline correction script reads to choose the estimation
	 * method.
	 */
	public final static String METHOD_PARAMETER = "method";
	
	private HashMap<String, String> parameters;

	public MaldiQuantBaselineCorrection(HashMap<String, String> parameters) {
		this.parameters = parameters;
	}
	
	public SpectrumData preprocess(SpectrumData numbers) {
		
		//Initialize spectrum in R
		RScripts.initializeSpectrum(numbers);	
		
		//Initialize parameters in R
		Rengine engine = RengineFactory.getEngine();
		for (String key : parameters.keySet()) {
			// Each entry becomes an R string variable named by its key, e.g. method <- "SNIP".
			engine.eval(key + " <- \"" + parameters.get(key) + "\"");
		}
		//Call R Script
		RScripts.evalScript("scripts/maldiquant/baselinecorrection.R");
		
		// Read the result before the variables are removed; removing them keeps a later run that
		// omits a key, as Automatic does, from seeing a stale value.
		SpectrumData sdToret = RScripts.readPreprocessedSpectrum(numbers);
		
		//Delete parameters
		for (String key : parameters.keySet()) 
			engine.eval("rm(" + key + ")");
		
		return sdToret;
	}
	
	

}
