/*
 * Abstract base for operations that build an experiment: each @Port setter stores one input in a
 * protected field, and a subclass's createExperiment assembles an IExperiment from those fields.
 * The port order values put the name and in-silico data first and the three numeric parameters
 * after them (100 to 102). createExperiment depends on the setters having run, because an unset
 * field keeps its Java default (null or 0.0f).
 */
package es.pelvefen.ei.sing.dpd.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.dpd.datatypes.IExperiment;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.InSilicoData;

public abstract class CreateExperiment {

	protected String name;
	protected InSilicoData inSilicoData;
	/**
	 * Half-width of the m/z matching window, so the default 0.5 accepts masses within 0.5 either
	 * side.
	 */
	protected float peptideTolerance;
	protected float ratioI4I0;
	protected float experimentalOverlapping;
	
	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		defaultValue = "Experiment",
		description = "Name assigned to the experiment.",
		name = "Experiment Name",
		order = 1
	)
	public void setName(String name) {
		this.name = name;
	}
	
	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		name = "In-Silico Data",
		description = "In-Silico information about peptides.",
		order = 2
	)
	public void setInSilicoData(InSilicoData inSilicoData) {
		this.inSilicoData = inSilicoData;
	}
	
	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		description = "Peptide tolerance ± (m/z).",
		name = "Peptide Tolerance",
		defaultValue = "0.5",
		order = 100
	)
	public void setPeptideTolerance(float peptideTolerance) {
		this.peptideTolerance = peptideTolerance;
	}
	
	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		description = "Minimum ratio between I4 and I0 peaks.",
		name = "Ratio I4/I0",
		defaultValue = "0.15",
		order = 101
	)
	public void setRatioI4I0(float ratioI4I0) {
		this.ratioI4I0 = ratioI4I0;
	}
	
	@Port(
		 direction = Direction.INPUT,
		 name = "Experimental Overlapping",
		 description = "If two masses are within this distance, only the lower will be taken into account.",
		 allowNull = false,
		 defaultValue = "1",
		 order = 102
	)
	public void setExperimentalOverlapping(float experimentalOverlapping) {
		this.experimentalOverlapping = experimentalOverlapping;
	}
	
	/**
	 * Subclasses read the protected fields here, so this must be called only after every setter
	 * has stored its input.
	 */
	public abstract IExperiment createExperiment();
	
}
