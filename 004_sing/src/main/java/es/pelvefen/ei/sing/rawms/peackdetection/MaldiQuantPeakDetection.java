/*
 * Runs MaldiQuant peak detection on a spectrum through the embedded R engine. The spectrum is
 * loaded into R and a parameter script runs. Then each stored map entry is assigned as an R
 * variable, and the detection script runs before the result is read back as a new spectrum.
 */
package es.pelvefen.ei.sing.rawms.peackdetection;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.HashMap;

import org.rosuda.JRI.Rengine;

public class MaldiQuantPeakDetection implements PeakDetector{

	
	
	private static final long serialVersionUID = 7382395556678055741L;
	

	public static final String SNR_PARAMETER = "SNR";
	public static final String HALF_WINDOW_SIZE_PARAMETER = "halfWindowSize";
	
	
	private HashMap<String,Float> parameters;
	
	public MaldiQuantPeakDetection(HashMap<String,Float> parameters){
		this.parameters =parameters;
	}
	
	@Override
	public SpectrumData preprocess(SpectrumData data) {
		RScripts.initializeSpectrum(data);
		RScripts.evalScript("scripts/maldiquant/peakdetection_parameters.R");
		Rengine engine =  RengineFactory.getEngine();
		// This loop runs after the parameters script, so it replaces any variable of the same name
		// set there. An entry ("SNR", 6f) is evaluated as "SNR <- 6.0", since Float.toString gives
		// "6.0".
		for (String s:parameters.keySet()){
			engine.eval(s+" <- "+parameters.get(s));
		}
		RScripts.evalScript("scripts/maldiquant/peakdetection.R");
		return RScripts.readPreprocessedSpectrum(data);
	}



	

}
