/*
 * Operation whose single output port yields a NoPreprocessing, typed by its concrete class, for
 * workflows that skip the intensity transform.
 */
package es.pelvefen.ei.sing.rawms.transform;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.rawms.NoPreprocessing;

@Operation(name = "No smoothing", description = "No smoothing")
public class NoTransformOperation{

	@Port(direction = Direction.OUTPUT, order = 10)
	public NoPreprocessing performBaseline() {
		return new NoPreprocessing();
	}
	
}
