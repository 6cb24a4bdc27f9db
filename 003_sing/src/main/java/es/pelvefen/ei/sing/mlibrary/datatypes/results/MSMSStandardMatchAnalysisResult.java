/*
 * Holds the outcome of matching measured MS/MS data from a standard match file against either a
 * list of target masses or a target spectrum. Each of the two constructors covers one mode. It
 * passes tolerance, matches and targets to MSMSAnalysisResult and sets one of targetMasses or
 * targetSpectra, leaving the other null; isMassesSearch and isSpectraSearch read that choice. Each
 * instance takes a numbered name from a static counter, and the property getters expose labels
 * held in the parent.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes.results;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatch;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatchesList;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ConstantStringDatatype;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.utils.Utils;

import java.io.File;
import java.util.List;

@Datatype(
	namingMethod = "getName",
	structure = Structure.COMPLEX
)
public class MSMSStandardMatchAnalysisResult 
extends MSMSAnalysisResult<IPeak, TargetMatch<IPeak>> {

	private static final String NAME = "MS/MS Standard Match Analysis Result";
	/**
	 * Shared by every instance and never reset; each constructor reads the current value and then
	 * increments it.
	 */
	private static int NAME_COUNTER = 1;
	
	public final List<Float> targetMasses;
	public final SpectrumData targetSpectra;
	public final TargetMatchesList matchesList;
	public final File standardMatchFile;
	
	private final ConstantStringDatatype source;
	private final String name;
	
	public MSMSStandardMatchAnalysisResult(
		float compoundMass,
		File standardMatchFile,
		MSMSData data,
		MassPeptideToleranceType massPeptideToleranceType,
		float massPeptideTolerance,
		List<Float> targetMasses,
		TargetMatchesList matchesList
	) {
		// Masses are turned into a peak list by Utils.floatToPeakList so the parent receives peaks
		// as its targets; the raw float list is kept separately below.
		super(
			compoundMass,
			data,
			massPeptideToleranceType,
			massPeptideTolerance,
			matchesList,
			Utils.floatToPeakList(targetMasses)
		);
		
		this.targetMasses = targetMasses;
		this.targetSpectra = null;
		this.matchesList = matchesList;
		this.standardMatchFile = standardMatchFile;
		// standardMatchFile must be non-null; the label shows only the last name component of the
		// path, not the full path.
		this.source = new ConstantStringDatatype(this.standardMatchFile.getName());
		// Example: after two earlier instances, this one is named "MS/MS Standard Match Analysis
		// Result 3".
		this.name = String.format("%s %d", NAME, NAME_COUNTER++);
	}
	
	public MSMSStandardMatchAnalysisResult(
		float compoundMass,
		File standardMatchFile,
		MSMSData data,
		MassPeptideToleranceType massPeptideToleranceType,
		float massPeptideTolerance,
		SpectrumData targetSpectra,
		TargetMatchesList matchesList
	) {
		// In spectrum mode the spectrum is handed to the parent as its target argument without any
		// conversion.
		super(
			compoundMass,
			data,
			massPeptideToleranceType,
			massPeptideTolerance,
			matchesList,
			targetSpectra
		);
		
		this.targetMasses = null;
		this.targetSpectra = targetSpectra;
		this.matchesList = matchesList;
		this.standardMatchFile = standardMatchFile;
		this.source = new ConstantStringDatatype(this.standardMatchFile.getName());
		this.name = String.format("%s %d", NAME, NAME_COUNTER++);
	}

	/**
	 * lblCompoundMass, lblMassPeptideTolerance, measuredMatchesSummary and referenceMatchesSummary
	 * are not declared here, so they come from the parent; these getters only publish them under
	 * Property names.
	 */
	@Property(name = "Compound Mass")
	public ConstantStringDatatype getLblCompoundMass() {
		return this.lblCompoundMass;
	}
	@Property(name = "Standard Match File")
	public ConstantStringDatatype getSource() {
		return this.source;
	}
	@Property(name = "Mass Tolerance")
	public ConstantStringDatatype getLblMassPeptideTolerance() {
		return this.lblMassPeptideTolerance;
	}
	@Property(name = "Measured Matches")
	public ConstantStringDatatype getMeasuredMatchesSummary() {
		return this.measuredMatchesSummary;
	}
	@Property(name = "Reference Matches")
	public ConstantStringDatatype getReferenceMatchesSummary() {
		return this.referenceMatchesSummary;
	}
	
	/**
	 * Since each constructor nulls the field of the other mode, at most one of isMassesSearch and
	 * isSpectraSearch returns true; both are false if the spectrum constructor was given null.
	 */
	public boolean isMassesSearch() {
		if (this.targetMasses != null) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isSpectraSearch() {
		if (this.targetSpectra != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public String getName() {
		return this.name;
	}
}
