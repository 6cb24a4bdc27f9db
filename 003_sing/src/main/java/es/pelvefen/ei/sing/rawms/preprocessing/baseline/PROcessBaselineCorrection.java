/*
 * Baseline-correction step backed by RScripts helpers: preprocess stages the spectrum with
 * initializeSpectrum and then returns what readPreprocessedSpectrum yields.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.baseline;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.rawms.ROperation;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.HashMap;

public class PROcessBaselineCorrection  implements BaselineCorrector, ROperation{

	private static final long serialVersionUID = 7382395556678055741L;

	//Parameters
	
	public static final String METHOD_SNIP = "SNIP";
	public static final String METHOD_CONVEX_HULL = "ConvexHull";
	public static final String METHOD_MEDIAN = "Median";  
	public static final String METHOD_AUTO = "Automatic";
	
	/**
	 * Map key under which one of the METHOD_ values above is stored.
	 */
	public static final String METHOD_PARAMETER = "method";
	
	
	private HashMap<String,String> parameters;
	
	public PROcessBaselineCorrection(HashMap<String,String> parameters) {
		this.parameters = parameters;
	}
	
	@Override
	public SpectrumData preprocess(SpectrumData data) {
		RScripts.initializeSpectrum(data);
		return RScripts.readPreprocessedSpectrum(data);
	}
	
}
