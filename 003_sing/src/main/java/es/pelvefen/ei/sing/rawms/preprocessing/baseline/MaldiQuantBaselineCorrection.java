/*
 * Corrects a spectrum's baseline by running an R script on the engine from RengineFactory. The
 * spectrum is staged through RScripts first. Each map entry is then defined as an R variable and
 * the script runs. The corrected spectrum is read back, and only after that are those variables
 * removed from the workspace.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.baseline;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.rawms.ROperation;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.Map;

import org.rosuda.JRI.Rengine;

/**
 * 
 * It makes use of the MALDIquant library implementation.
 *
 */
public class MaldiQuantBaselineCorrection  implements BaselineCorrector, ROperation{

	private static final long serialVersionUID = 7382395556678055741L;

	//Parameters
	
	public static final String METHOD_SNIP = "SNIP";
	public static final String METHOD_CONVEX_HULL = "ConvexHull";
	public static final String METHOD_MEDIAN = "median";
	public static final String METHOD_TOP_HAT = "TopHat";
	
	/**
	 * Map key for choosing one of the METHOD_ values; it becomes the R variable named method.
	 */
	public static final String METHOD_PARAMETER = "method";
	
	
	private final Map<String,String> parameters;
	
	public MaldiQuantBaselineCorrection(Map<String,String> parameters) {
		this.parameters = parameters;
	}
	
	@Override
	public SpectrumData preprocess(SpectrumData data) {
		RScripts.initializeSpectrum(data);
		//Assign parameters
		Rengine eng = RengineFactory.getEngine();
		
		for(String key : parameters.keySet()){
			// Values are quoted, so each one reaches R as a character string; for example, method
			// mapped to SNIP evaluates method <- "SNIP".
			eng.eval(key +" <- \"" + parameters.get(key)+"\"");
		}

		RScripts.evalScript("scripts/maldiquant/baselinecorrection.R");
		
		SpectrumData sdToret =  RScripts.readPreprocessedSpectrum(data);
		
		//Remove parameter from workspace
		for(String key : parameters.keySet()){
			// The variables are dropped only after the result is read, so they stay defined while
			// the script and the read-back run.
			eng.eval("rm(" +key +")");
		}
		
		return sdToret;
	}
	
}
