/*
 * Holds the result of comparing MS/MS data against a compound's reference spectra from a database.
 * One constructor takes a single representative spectrum as the target peaks. The other takes a
 * PeakUnification and a presence fraction, and uses the fingerprint built at that fraction as the
 * targets. Each constructor fills the fields of the other path with null or NaN placeholders.
 * Display labels for the database, compound and spectra names are built once, and every instance
 * takes a numbered name from a counter shared by the class.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes.results;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMSSpectra;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ISpectrum;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatch;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatchesList;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ConstantStringDatatype;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;

import java.util.ArrayList;
import java.util.List;

@Datatype(namingMethod = "getName", structure = Structure.COMPLEX)
public class MSMSLibraryAnalysisResult
extends MSMSAnalysisResult<IPeak, TargetMatch<IPeak>> {
	private static final String NAME = "MS/MS Library Analysis Result";
	/**
	 * Incremented once per instance across both constructors, giving names such as "MS/MS Library
	 * Analysis Result 3".
	 */
	private static int NAME_COUNTER = 1;

	private final PeakUnification peakUnification;
	private final ISpectrum representativeSpectrum;
	
	public final IDatabase database;
	public final ICompound compound;
	public final IMSMSSpectra msmsSpectra;
	public final boolean hasIntensities;
	public final float percentageOfPresence;
	
	/**
	 * The same list is also passed to the superclass as its matches list.
	 */
	public final TargetMatchesList matches;
	
	// Datatypes
	private final ConstantStringDatatype lblDatabasePeptidePresence;
	private final ConstantStringDatatype lblDatabaseMassPeptideTolerance;
	
	private final ConstantStringDatatype databaseName;
	private final ConstantStringDatatype compoundName;
	private final ConstantStringDatatype spectraName;

	private final String name;
	
	public MSMSLibraryAnalysisResult(float compoundMass,
			IDatabase database, ISpectrum representativeSpectrum, 
			IMSMSSpectra spectra, 
			ICompound compound,
			MassPeptideToleranceType massPeptideToleranceType,
			float massPeptideTolerance, MSMSData data, 
			TargetMatchesList matches) {
		super(compoundMass, data, massPeptideToleranceType, massPeptideTolerance,
				matches, new ArrayList<IPeak>(representativeSpectrum));
		this.database = database;
		this.msmsSpectra = spectra;
		// _hasIntensities iterates msmsSpectra, so msmsSpectra has to be assigned before this
		// call.
		this.hasIntensities = _hasIntensities();
		
		this.compound = compound;
		
		// This path has no unification, so the presence fraction is NaN and the database labels
		// show fixed placeholder text.
		this.peakUnification = null;
		this.representativeSpectrum = representativeSpectrum;

		this.lblDatabaseMassPeptideTolerance = new ConstantStringDatatype("<NONE>");
		this.percentageOfPresence = Float.NaN;
		this.lblDatabasePeptidePresence = new ConstantStringDatatype("NaN");
		
		this.matches = matches;

		this.databaseName = new ConstantStringDatatype(this.database.getName());
		this.compoundName = new ConstantStringDatatype(this.compound.getName());
		this.spectraName = new ConstantStringDatatype(this.msmsSpectra.getName());
		this.name = String.format("%s %d", NAME, NAME_COUNTER++);
	}
	
	public MSMSLibraryAnalysisResult(float compoundMass,
			IDatabase database, PeakUnification peakUnification, 
			float percentageOfPresence, 
			IMSMSSpectra spectra, 
			ICompound compound,
			MassPeptideToleranceType massPeptideToleranceType,
			float massPeptideTolerance, MSMSData data, 
			TargetMatchesList matches) {
		super(compoundMass, data, massPeptideToleranceType, massPeptideTolerance,
				matches, peakUnification.getFingerprint(percentageOfPresence).asPeakList());
		this.database = database;
		this.msmsSpectra = spectra;
		this.hasIntensities = _hasIntensities();
		
		this.compound = compound;
		this.percentageOfPresence = percentageOfPresence;
		// The fraction is scaled to a percentage and truncated, so 0.755 becomes 75.5, then 75,
		// giving "75%".
		this.lblDatabasePeptidePresence = new ConstantStringDatatype(String.format("%d%%",
				(int) (percentageOfPresence * 100f)));
		
		this.peakUnification = peakUnification;
		this.representativeSpectrum = null;

		// Uses the tolerance type and value already stored by the superclass constructor.
		this.lblDatabaseMassPeptideTolerance = new ConstantStringDatatype(
				this.massPeptideToleranceType.format(this.massPeptideTolerance));
		
		this.matches = matches;

		this.databaseName = new ConstantStringDatatype(this.database.getName());
		this.compoundName = new ConstantStringDatatype(this.compound.getName());
		this.spectraName = new ConstantStringDatatype(this.msmsSpectra.getName());
		this.name = String.format("%s %d", NAME, NAME_COUNTER++);
	}

	@Property(name = "Compound Mass")
	public ConstantStringDatatype getLblCompoundMass() {
		return lblCompoundMass;
	}

	@Property(name = "Database")
	public ConstantStringDatatype getDatabaseName() {
		return databaseName;
	}

	@Property(name = "Compound Name")
	public ConstantStringDatatype getCompoundName() {
		return compoundName;
	}
	
	@Property(name = "MS/MS")
	public ConstantStringDatatype getSpectraName() {
		return spectraName;
	}

	@Property(name = "Mass Tolerance")
	public ConstantStringDatatype getLblMassPeptideTolerance() {
		return lblMassPeptideTolerance;
	}

	@Property(name = "Database Mass Tolerance")
	public ConstantStringDatatype getLblDatabaseMassPeptideTolerance() {
		return lblDatabaseMassPeptideTolerance;
	}

	@Property(name = "Database Mass Presence")
	public ConstantStringDatatype getLblDatabasePeptidePresence() {
		return lblDatabasePeptidePresence;
	}

	@Property(name = "Measured Matches")
	public ConstantStringDatatype getMeasuredMatchesSummary() {
		return measuredMatchesSummary;
	}

	@Property(name = "Reference Matches")
	public ConstantStringDatatype getReferenceMatchesSummary() {
		return referenceMatchesSummary;
	}

	/**
	 * Returns true at the first peak with an intensity in any spectrum; returns false if no peak
	 * has one, including when there are no spectra or all of them are empty.
	 */
	private boolean _hasIntensities() {
		for (ISpectrum spectrum : msmsSpectra) {
			for (IPeak peak : spectrum) {
				if (peak.hasIntensity()) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public boolean hasIntensities() {
		return hasIntensities;
	}

	public PeakUnification getPeakUnification() {
		return peakUnification;
	}

	public ISpectrum getRepresentativeSpectrum() {
		return representativeSpectrum;
	}

	/**
	 * Prefers the representative spectrum and returns a fresh copy of its peaks. Otherwise it
	 * rebuilds the fingerprint from the unification on every call, and returns null when neither
	 * is set.
	 */
	public List<IPeak> getPeakList() {
		if (representativeSpectrum != null) {
			return new ArrayList<IPeak>(representativeSpectrum);
		} else if (peakUnification != null) {
			return peakUnification.getFingerprint(percentageOfPresence).asPeakList();
		} else {
			return null;
		}
	}
	
	public String getName() {
		return name;
	}
}
