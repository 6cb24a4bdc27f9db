/*
 * Gathers an experiment name and separate direct and inverse labeling datasets through input
 * ports, then builds a LabelingExperiment from its output port. The experiment also receives the
 * in-silico data, peptide tolerance, I4/I0 ratio and overlap settings that are inherited from
 * CreateExperiment. Setters store plain references, so any port left unset reaches the constructor
 * as null or as the parent's default.
 */
package es.pelvefen.ei.sing.dpd.operations.labeling;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.DirectExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.InverseExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.LabelingExperiment;
import es.pelvefen.ei.sing.dpd.operations.CreateExperiment;

@Operation(
	name = "Create Labeling Experiment",
	description = "Creates a new labeling experiment.",
	enabled = false
)
public class CreateLabelingExperiment extends CreateExperiment {
	private DirectExperimentalData directLabelingData;
	private InverseExperimentalData inverseLabelingData;
	
	@Override
	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		defaultValue = "Labeling Experiment",
		description = "Name assigned to the experiment.",
		name = "Experiment Name",
		order = 1
	)
	public void setName(String name) {
		// Overridden only to attach this operation's port metadata, including its own default
		// name; the value is still stored by the parent.
		super.setName(name);
	}
	
	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		description = "Strain data for direct labeling.",
		name = "Direct Data",
		order = 10
	)
	public void setDirectLabelingData(DirectExperimentalData dataDirect) {
		// Kept as given; it is read only when createExperiment runs, so it must be set before the
		// output port fires.
		this.directLabelingData = dataDirect;
	}
	
	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		description = "Strain data for inverse labeling.",
		name = "Inverse Data",
		order = 11
	)
	public void setInverseLabelingData(InverseExperimentalData dataInverse) {
		this.inverseLabelingData = dataInverse;
	}
	
    @Override
    @Port(direction = Direction.OUTPUT, name = "Create Experiment", order = 200)
	public LabelingExperiment createExperiment() {
		// Only the two labeling datasets come from this class; every other argument is an
		// inherited field passed through unchanged.
		return new LabelingExperiment(
			this.name,
			this.inSilicoData,
			this.directLabelingData,
			this.inverseLabelingData,
			this.peptideTolerance,
			this.ratioI4I0,
			this.experimentalOverlapping
		);
	}
}
