/*
 * Passes an adapter to Adaptations.unwrap and returns the result, so a single port both receives
 * the adapter and yields the object it wraps.
 */
package es.pelvefen.ei.sing.wekabridge.adapters.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.adapters.Adaptations;
import es.pelvefen.ei.sing.wekabridge.adapters.Adapter;

@Operation(name = "Unwrap adapted object")
public class UnwrapAdaptedObject {

	@Port(name = "Adapter", direction = Direction.BOTH, allowNull = false, order = 1000)
	public Object unwrap(Adapter adapter) {
		return Adaptations.unwrap(adapter);
	}

}
