/*
 * Gathers the SoN, area.w and ratio inputs through nullable input ports and passes them unchanged
 * to a new PROcessPeakDetection on the output port.
 */
package es.pelvefen.ei.sing.rawms.peackdetection;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

@Operation(name = "PROCess peak detection", description = "Returns a PROcess peak detector.")
public class PROcessPeakDetectionOperation {

	
	
	private Float SoN;
	
	private Float areaw;
	
	private Float ratio;

	
	/**
	 * Null is allowed here because peackDetection replaces a null with the same value this port
	 * shows as its default: 2 for SoN, 0.003 for area.w and 0.2 for ratio.
	 */
	@Port (direction = Direction.INPUT, allowNull=true, defaultValue="2",name = "SoN", description = "signal to noise ratio criterion for peak detection",order = 3)
	public void setSoN(Float SoN) {
		this.SoN = SoN;
	}
	
	@Port (direction = Direction.INPUT, allowNull=true, defaultValue="0.003",name = "area.w", description = "the neighbourhood of a peak m/z, mz*(1-area.w, 1+area.w)"
			+ "to calculate area of the peak.",order = 5)
	public void setAreaw(Float area) {
		this.areaw = area;
	}
	
	@Port (direction = Direction.INPUT, allowNull=true, defaultValue="0.2",name = "ratio", description = "if area/max(area) > ratio, the peak is retained",order = 6)
	public void setRatio(Float ratio) {
		this.ratio = ratio;
	}
	
	@Port (direction = Direction.OUTPUT,order = 10)
	public PROcessPeakDetection performBaseline(){
		return new PROcessPeakDetection(SoN,areaw,ratio);
	}
	

}
