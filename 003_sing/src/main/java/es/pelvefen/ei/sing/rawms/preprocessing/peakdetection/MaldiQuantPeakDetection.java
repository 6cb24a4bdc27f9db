/*
 * Detects peaks with MaldiQuant R scripts. After the spectrum is staged, a parameters script runs
 * and the numeric map entries override its variables. The detection script's output is then read
 * back as the resulting spectrum.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.peakdetection;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.rawms.ROperation;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.HashMap;

import org.rosuda.JRI.Rengine;

/**
 * Implementation of peak detection using MaldiQuant R library.
 *
 *
 */
public class MaldiQuantPeakDetection implements PeakDetector, ROperation{

	private static final long serialVersionUID = 7382395556678055741L;
	
	//Parameters
	public static final String SNR_PARAMETER = "SNR";
	public static final String HALF_WINDOW_SIZE_PARAMETER = "halfWindowSize";

	/**
	 * Keys are used verbatim as R variable names.
	 */
	private HashMap<String,Float> parameters;
	
	public MaldiQuantPeakDetection(HashMap<String,Float> parameters) {
		this.parameters = parameters;
	}
	
	@Override
	public SpectrumData preprocess(SpectrumData data) {
		RScripts.initializeSpectrum(data);
		//Assign parameters
		RScripts.evalScript("scripts/maldiquant/peakdetection_parameters.R");
		
		Rengine eng = RengineFactory.getEngine();
		
		for(String key : parameters.keySet()){
			// Values are written unquoted, so they reach R as numbers; for example, SNR 3.0 gives
			// SNR <- 3.0.
			eng.eval(key +" <- " + parameters.get(key));
		}

		RScripts.evalScript("scripts/maldiquant/peakdetection.R");
		return RScripts.readPreprocessedSpectrum(data);
	}

}
