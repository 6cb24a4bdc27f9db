/*
 * Normalises a spectrum's intensities with MaldiQuant R scripts. The spectrum is staged through
 * RScripts, and a parameters script sets defaults. The caller's map entries are then assigned on
 * top as quoted strings. Finally the normalization script runs and its output is read back as the
 * result.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.normalization;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.rawms.ROperation;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.Map;

import org.rosuda.JRI.Rengine;

public class MaldiQuantNormalization  implements Normalizer, ROperation{

	private static final long serialVersionUID = 7382395556678055741L;

	//Parameters
	
	public static final String METHOD_TIC = "TIC";
	public static final String METHOD_PQN = "PQN";
	public static final String METHOD_MEDIAN = "median";
	
	public static final String METHOD_PARAMETER = "method";
	
	
	private final Map<String,String> parameters;
	
	public MaldiQuantNormalization(Map<String,String> parameters) {
		this.parameters = parameters;
	}
	
	@Override
	public SpectrumData preprocess(SpectrumData data) {
		RScripts.initializeSpectrum(data);
		//Assign parameters
		RScripts.evalScript("scripts/maldiquant/normalization_parameters.R");
		
		Rengine eng = RengineFactory.getEngine();
		
		for(String key : parameters.keySet()){
			eng.eval(key +" <- \"" + parameters.get(key)+"\"");
		}

		RScripts.evalScript("scripts/maldiquant/normalization.R");
		return RScripts.readPreprocessedSpectrum(data);
	}
	
}
