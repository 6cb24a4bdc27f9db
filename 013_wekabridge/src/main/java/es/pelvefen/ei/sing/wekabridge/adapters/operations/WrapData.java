/*
 * Turns a Data object into a DataAdapter via Adaptations.wrapData, on a single port that takes the
 * data and returns the wrapped form. The port does not accept null.
 */
package es.pelvefen.ei.sing.wekabridge.adapters.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.wekabridge.adapters.Adaptations;
import es.pelvefen.ei.sing.wekabridge.adapters.DataAdapter;

@Operation(name = "Wrap Data")
public class WrapData {

	@Port(name = "Data", direction = Direction.BOTH, allowNull = false, order = 1000)
	public DataAdapter wrap(Data data) {
		return Adaptations.wrapData(data);
	}

}
