/*
 * Builds a MaldiQuantAlignment configured with the tolerance and POP values from its two ports. It
 * aligns nothing itself; the returned object does the work when its preprocess is later called
 * with a sample's spectra.
 */
package es.pelvefen.ei.sing.rawms.alignment;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.util.HashMap;

@Operation(name = "MaldiQuant inter-sample alignment", description = "Returns a MaldiQuant inter-sample aligner.")
public class MaldiQuantIntraSampleAlignmentOperation {

	private Float	tolerance;
	private Float	POP;

	/**
	 * The value is stored as POP and reaches R as a variable of that name, default 0.8.
	 */
	@Port(direction = Direction.INPUT, allowNull = false, defaultValue = "0.8", name = "POP", order = 3)
	public void setSoN(Float SoN) {
		this.POP = SoN;
	}

	@Port(direction = Direction.INPUT, allowNull = false, defaultValue = "0.002", name = "Alignment tolerance", order = 6)
	public void setHalfWindowSize(Float hws) {
		this.tolerance = hws;
	}

	@Port(direction = Direction.OUTPUT, order = 15)
	public MaldiQuantAlignment performBaseline() {
		HashMap<String, Float> parameters = new HashMap<String, Float>();
		parameters.put(MaldiQuantAlignment.TOLERANCE_PARAMETER, this.tolerance);
		parameters.put(MaldiQuantAlignment.POP_PARAMETER, this.POP);

		return new MaldiQuantAlignment(parameters);
	}

}
