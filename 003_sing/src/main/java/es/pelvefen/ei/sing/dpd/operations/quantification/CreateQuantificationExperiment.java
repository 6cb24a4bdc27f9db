/*
 * Gathers a name, one quantification dataset and an internal-standard amount through input ports,
 * then builds a QuantificationExperiment from its output port. The inherited in-silico data,
 * tolerance, ratio and overlap settings are passed along with them. Setters only store values, so
 * all inputs should be set before createExperiment is called.
 */
package es.pelvefen.ei.sing.dpd.operations.quantification;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.dpd.datatypes.quantification.QuantificationExperiment;
import es.pelvefen.ei.sing.dpd.datatypes.quantification.QuantificationExperimentalData;
import es.pelvefen.ei.sing.dpd.operations.CreateExperiment;

@Operation(
	name = "Create Quantification Experiment",
	description = "Creates a new quantification experiment.",
	enabled = false
)
public class CreateQuantificationExperiment extends CreateExperiment {
	private QuantificationExperimentalData data;
	/**
	 * Starts at 1, matching the port's default, so an experiment built without calling the setter
	 * still carries that amount.
	 */
	protected float amountOfInternalStandard = 1F;
	
	@Override
	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		defaultValue = "Quantification Experiment",
		description = "Name assigned to the experiment.",
		name = "Experiment Name",
		order = 1
	)
	public void setName(String name) {
		// Overridden only to give this operation its own default name; storage remains in the
		// parent.
		super.setName(name);
	}
	
	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		description = "Spectra data.",
		name = "Quantification Data",
		order = 10
	)
	public void setExperimentalData(QuantificationExperimentalData data) {
		// Stored by reference and read only when the experiment is created.
		this.data = data;
	}
	
	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		defaultValue = "1",
		name = "Amount of Internal Standard",
		description = "Amount of internal standard used in the experiment.",
		order = 11
	)
	public void setAmountOfInternalStandard(float amountOfInternalStandard) {
		// Stored without range checks, unlike the noise-level setters, so zero or negative amounts
		// pass through as given.
		this.amountOfInternalStandard = amountOfInternalStandard;
	}
	
    @Override
    @Port(direction = Direction.OUTPUT, name = "Create Experiment", order = 200)
	public QuantificationExperiment createExperiment() {
		// The internal-standard amount goes last, after the inherited overlap setting, following
		// the constructor's argument order.
		return new QuantificationExperiment(
			this.name,
			this.inSilicoData,
			this.data,
			this.peptideTolerance,
			this.ratioI4I0,
			this.experimentalOverlapping,
			this.amountOfInternalStandard
		);
	}
}
