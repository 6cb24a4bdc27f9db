/*
 * Exposes one normalization across several experimental datasets as an operation with two input
 * ports. The method port (order 1) defaults to None, and the data port (order 1000) applies the
 * chosen InterNormalizations value to the whole array. normalize returns nothing, so any effect
 * lands on the objects passed in.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.normalization;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.normalization.InterNormalizations;

/**
 * Operation to normalize experimental data
 *
 */
@Operation(name="Normalize experimental data")
public class NormalizeExperimentalData {
	/**
	 * Stays None if the method port is never set.
	 */
	private InterNormalizations normalization = InterNormalizations.None;

	@Port(
		name="Method",
		description="Normalization method",
		direction=Direction.INPUT,
		order=1,
		defaultValue="None",
		allowNull=false
	)
	public void setNormalization(InterNormalizations normalization) {
		this.normalization = normalization;
	}

	@Port(
		name="Data",
		description="Experimental data",
		direction=Direction.INPUT,
		order=1000,
		allowNull=false
	)
	public void normalize(ExperimentalData[] data) {
		// The whole array goes to the normalization in one call, not one dataset at a time.
		this.normalization.normalize(data);
	}
}
