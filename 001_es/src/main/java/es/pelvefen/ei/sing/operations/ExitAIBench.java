/*
 * An operation that closes the workbench by disposing its main frame; it takes no inputs, and its
 * output port always yields null.
 */
package es.pelvefen.ei.sing.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.Workbench;

@Operation(description = "Exit BioClass")
public class ExitAIBench {
	
	@Port(direction = Direction.OUTPUT,order = 1)
	public Object create() {
		
		Workbench.getInstance().getMainFrame().dispose();
		
		return null;
		
	}

}
