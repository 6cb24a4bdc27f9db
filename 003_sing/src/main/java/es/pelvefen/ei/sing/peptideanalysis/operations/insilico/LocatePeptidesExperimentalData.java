/*
 * Locates in-silico peptides in every spectrum of an experimental data set and collects the
 * labeled and non-labeled results into two data sets indexed like the spectra. A single
 * LocatePeptidesSpectra receives the tolerance, overlapping and in-silico inputs once and is
 * reused for every spectrum. The work happens in locatePeptides, which getRealPeptides triggers.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.insilico;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.InSilicoData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.NonLabeledRealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideDataSet;

@Operation(
	name="Locate Experimental Data Peptides",
	description="Locate the peptide ocurrences in an experimental data set.",
	enabled=true
)
public class LocatePeptidesExperimentalData {
	protected float peptideTolerance;
	protected float experimentalOverlapping;
	protected ExperimentalData data;
	protected InSilicoData inSilicoData;

	private RealPeptideDataSet labeledData = null;
	private NonLabeledRealPeptideDataSet nonLabeledData = null;

	@Port(
		name="Peptide Tolerance",
		direction=Direction.INPUT,
		description="Peptide tolerance ± (m/z)",
		allowNull=false,
		defaultValue="0.5",
		order=1
	)
	public void setPeptideTolerance(float peptideTolerance) {
		this.peptideTolerance = peptideTolerance;
	}

	@Port(
		name="Experimental Overlapping",
		direction=Direction.INPUT,
		description="If two masses are within this distance, only the lower will be taken into account.",
		allowNull=false,
		defaultValue="0",
		order=2
	)
	public void setExperimentalOverlapping(float experimentalOverlapping) {
		this.experimentalOverlapping = experimentalOverlapping;
	}

	@Port(
		name="In-Silico Data",
		direction=Direction.INPUT,
		description="In-silico peptide data.",
		allowNull=false,
		order=3
	)
	public void setInSilicoData(InSilicoData inSilicoData) {
		this.inSilicoData = inSilicoData;
	}

	@Port(
		name="Experimental Data",
		direction=Direction.INPUT,
		description="A set of spectra data.",
		allowNull=false,
		order=4
	)
	public void setExperimentalData(ExperimentalData data) {
		this.data = data;
	}

	@Port(direction=Direction.OUTPUT, order=5)
	public RealPeptideDataSet getRealPeptides() {
		locatePeptides();
		return this.labeledData;
	}

	@Port(direction=Direction.OUTPUT, order=6)
	public NonLabeledRealPeptideDataSet getNonLabeledPeptides() {
		return this.nonLabeledData;
	}

	private synchronized void locatePeptides() {
		// Either result being set means the work is done, so it runs at most once per instance;
		// being synchronized keeps concurrent callers from running it twice.
		if (this.labeledData != null || this.nonLabeledData != null) {
			return;
		}

		this.labeledData = new RealPeptideDataSet(this.data.getName(), this.data.data.length);
		this.nonLabeledData = new NonLabeledRealPeptideDataSet(this.data.getName(), this.data.data.length);

		LocatePeptidesSpectra locateSpectraPeptides = new LocatePeptidesSpectra();
		locateSpectraPeptides.setPeptideTolerance(this.peptideTolerance);
		locateSpectraPeptides.setExperimentalOverlapping(this.experimentalOverlapping);
		locateSpectraPeptides.setInSilicoData(this.inSilicoData);

		for (int i=0; i < this.data.data.length; i++) {
			// getLabeledData must come before getNonLabeledData because it is the call that runs
			// the search for the spectrum just set. Reading the non-labeled data first would
			// return the previous spectrum's result, or null.
			locateSpectraPeptides.setSpectra(this.data.data[i]);

			this.labeledData.data[i] = locateSpectraPeptides.getLabeledData();
			this.nonLabeledData.data[i] = locateSpectraPeptides.getNonLabeledData();
		}
	}
}
