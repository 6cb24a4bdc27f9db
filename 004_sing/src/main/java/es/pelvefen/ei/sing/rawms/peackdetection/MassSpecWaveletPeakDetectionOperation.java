/*
 * Holds the three MassSpecWavelet settings: signal-to-noise threshold, peak scale range and
 * relative amplitude threshold. Each is set through an annotated input-port setter. The output
 * port copies them into a map keyed by the detector's R variable names and returns a new
 * MassSpecWaveletPeakDetection.
 */
package es.pelvefen.ei.sing.rawms.peackdetection;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.util.HashMap;

@Operation(name = "MassSpecWavelet peak detection configuration", description = "Returns a MassSpecWavelet peak detector.")
public class MassSpecWaveletPeakDetectionOperation {

	
	/**
	 * These initial values equal the port defaults, so performBaseline passes non-null numbers
	 * even if a setter never runs.
	 */
	private Float SNR = 6f;
	private Float peakScaleRange = 2f;
	private Float ampTh = 0.0001f;
	
	@Port (direction = Direction.INPUT, allowNull=false, defaultValue="6",name = "SNR", description = "Signal to noise ratio",order = 3)
	public void setSoN(Float SoN) {
		this.SNR = SoN;
	}
	@Port (direction = Direction.INPUT, allowNull=false, defaultValue="2",name = "peakScaleRange", description = "the scale range of the peak.",order = 6)
	public void setpeakScaleRange(Float peakScaleRange) {
		this.peakScaleRange = peakScaleRange;
	}
		@Port (direction = Direction.INPUT, allowNull=false, defaultValue="0.0001",name = "amp.Th", description = "the minimum required relative amplitude of the peak (ratio to the maximum of CWT coefficients)",order = 7)
	public void setAmpth(Float amp) {
		this.ampTh = amp;
	}
	
	
	@Port (direction = Direction.OUTPUT,order = 15)
	public MassSpecWaveletPeakDetection performBaseline(){
		HashMap<String, Float> parameters = new HashMap<String,Float>();
		parameters.put(MassSpecWaveletPeakDetection.SNR_PARAMETER, this.SNR);
		// Values are rendered with Float.toString. For example, 0.0001f becomes "amp.Th <-
		// 1.0E-4", which R reads as the number 1e-4.
		parameters.put(MassSpecWaveletPeakDetection.AMPTH_PARAMETER, this.ampTh);
		parameters.put(MassSpecWaveletPeakDetection.PEAKSCALERANGE_PARAMETER, this.peakScaleRange);
		return new MassSpecWaveletPeakDetection(parameters);
	}
		
	
}
