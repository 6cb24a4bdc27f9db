/*
 * Compares experimental MS/MS data with the library spectra of one compound and returns the match
 * together with every input that produced it. The unify flag chooses between two paths in
 * matchMasses. With it set, the spectra are merged into one representative PeakUnification built
 * from the database tolerance settings, and MassesMatcher.msmsLibraryMatch also applies the
 * presence threshold. Without it, only the first spectrum is matched, through msmsSpectrumMatch.
 * MSMSMultiLibraryAnalysis drives this class directly through its setters and reuses one instance
 * across runs, so matchMasses depends only on the fields' current values.
 */
package es.pelvefen.ei.sing.mlibrary.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMSSpectra;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSLibraryAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeaksUnifierBuilder;

@Operation(
	name = "MS/MS Library Analysis",
	description = "Performs a MS/MS Analysis to locate the library's compounds in a spectra.",
	enabled = false
)
public class MSMSLibraryAnalysis {
	
	private float mass;
	private IDatabase database;
	private ICompound compound;
	private IMSMSSpectra msmsSpectra;
	/**
	 * A plain boolean field starts false. When this class is used directly and setUnify is not
	 * called, matchMasses takes the single-spectrum path, whatever the port's default of true.
	 */
	private boolean unify;
	/**
	 * Read only on the unify path, where it and databaseMassTolerance set how peaks from several
	 * spectra are merged.
	 */
	private MassPeptideToleranceType databaseMassToleranceType;
	private float databaseMassTolerance;
	private MassPeptideToleranceType massPeptideToleranceType;
	private float massPeptideTolerance;
	private MSMSData data;
	/**
	 * Read only on the unify path; the single-spectrum path neither uses it for matching nor
	 * passes it to the result.
	 */
	private float peptidePresence;

	@Port(name = "Compound Mass", 
          description = "Mass of the possible compound identified in the MS Analysis phase.", 
          allowNull = false, direction = Direction.INPUT, order = 1)
	public void setMass(float mass) {
		this.mass = mass;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = false,
		  name = "Database", 
		  description = "Class of compounds to identify.",
		  order = 2)
	public void setDatabase(IDatabase database) {
		this.database = database;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = true,
		  name = "Compound", 
		  description = "Compound to compare.",
		  order = 3)
	public void setCompound(ICompound compound) {
		this.compound = compound;
	}


	@Port(direction = Direction.INPUT,
		  allowNull = false,
		  name = "MS/MS Spectra", 
		  description = "Database MS/MS spectrum.",
		  order = 5)
	public void setMSMSSpectra(IMSMSSpectra msmsSpectra) {
		this.msmsSpectra = msmsSpectra;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = true,
		  name = "Mass Tolerance Type", 
		  description = "Type of peptide mass tolerace used: absolute or relative to" +
		  		" the mass (percentage).",
		  defaultValue = "ABSOLUTE",
		  order = 6)
	public void setMassPeptideToleranceType(MassPeptideToleranceType massPeptideToleranceType) {
		this.massPeptideToleranceType = massPeptideToleranceType;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = false,
		  name = "Mass Tolerance", 
		  description = "Acceptable difference between the database masses and the measured masses.",
		  defaultValue = "0.5",
		  order = 7)
	public void setMassPeptideTolerance(float massPeptideTolerance) {
		this.massPeptideTolerance = massPeptideTolerance;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = true,
		  name = "Unify", 
		  description = "Wherter unify spectra.",
		  defaultValue = "true",
		  order = 8)
	public void setUnify(boolean unify) {
		this.unify = unify;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = true,
		  name = "Database Tolerance Type", 
		  defaultValue = "ABSOLUTE",
		  order = 9)
	public void setDatabaseMassToleranceType(MassPeptideToleranceType databaseMassToleranceType) {
		this.databaseMassToleranceType = databaseMassToleranceType;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = true,
		  name = "Database Mass Tolerance", 
		  description = "If the database contains more than one spectrum for the compound.",
		  defaultValue = "0.5",
		  order = 10)
	public void setDatabaseMassTolerance(float databaseMassTolerance) {
		this.databaseMassTolerance = databaseMassTolerance;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = true,
		  name = "Database Mass Presence", 
		  description = "Minimum percentage of presence to take a peak into account.",
		  defaultValue = "0.5",
		  order = 11)
	public void setPeptidePresence(float peptidePresence) {
		this.peptidePresence = peptidePresence;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = false,
		  name = "MS/MS Data", 
		  description = "Experimental Data.",
		  order = 12)
	public void setData(MSMSData data) {
		this.data = data;
	}
	
	@Port(direction = Direction.OUTPUT,
		  order = 1000)
	public MSMSLibraryAnalysisResult matchMasses() {
		if (this.unify) {
			// The builder carries the merge settings: the database tolerance, its type and the AVG
			// reference type. The spectra object applies these settings to produce the
			// representative spectrum.
			PeaksUnifierBuilder peaksUnifierBuilder = new PeaksUnifierBuilder(
					this.databaseMassTolerance,
					PeakUnification.ReferenceType.AVG,
					this.databaseMassToleranceType);
			// msmsSpectra is declared allowNull = false, as both branches dereference it here or
			// at get(0).
			PeakUnification unification = 
				this.msmsSpectra.getRepresentativeSpectrum(peaksUnifierBuilder);			
			// This constructor form stores the unified spectrum and the presence threshold
			// alongside the original msmsSpectra, so the result keeps both the merged spectrum and
			// its source spectra.
			return new MSMSLibraryAnalysisResult(this.mass, this.database, unification, 
				this.peptidePresence, this.msmsSpectra, this.compound, 
				this.massPeptideToleranceType, 
				this.massPeptideTolerance, 
				this.data,
				MassesMatcher.msmsLibraryMatch(
					unification,
					this.data, 
					this.massPeptideToleranceType, 
					this.massPeptideTolerance, 
					this.peptidePresence));
		} else {
			// Only get(0) is compared here. Any further spectra in msmsSpectra are carried into
			// the result but never matched, and the database tolerance settings and
			// peptidePresence play no part on this path.
			return new MSMSLibraryAnalysisResult(this.mass, this.database, 
				this.msmsSpectra.get(0), 
				this.msmsSpectra, this.compound,  
				this.massPeptideToleranceType, 
				this.massPeptideTolerance, 
				this.data,
				MassesMatcher.msmsSpectrumMatch(
					this.msmsSpectra.get(0), 
					this.data, 
					this.massPeptideToleranceType, 
					this.massPeptideTolerance));			
		}
	}
}
