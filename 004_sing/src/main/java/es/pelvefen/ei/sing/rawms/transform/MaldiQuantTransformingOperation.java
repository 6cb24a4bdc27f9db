/*
 * Workbench operation that configures a MaldiQuantTransforming. The input port takes one of three
 * transform functions, with sqrt as the default, and stores its text. The output port puts that
 * text under METHOD_PARAMETER in a fresh map and builds the transformer from it.
 */
package es.pelvefen.ei.sing.rawms.transform;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.util.HashMap;

@Operation(name = "MaldiQuant intensity transformation configuration", description = "Returns a MaldiQuant intensity transformer.")
public class MaldiQuantTransformingOperation{

	private String method;
	
	@Port(direction = Direction.INPUT, allowNull = false,
	defaultValue="sqrt", name = "Transform function", order = 3)
	public void setSoN(baselineFunction function) {
		// Until this port is set, method stays null.
		method = function.toString();
	}

	@Port(direction = Direction.OUTPUT, order = 15)
	public MaldiQuantTransforming performBaseline() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		// For example, choosing log10 gives the map {"method" → "log10"}, which the transformer
		// evaluates as `method <- log10`.
		parameters.put(MaldiQuantTransforming.METHOD_PARAMETER, method);
		return new MaldiQuantTransforming(parameters);
	}
	
	/**
	 * Constant names match their texts, so toString yields the same string that R later receives.
	 */
	public static enum baselineFunction {
		sqrt("sqrt"), log("log"), log10("log10");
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
