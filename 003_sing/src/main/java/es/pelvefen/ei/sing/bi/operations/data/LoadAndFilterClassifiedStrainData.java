/*
 * Loads one strain's spectra through the inherited experimental-data loader and tags the result
 * with a class. setClassName must run before loadExperimentalData, because the class is resolved
 * through ClassesFlyweight at load time.
 */
package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.ClassesFlyweight;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadAndFilterExperimentalData;

import java.io.File;

@Operation(name = "Load Classified Strain Data", description = "Loads classified experimental spectra data from csv files")
public class LoadAndFilterClassifiedStrainData extends
		LoadAndFilterExperimentalData {
	protected String className;

	/**
	 * Overridden only to attach this operation's own port name, default value and order to the
	 * inherited id setter.
	 */
	@Port(direction = Direction.INPUT, allowNull = false, name = "Identifier", description = "Unique identifier of the experimental data.", defaultValue = "Strain ", order = 1)
	@Override
	public void setId(final String id) {
		super.setId(id);
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Class", description = "Name of the strain class.", order = 2)
	public void setClassName(final String className) {
		this.className = className;
	}

	@Port(direction = Direction.BOTH, allowNull = false, name = "Data Files", description = "CSV files containing experimental spectra data.", order = 60)
	@Override
	public LabeledExperimentalData loadExperimentalData(final File[] file)
			throws PAException {
		// Parsing and filtering are left entirely to the parent. The parent's result is wrapped
		// together with whatever ClassesFlyweight.addClass returns for the class name, and the
		// covariant return type lets callers use it without a cast.
		final ExperimentalData data = super.loadExperimentalData(file);

		return new LabeledExperimentalData(data,
				ClassesFlyweight.addClass(this.className));
	}

}
