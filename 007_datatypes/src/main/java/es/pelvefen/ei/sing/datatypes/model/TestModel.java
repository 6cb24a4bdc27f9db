/*
 * Workbench operation that runs a model on test data: the model port, ordered first, must be set
 * before the data port, whose call returns the model's prediction as the output.
 */
package es.pelvefen.ei.sing.datatypes.model;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.data.Data;

@Operation(description="Tests a model")
public class TestModel {
	private Model model;
	
	
	@Port(direction=Direction.INPUT,order=1,name="Model",lock=true)
	public void setModel(final Model model) {
		this.model = model;
	}

	@Port(direction=Direction.BOTH, order=2, name="Test data")
	public Object setData(final Data data) throws Exception {
		return this.model.predict(data);
	}

}
