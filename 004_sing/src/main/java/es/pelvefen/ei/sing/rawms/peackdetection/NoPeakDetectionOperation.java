/*
 * Provides the "None" choice of peak detector through a single output port, which returns a
 * NoPreprocessing instance.
 */
package es.pelvefen.ei.sing.rawms.peackdetection;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.rawms.NoPreprocessing;

@Operation(name = "No smoothing", description = "No smoothing")
public class NoPeakDetectionOperation  {

	@Port (direction = Direction.OUTPUT,order = 10)
	public PeakDetector returnNoPeakDetector(){
		// This compiles only because NoPreprocessing implements PeakDetector. The enum's None
		// constant refers to the same class.
		return new NoPreprocessing();
	}
}
