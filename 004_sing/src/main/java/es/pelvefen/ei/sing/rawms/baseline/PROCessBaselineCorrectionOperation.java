/*
 * Collects a PROcess baseline method and a loess bandwidth through input ports, then builds a
 * PROcessBaselineCorrection from both values. Both setters should run before performBaseline;
 * otherwise the method is null and the bandwidth is 0.
 */
package es.pelvefen.ei.sing.rawms.baseline;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

/**
 * Baseline correction with PROcess methods.
 */
@Operation(name = "PROcess Baseline correction", description = "Performs PROCess baseline correction.")
public class PROCessBaselineCorrectionOperation {

	private PROcessBaselineCorrection.BaselineMethods baselinemethod;
	
	@Port(direction = Direction.INPUT, allowNull = false, name = "Baseline method", order = 1)
	public void setBaselinemethod(PROcessBaselineCorrection.BaselineMethods method) {
		this.baselinemethod = method;
	}
	
	
	//Optional parameters
	
	private float bw; 
	/**
	 * The bandwidth is passed on whichever method is chosen; the port default is 0.1.
	 */
	@Port(direction = Direction.INPUT, allowNull = false, defaultValue = ("0.1"),name = "Bandwidth (loess)", order = 2)
	public void setBw(float bw) {
		this.bw = bw;
	}

	
	@Port(direction = Direction.OUTPUT, order = 10)
	public PROcessBaselineCorrection performBaseline() {
		return new PROcessBaselineCorrection(baselinemethod, bw);
	}

}
