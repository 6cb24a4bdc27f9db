/*
 * Collects an experiment name and an array of labeled data through input ports and builds a
 * ClassificationAnalysis from them on the output port. The data port rejects any set in which an
 * experimental data entry does not hold exactly one spectrum.
 */
package es.pelvefen.ei.sing.wine.operations.classification;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.wine.datatypes.classification.ClassificationAnalysis;

@Operation(name = "Create Classification Analysis")
public class CreateClassificationAnalysis {
	private String name;
	private LabeledData[] data;
	
	@Port (
		name = "Name",
		direction = Direction.INPUT,
		description = "Experiment Name",
		allowNull = false,
		defaultValue = "CV Experiment",
		order = 1
	)
	public void setName(String name) {
		this.name = name;
	}

	@Port (
		name = "Data",
		direction = Direction.INPUT,
		description = "Data to use in the CVs",
		allowNull = false,
		order = 2
	)
	public void setData(LabeledData[] data) {
		// Every experimental data must hold exactly one (representative) spectrum
		for(LabeledData ldata : data) {
			for(LabeledExperimentalData led : ldata.getExperimentalData()) {
				// One bad entry throws before the assignment below, so the field keeps its
				// previous value.
				if(led.data.length != 1) {
					throw new IllegalArgumentException(
						"Only peak list sets with representative spectrum are allowed"
					);
				}
			}
		}
		
		this.data = data;
	}
	
	@Port(direction = Direction.OUTPUT, order = 1000)
	public ClassificationAnalysis create() {
		// The stored references are passed as they are; port order values 1, 2 and 1000 place this
		// output after both inputs.
		return new ClassificationAnalysis(name, this.data);
	}
}
