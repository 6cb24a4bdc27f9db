/*
 * Exposes a NoPreprocessing instance as a baseline corrector output, so a pipeline can choose to
 * skip baseline correction.
 */
package es.pelvefen.ei.sing.rawms.baseline;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.rawms.NoPreprocessing;

/**
 * No baseline correction
 * 
 */
@Operation(name = "No smoothing", description="No smoothing")
public class NoBaseLineCorrectionOperation {

	@Port(direction = Direction.OUTPUT, order = 10)
	public BaselineCorrector returnNoBaseline() {
		// Returning NoPreprocessing here compiles only because it implements BaselineCorrector.
		return new NoPreprocessing();
	}

}
