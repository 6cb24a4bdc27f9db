/*
 * Workbench operation that builds a MaldiQuantSmoothing from annotated ports. The input port
 * records the chosen smoothing function as text. The output port then creates the smoother from a
 * new, empty parameter map.
 */
package es.pelvefen.ei.sing.rawms.smoothing;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.util.HashMap;

@Operation(name = "MaldiQuant smoothing configuration", description = "Returns a MaldiQuant smoother.")
public class MaldiQuantSmoothingOperation{

	private String method;
	
	@Port(direction = Direction.INPUT, allowNull = false,
	defaultValue="movingavg", name = "Smoothing function function", order = 3)
	public void setSoN(baselineFunction function) {
		// Stores the enum's text form. For example, movingavg becomes "movingavg".
		method = function.toString();
	}

	@Port(direction = Direction.OUTPUT, order = 15)
	public MaldiQuantSmoothing performBaseline() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		return new MaldiQuantSmoothing(parameters);
	}
	
	/**
	 * Lists the functions offered to the input port. The one constant's text equals the port's
	 * default value, and toString returns that text.
	 */
	public static enum baselineFunction {
		movingavg("movingavg");
		private String value;
		baselineFunction(String text) {
			value = text;
		}
		@Override
		public String toString(){
			return value;
		}
	};
	
}
