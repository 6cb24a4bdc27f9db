/*
 * Detects peaks with MassSpecWavelet R scripts, in the same order as the MaldiQuant detector. The
 * spectrum is staged, the parameters script runs, and the numeric map entries are assigned over
 * it. Then peakdetection.R runs and its result is read back.
 */
package es.pelvefen.ei.sing.rawms.preprocessing.peakdetection;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.rawms.ROperation;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.HashMap;

import org.rosuda.JRI.Rengine;

/**
 * Implementation of peak detection using MassSpecWavelet R library.
 *
 *
 */
public class MassSpecWaveletPeakDetection implements PeakDetector, ROperation{

	private static final long serialVersionUID = -750649392500101101L;

	//Parameters
	public static final String SNR_PARAMETER = "SNR.Th";
	/**
	 * Dotted keys such as SNR.Th and amp.Th are legal R names, so they can be assigned directly.
	 */
	public static final String AMPTH_PARAMETER = "amp.Th";
	public static final String PEAKSCALERANGE_PARAMETER = "peakScaleRange";

	private HashMap<String,Float> parameters;
	
	public MassSpecWaveletPeakDetection(HashMap<String,Float> parameters) {
		this.parameters = parameters;
	}
	
	@Override
	public SpectrumData preprocess(SpectrumData data) {
		RScripts.initializeSpectrum(data);
		//Assign parameters

		RScripts.evalScript("scripts/massspecwavelet/peakdetection_parameters.R");
		
		Rengine eng = RengineFactory.getEngine();
		
		for(String key : parameters.keySet()){
			// Each Float is concatenated through its toString; for example, amp.Th 0.01 produces
			// amp.Th <- 0.01.
			eng.eval(key +" <- " + parameters.get(key));
		}

		RScripts.evalScript("scripts/massspecwavelet/peakdetection.R");
		
		
		return RScripts.readPreprocessedSpectrum(data);
	}

}
