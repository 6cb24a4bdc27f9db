/*
 * Collects the SNR and halfWindowSize values through annotated input-port setters. On the output
 * port, it packs them into a map keyed by the R variable names that MaldiQuantPeakDetection
 * assigns, and returns a detector built from that map.
 */
package es.pelvefen.ei.sing.rawms.peackdetection;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.util.HashMap;

@Operation(name = "MaldiQuant peak detection configuration", description = "Returns a MaldiQuant peak detector.")
public class MaldiQuantPeakDetectionOperation {

	/**
	 * These fields have no initial value, unlike the MassSpecWavelet operation, so each stays null
	 * until its setter runs.
	 */
	private Float SNR;
	private Float halfWindowSize;
		
	@Port (direction = Direction.INPUT, allowNull=false, defaultValue="6",name = "SNR", description = "Signal to noise ratio. A local maximum has to be higher than SNR*noise to be recognize as peak.",order = 3)
	public void setSoN(Float SoN) {
		this.SNR = SoN;
	}
	
	@Port (direction = Direction.INPUT, allowNull=false, defaultValue="60",name = "halfWindowSize", description = "A local maximum have to be thehighest one in the given window to be recognized as peak.",order = 6)
	public void setHalfWindowSize(Float hws) {
		this.halfWindowSize = hws;
	}
	
	
	@Port (direction = Direction.OUTPUT,order = 15)
	public MaldiQuantPeakDetection performBaseline(){
		// Each call builds a fresh map, so detectors returned by separate calls do not share
		// parameters. The keys must equal the detector's constants, because preprocess uses each
		// key verbatim as an R variable name.
		HashMap<String, Float> parameters = new HashMap<String,Float>();
		parameters.put(MaldiQuantPeakDetection.SNR_PARAMETER, this.SNR);
		parameters.put(MaldiQuantPeakDetection.HALF_WINDOW_SIZE_PARAMETER, this.halfWindowSize);
		return new MaldiQuantPeakDetection(parameters);
	}
		
	
}
