package es.pelvefen.ei.sing.mlibrary.datatypes.results;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.ITargetMatchesList;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatch;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ConstantStringDatatype;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.List;

/**
 * Base class for the results of an analysis of MS/MS data.
 * 
 */
public abstract class MSMSAnalysisResult<P extends IPeak,T extends TargetMatch<P>>
extends AnalysisResult<MSMSData, P,T> {
	
	/**
	 * Mass of the peptide.
	 */
	public final float compoundMass;
	
	/**
	 * Compound mass formatted with Float.toString, for display as a property.
	 */
	protected final ConstantStringDatatype lblCompoundMass;

	
	/**
	 * Sets the parameters of the analysis result.
	 * 
	 * 
	 * @param compoundMass
	 *            Mass of the peptide we are looking for.
	 * @param data
	 *            Data that has been analyzed.
	 * @param matchesList
	 *            List of matches found.
	 */
	public MSMSAnalysisResult(float compoundMass, MSMSData data, MassPeptideToleranceType massPeptideToleranceType, float massPeptideTolerance, ITargetMatchesList<P,T> matchesList, List<P> targets) {
		// The parent class keeps the data, tolerance, matches and targets; subclasses read the
		// inherited tolerance fields after this call.
		super(data,massPeptideToleranceType,massPeptideTolerance,matchesList,targets);
		this.compoundMass = compoundMass;
		this.lblCompoundMass = new ConstantStringDatatype(Float.toString(this.compoundMass));
	}

	
	/**
	 * Data label, defined in the parent class.
	 */
	@Property(name = "Data")
	public ConstantStringDatatype getLblData() {
		return lblData;
	}
	
}
