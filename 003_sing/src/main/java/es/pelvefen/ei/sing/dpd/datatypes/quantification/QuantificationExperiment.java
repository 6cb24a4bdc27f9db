/*
 * Represents a protein quantification experiment. AbstractExperiment receives the peptide
 * tolerance, the I4/I0 ratio and the experimental overlapping. This class adds a fixed amount of
 * internal standard and one QuantificationExperimentalData entry, held in the inherited data store
 * under DATA_ID. Each call to addResult wraps a QuantificationPeptideData final result in a
 * numbered QuantificationResult that points back to this experiment. Any other MatrixData type is
 * ignored without error.
 */
package es.pelvefen.ei.sing.dpd.datatypes.quantification;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Clipboard;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.sing.dpd.datatypes.AbstractExperiment;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.ExperimentIntersec;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.FilteredPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.InSilicoData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.NonLabeledRealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixData;

import java.util.Collection;
import java.util.Collections;

public class QuantificationExperiment extends AbstractExperiment {

	/**
	 * This is the only key this class stores data under. getExperimentalDataIds reports it even
	 * when nothing is stored.
	 */
	public static final String DATA_ID = "Quantification Data";

	private final float amountOfInternalStandard;
	
	/**
	 * Holds the next number for result names, starting at 1. Only final results that are accepted
	 * use up a number, so the first accepted one is "Result 1".
	 */
	private int resultCounter = 1; 
	
	public QuantificationExperiment(
		String name, 
		InSilicoData inSilicoData, 
		float peptideTolerance,
		float ratioI4I0,
		float experimentalOverlapping,
		float amountOfInternalStandard) {
		super(name, inSilicoData, peptideTolerance, ratioI4I0, experimentalOverlapping);
		
		this.amountOfInternalStandard = amountOfInternalStandard;
	}
	
	public QuantificationExperiment(
		String name, 
		InSilicoData inSilicoData, 
		QuantificationExperimentalData data, 
		float peptideTolerance,
		float ratioI4I0,
		float experimentalOverlapping,
		float amountOfInternalStandard) {
		super(name, inSilicoData, peptideTolerance, ratioI4I0, experimentalOverlapping);
		
		// Null data, or data of any other ExperimentalData type, leaves the experiment without
		// data, because addExperimentalData ignores it.
		setExperimentalData(data);
		
		this.amountOfInternalStandard = amountOfInternalStandard;
	}
	
	@Override
	public void addResult(
		RealPeptideDataSet realPeptide, 
		NonLabeledRealPeptideDataSet nonLabeledPeptides,
		FilteredPeptideDataSet filteredPeptide, 
		ExperimentIntersec intersec, 
		MatrixData finalResult
	) {
		if (finalResult instanceof QuantificationPeptideData) {
			// The postfix increment puts the current number in the name before advancing it,
			// giving "Result 1", then "Result 2".
			this.addResult(new QuantificationResult(
				"Result " + this.resultCounter++, 
				this,
				realPeptide, 
				nonLabeledPeptides, 
				filteredPeptide, 
				intersec, 
				(QuantificationPeptideData) finalResult
			));
		}
	}
	
	@Property(name = "Amount of Internal Standard")
	public float getAmountOfInternalStandard() {
		return this.amountOfInternalStandard;
	}
	
	public void setExperimentalData(QuantificationExperimentalData data) {
		this.addExperimentalData(data);
	}
	
	public void removeExperimentalData() {
		// Removing DATA_ID clears the only entry this class ever stores.
		this.data.remove(DATA_ID);
	}
	
	@Clipboard(name="Protein Quantification Data", order=6)
	public QuantificationExperimentalData getExperimentalData() {
		// The cast relies on addExperimentalData in this class putting only
		// QuantificationExperimentalData under DATA_ID.
		return (QuantificationExperimentalData) this.data.get(DATA_ID);
	}

	@Override
	public void addExperimentalData(ExperimentalData data) {
		// Any other ExperimentalData type is dropped without error, so callers cannot store plain
		// data under the shared key.
		if (data != null && data instanceof QuantificationExperimentalData) {
			this.data.put(DATA_ID, data);
		}
	}

	@Override
	public void removeExperimentalData(String id) {
		// Any id is accepted here, not just DATA_ID.
		this.data.remove(id);
	}

	@Override
	public ExperimentalData getExperimentalData(String id) {
		return this.data.get(id);
	}

	@Override
	public Collection<String> getExperimentalDataIds() {
		// DATA_ID is listed even if no data is currently stored under it.
		return Collections.unmodifiableCollection(Collections.singleton(DATA_ID));
	}
}
