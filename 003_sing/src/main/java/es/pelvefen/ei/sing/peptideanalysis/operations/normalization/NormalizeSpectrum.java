/*
 * Exposes normalization within a single spectrum as an operation with two input ports. The method
 * port (order 1) defaults to None, and the data port (order 1000) applies the chosen
 * IntraNormalizations value to the given SpectrumData. Nothing is returned, so any effect lands on
 * the data passed in.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.normalization;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;

/**
 * Operation to normalize a spectrum
 *
 */
@Operation(name="Normalize spectrum")
public class NormalizeSpectrum {
	/**
	 * Stays None if the method port is never set.
	 */
	private IntraNormalizations normalization = IntraNormalizations.None;

	@Port(
		name="Method",
		description="Normalization method",
		direction=Direction.INPUT,
		order=1,
		defaultValue="None",
		allowNull=false
	)
	public void setNormalization(IntraNormalizations normalization) {
		this.normalization = normalization;
	}

	@Port(
		name="Data",
		description="Spectrum data",
		direction=Direction.INPUT,
		order=1000,
		allowNull=false
	)
	public void normalize(SpectrumData data) {
		this.normalization.normalize(data);
	}
}
