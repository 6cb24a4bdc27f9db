/*
 * Loads one strain's spectra files through the optimize-then-load behaviour inherited from
 * LoadAndOptimizeExperimentalData, then tags the result with a class. className is read only
 * inside loadExperimentalData, so it must be set before that call.
 */
package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.ClassesFlyweight;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.io.File;

@Operation(name = "Load and Optimize Classified Strain Data", description = "Loads and optimizes classified experimental spectra data from csv files")
public class LoadAndOptimizeClassifiedStrainData extends LoadAndOptimizeExperimentalData {

	protected String className;

	public LoadAndOptimizeClassifiedStrainData() {
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Identifier", description = "Unique identifier of the experimental data.", defaultValue = "Strain ", order = 1)
	@Override
	public void setId(String id) {
		super.setId(id);
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Class", description = "Name of the strain class.", order = 2)
	public void setClassName(String className) {
		this.className = className;
	}

	@Override
	@Port(direction = Direction.BOTH, allowNull = false, name = "Data Files", description = "CSV files containing experimental spectra data.", order = 1000)
	public LabeledExperimentalData loadExperimentalData(File[] file) throws PAException {
		final ExperimentalData data = super.loadExperimentalData(file);
		// The class name is passed through ClassesFlyweight.addClass, and the value that call
		// returns is what labels the loaded data.
		return new LabeledExperimentalData(data, ClassesFlyweight.addClass(this.className));
	}
}
