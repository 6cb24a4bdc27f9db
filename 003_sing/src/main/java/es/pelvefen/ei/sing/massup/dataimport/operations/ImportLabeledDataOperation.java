/*
 * Adds a class name input to the generic import operation, so labeled importers can tag the data
 * they load with the class it belongs to.
 */
package es.pelvefen.ei.sing.massup.dataimport.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

@Operation(name = "Import (labeled) data",
	description = "Import (labeled) data")
public class ImportLabeledDataOperation extends ImportDataOperation{

	protected String className;


	@Port(name = "Class name",
			description = "Class name",
			direction = Direction.INPUT,
			allowNull=false,
			order = 4)
	public void setClassName(String className){
		this.className=className;
	}

}
