/*
 * Operation with only an output port, which hands back a NoPreprocessing as the Smoother for
 * workflows that skip smoothing.
 */
package es.pelvefen.ei.sing.rawms.smoothing;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.rawms.NoPreprocessing;

@Operation(name = "No smoothing", description = "No smoothing")
public class NoSmoothingOperation{

	@Port(direction = Direction.OUTPUT, order = 10)
	public Smoother performBaseline() {
		return new NoPreprocessing();
	}
	
}
