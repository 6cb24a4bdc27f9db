/*
 * Workbench operation that trains a model as soon as its data port is set, so the model port,
 * ordered first, must already hold a model; training errors propagate out of setData.
 */
package es.pelvefen.ei.sing.datatypes.model;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.data.Data;

@Operation(description="Trains a model")
public class TrainModel {
	private Model model;
	
	
	@Port(direction=Direction.INPUT,order=1,name="Model",lock=true)
	public void setModel(final Model model) {
		this.model = model;
	}

	@Port(direction=Direction.INPUT, order=2, name="Train data")
	public void setData(final Data data) throws Exception {
		this.model.train(data);
	}

}
