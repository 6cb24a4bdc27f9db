/*
 * Configures a MaldiQuant baseline corrector through framework ports. setSoN records the chosen
 * estimation function, and performBaseline builds the corrector from it. setSoN must run before
 * performBaseline, because method starts out null.
 */
package es.pelvefen.ei.sing.rawms.baseline;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.util.HashMap;

@Operation(name = "MaldiQuant baseline correction configuration", description = "Returns a MaldiQuant baseline corrector.")
public class MaldiQuantBaselineCorrectionOperation {
	public enum baselineFunction {
		auto("Automatic"),
		snip("SNIP"),
		convexhull("ConvexHull"),
		median("Median");
		
		private String value;

		baselineFunction(String text) {
			this.value = text;
		}

		public String toString() {
			return this.value;
		}		
	}

	private String method;
	@Port(direction = Direction.INPUT, allowNull = false, defaultValue="Automatic", name = "Baseline estimation function", order = 3)
	public void setSoN(baselineFunction bc) {
		// Automatic is stored as an empty string, while any other choice keeps its label; for
		// example, snip stores "SNIP".
		if (bc.toString().equals(MaldiQuantBaselineCorrection.METHOD_AUTO))
			method = "";
		else
			method = bc.toString();
	}

	@Port(direction = Direction.OUTPUT, order = 15)
	public MaldiQuantBaselineCorrection performBaseline() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		// An empty method leaves the map empty, so the corrector receives no method parameter at
		// all.
		if (!method.equals(""))
			parameters.put(MaldiQuantBaselineCorrection.METHOD_PARAMETER, method);
		return new MaldiQuantBaselineCorrection(parameters);
	}
}
