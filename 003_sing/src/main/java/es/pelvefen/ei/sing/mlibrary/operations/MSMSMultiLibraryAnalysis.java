/*
 * Runs the single-library MS/MS comparison several times, once per index across parallel input
 * arrays, and bundles the outcomes into one MSMSMultiLibraryAnalysisResult. One
 * MSMSLibraryAnalysis instance is reused: the shared compound mass and data are set once, and the
 * per-run values are reset from index idx on every pass. Its matchMasses supplies the stored
 * result. Each pass also builds ParamSpecs with the same values and submits them through Core to
 * the operation registered under the library-analysis id, and that call's return value is not
 * kept. Only the compound array is checked for null as a whole; the other arrays are indexed
 * directly.
 */
package es.pelvefen.ei.sing.mlibrary.operations;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.ParamSource;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMSSpectra;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSLibraryAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSMultiLibraryAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

@Operation(
	name = "MS/MS Multi Library Analysis",
	description = "Perform several MS/MS Analysis to locate the library's compounds in a spectra.",
	enabled = false
)
public class MSMSMultiLibraryAnalysis {
	
	private float mass;
	private MSMSData data;
	/**
	 * This and the per-run arrays below are parallel: element idx of each one configures run idx.
	 */
	private IDatabase[] database;
	private ICompound[] compound;
	private IMSMSSpectra[] msmsSpectra;
	private boolean[] unify;
	private MassPeptideToleranceType[] databaseToleranceType;
	private float[] databaseMassTolerance;
	private MassPeptideToleranceType[] massPeptideToleranceType;
	private float[] massPeptideTolerance;
	private float[] peptidePresence;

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
	public void setDatabase(IDatabase[] database) {
		this.database = database;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = true,
		  name = "Compound", 
		  description = "Compound to compare.",
		  order = 3)
	public void setCompound(ICompound[] compound) {
		this.compound = compound;
	}


	@Port(direction = Direction.INPUT,
		  allowNull = false,
		  name = "MS/MS Spectra", 
		  description = "Database MS/MS spectrum.",
		  order = 4)
	public void setMSMSSpectra(IMSMSSpectra[] msmsSpectra) {
		this.msmsSpectra = msmsSpectra;
	}

	
	@Port(direction = Direction.INPUT,
		  allowNull = true,
		  name = "Mass Tolerance Type", 
		  description = "Type of peptide mass tolerace used: absolute or relative to" +
		  		" the mass (percentage).",
		  defaultValue = "ABSOLUTE",
		  order = 5)
	public void setMassPeptideToleranceType(MassPeptideToleranceType[] massPeptideToleranceType) {
		this.massPeptideToleranceType = massPeptideToleranceType;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = false,
		  name = "Mass Tolerance", 
		  description = "Acceptable difference between the database masses and the measured masses.",
		  defaultValue = "0.5",
		  order = 6)
	public void setMassPeptideTolerance(float[] massPeptideTolerance) {
		this.massPeptideTolerance = massPeptideTolerance;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = true,
		  name = "Unify", 
		  description = "Wherter unify spectra.",
		  defaultValue = "true",
		  order = 7)
	public void setUnify(boolean[] unify) {
		this.unify = unify;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = true,
		  name = "Database Tolerance Type", 
		  defaultValue = "ABSOLUTE",
		  order = 8)
	public void setDatabaseToleranceType(MassPeptideToleranceType[] unificationToleranceType) {
		this.databaseToleranceType = unificationToleranceType;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = true,
		  name = "Database Mass Tolerance", 
		  description = "If the database contains more than one spectrum for the compound.",
		  defaultValue = "0.5",
		  order = 9)
	public void setDatabaseMassTolerance(float[] unificationMassTolerance) {
		this.databaseMassTolerance = unificationMassTolerance;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = true,
		  name = "Database Mass Presence", 
		  description = "Minimum peptide percentage of presence to take a peak into account.",
		  defaultValue = "0.5",
		  order = 10)
	public void setPeptidePresence(float[] peptidePresence) {
		this.peptidePresence = peptidePresence;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = false,
		  name = "MS/MS Data", 
		  description = "Experimental Data.",
		  order = 11)
	public void setData(MSMSData data) {
		this.data = data;
	}
	
	@Port(direction = Direction.OUTPUT,
		  order = 1000)
	public MSMSMultiLibraryAnalysisResult matchMasses() {
		
		// The compound array's length decides how many runs there are, or the database array's
		// length when no compounds are given. Every other per-run array must be at least that long
		// or indexing throws.
		MSMSLibraryAnalysisResult[] results = new MSMSLibraryAnalysisResult[this.compound == null ? this.database.length : this.compound.length];
		
		// Every per-run setter is called on each pass, so no setting from an earlier run carries
		// into the next one. Mass and data stay as set here for all runs.
		MSMSLibraryAnalysis analysis = new MSMSLibraryAnalysis();
		analysis.setMass(this.mass);
		analysis.setData(this.data);
		
		// Looked up once for the shared data object, so every submitted operation receives the
		// data through its clipboard entry rather than as a direct value.
		ClipboardItem dataClipboardItem = Core.getInstance().getClipboard().getClipboardItem(this.data);
		
		// With compound null and three databases there are three runs. With two compounds, only
		// indices 0 and 1 of every array are read, even if database holds more.
		for (int idx=0; idx < results.length; idx++) {
			
			// With no compound array, every run gets a null compound, which MSMSLibraryAnalysis
			// only stores and passes on to its result.
			analysis.setCompound(this.compound == null ? null : this.compound[idx]);
			analysis.setDatabase(this.database[idx]);
			analysis.setMassPeptideTolerance(this.massPeptideTolerance[idx]);
			analysis.setMassPeptideToleranceType(this.massPeptideToleranceType[idx]);
			analysis.setMSMSSpectra(this.msmsSpectra[idx]);
			analysis.setPeptidePresence(this.peptidePresence[idx]);
			analysis.setDatabaseMassTolerance(this.databaseMassTolerance[idx]);
			analysis.setDatabaseMassToleranceType(this.databaseToleranceType[idx]);
			// unify[idx] picks the merged-spectra path or the first-spectrum path for this run.
			analysis.setUnify(this.unify[idx]);

			// The result kept for the bundle comes from this direct call, not from the operation
			// executed below.
			results[idx] = analysis.matchMasses();
			
			// Primitive values are boxed and marked STRING_CONSTRUCTOR, and the tolerance types
			// are marked ENUM. The database, compound and spectra objects carry a null source.
			ParamSpec[] paramSpec = {
					new ParamSpec("mass", float.class, this.mass, ParamSource.STRING_CONSTRUCTOR),
					new ParamSpec("database", IDatabase.class, this.database[idx], null),
					new ParamSpec("compound", ICompound.class, this.compound == null ? null : this.compound[idx], null),
					new ParamSpec("msmsSpectra", IMSMSSpectra.class, this.msmsSpectra[idx], null),
					new ParamSpec("massPeptideToleranceType", MassPeptideToleranceType.class, this.massPeptideToleranceType[idx], ParamSource.ENUM),
					new ParamSpec("massPeptideTolerance", float.class, this.massPeptideTolerance[idx], ParamSource.STRING_CONSTRUCTOR),
					new ParamSpec("unify", boolean.class, this.unify[idx], ParamSource.STRING_CONSTRUCTOR),
					new ParamSpec("databaseToleranceType", MassPeptideToleranceType.class, this.databaseToleranceType[idx], ParamSource.ENUM),
					new ParamSpec("databaseMassTolerance", float.class, this.databaseMassTolerance[idx], ParamSource.STRING_CONSTRUCTOR),
					new ParamSpec("peptidePresence", float.class, this.peptidePresence[idx], ParamSource.STRING_CONSTRUCTOR),
					new ParamSpec("data", MSMSData.class, dataClipboardItem, ParamSource.CLIPBOARD),
			};
			
			// Runs after the direct matchMasses call for the same index, so each configuration is
			// handed to Core only after it has already been evaluated locally. The target
			// operation is looked up by id on every pass.
			Core.getInstance().executeOperation(
					Core.getInstance().getOperationById("es.pelvefen.ei.sing.mlibrary.operations.msmslibraryanalysis"),
					null,
					paramSpec);
		}
		
		// results holds exactly one entry per run, in index order.
		MSMSMultiLibraryAnalysisResult fullResult = 
			new MSMSMultiLibraryAnalysisResult(this.mass, this.data, results);
		
		return fullResult;
	}
}
