/*
 * Extends the generic experimental-data loader so its result comes back wrapped as either inverse
 * or direct labeled data, chosen by a label-type port. Reading files and filtering noise stay in
 * the parent; this class picks the wrapper only after the parent has returned.
 */
package es.pelvefen.ei.sing.dpd.operations.labeling;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.DirectExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.InverseExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.LabelType;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadExperimentalData;

import java.io.File;

public class LoadLabeledExperimentalData extends LoadExperimentalData {
	/**
	 * Read only at load time, so it must be set through its port (order 1) before the files port
	 * (order 10).
	 */
	private LabelType type;

	@Port(
		direction = Direction.INPUT,
		name = "Labeling Type",
		description = "Labeling type of the experimental data.",
		allowNull = false,
		order = 1
	)
	public void setLabelType(LabelType type) {
		this.type = type;
	}
	
	@Override
	@Port(
		direction = Direction.BOTH,
		allowNull = false,
		name = "Data Files",
		description = "CSV files containing experimental spectra data.",
		order = 10
	)
	public ExperimentalData loadExperimentalData(File[] file) throws PAException {
		// Only INVERSE selects the inverse wrapper; any other value, including a null type when
		// the setter was never called, yields direct data.
		if (type == LabelType.INVERSE)
			return new InverseExperimentalData(super.loadExperimentalData(file));
		else
			return new DirectExperimentalData(super.loadExperimentalData(file));
	}
}
