/*
 * Exposes the library for viewing: the operation takes no inputs, and its one output port returns
 * whatever MLibrary.getInstance() supplies.
 */
package es.pelvefen.ei.sing.mlibrary.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.mlibrary.database.MLibrary;

@Operation(name = "View Database")
public class ViewMLibrary {
    @Port(
        direction = Direction.OUTPUT,
        order = 1000
    )
    public MLibrary getMLibrary() {
        return MLibrary.getInstance();
    }
}
