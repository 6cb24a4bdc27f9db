package es.pelvefen.ei.sing.rawms.peackdetection;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.HashMap;

import org.rosuda.JRI.Rengine;

/**
 * Runs MassSpecWavelet peak detection through the embedded R engine. The spectrum is loaded into R
 * and a defaults script is evaluated. Then every map entry is written as an R assignment, and the
 * detection script runs before the processed spectrum is read back.
 */
public class MassSpecWaveletPeakDetection implements PeakDetector{

	private static final long serialVersionUID = -750649392500101101L;

	/**
	 * These constants are R variable names, such as "SNR.Th" and "amp.Th", because preprocess
	 * evaluates "key <- value" for each map entry.
	 */
	public static final String SNR_PARAMETER = "SNR.Th";
	public static final String AMPTH_PARAMETER = "amp.Th";
	public static final String PEAKSCALERANGE_PARAMETER = "peakScaleRange";

	private HashMap<String,Float> parameters;
	
	public MassSpecWaveletPeakDetection(HashMap<String,Float> parameters){
		this.parameters = parameters;
	}
	
	@Override
	public SpectrumData preprocess(SpectrumData data) {
		RScripts.initializeSpectrum(data);
		RScripts.evalScript("scripts/massspecwavelet/peakdetection_parameters.R");
		Rengine engine =  RengineFactory.getEngine();
		// HashMap iteration order is unspecified. That has no effect here, because each key
		// assigns a different variable.
		for (String s:parameters.keySet()){
			engine.eval(s+" <- "+parameters.get(s));
		}
		RScripts.evalScript("scripts/massspecwavelet/peakdetection.R");
		return RScripts.readPreprocessedSpectrum(data);
	}

	

}
