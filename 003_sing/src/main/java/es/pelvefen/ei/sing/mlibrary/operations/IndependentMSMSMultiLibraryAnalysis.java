/*
 * Fans one MS/MS library analysis out into one run per database: the ports fill parallel arrays,
 * and setting the experimental data starts the work. setData looks up the data's clipboard item
 * once. Then, for each index i, it builds a ParamSpec list from element i of every array plus the
 * shared mass, and launches the operation registered as msmslibraryanalysis through Core. Because
 * setData reads all the other fields, it has to be called last; its port order of 11 is the
 * highest. Nothing is returned; each launched run produces its own results.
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
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

/**
 * Each index i of the array inputs describes one library run. Every array is read at index i for
 * each database, so each must have at least database.length entries; only the compounds may be
 * left out.
 */
@Operation(
		name = "MS/MS Multi Library Analysis",
		description = "Perform several MS/MS Analysis to locate the library's compounds in a spectra.",
		enabled = false
)
public class IndependentMSMSMultiLibraryAnalysis {
	/**
	 * Shared by every run; unlike the other inputs it is not an array.
	 */
	private float mass;
	private MSMSData data;
	/**
	 * Its length sets how many runs setData launches; for example, three databases give runs for
	 * indices 0, 1 and 2.
	 */
	private IDatabase[] database;
	/**
	 * When the whole array is null, every run receives a null compound instead of reading an
	 * element.
	 */
	private ICompound[] compound;
	private IMSMSSpectra[] msmsSpectra;
	private boolean[] unify;
	private MassPeptideToleranceType[] databaseToleranceType;
	private float[] databaseMassTolerance;
	private MassPeptideToleranceType[] massPeptideToleranceType;
	private float[] massPeptideTolerance;
	private float[] peptidePresence;

	@Port(
			name = "Compound Mass",
			description = "Mass of the possible compound identified in the MS Analysis phase.",
			allowNull = false,
			direction = Direction.INPUT,
			order = 1
	)
	public void setMass(float mass) { this.mass = mass; }
	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Database",
			description = "Class of compounds to identify.",
			order = 2
	)
	public void setDatabase(IDatabase[] database) { this.database = database; }
	@Port(
			direction = Direction.INPUT,
			allowNull = true,
			name = "Compound",
			description = "Compound to compare.",
			order = 3
	)
	public void setCompound(ICompound[] compound) { this.compound = compound; }
	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "MS/MS Spectra",
			description = "Database MS/MS spectrum.",
			order = 4
	)
	public void setMSMSSpectra(IMSMSSpectra[] msmsSpectra) { this.msmsSpectra = msmsSpectra; }

	@Port(
			direction = Direction.INPUT,
			allowNull = true,
			name = "Mass Tolerance Type",
			description = "Type of peptide mass tolerace used: absolute or relative to the mass (percentage).",
			defaultValue = "ABSOLUTE",
			order = 5
	)
	public void setMassPeptideToleranceType(MassPeptideToleranceType[] massPeptideToleranceType) {
		this.massPeptideToleranceType = massPeptideToleranceType;
	}

	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Mass Tolerance",
			description = "Acceptable difference between the database masses and the measured masses.",
			defaultValue = "0.5",
			order = 6
	)
	public void setMassPeptideTolerance(float[] massPeptideTolerance) {
		this.massPeptideTolerance = massPeptideTolerance;
	}

	@Port(
			direction = Direction.INPUT,
			allowNull = true,
			name = "Unify",
			description = "Wherter unify spectra.",
			defaultValue = "true",
			order = 7
	)
	public void setUnify(boolean[] unify) {
		this.unify = unify;
	}

	@Port(
			direction = Direction.INPUT,
			allowNull = true,
			name = "Database Tolerance Type",
			defaultValue = "ABSOLUTE",
			order = 8
	)
	public void setDatabaseToleranceType(MassPeptideToleranceType[] unificationToleranceType) {
		databaseToleranceType = unificationToleranceType;
	}

	@Port(
			direction = Direction.INPUT,
			allowNull = true,
			name = "Database Mass Tolerance",
			description = "If the database contains more than one spectrum for the compound.",
			defaultValue = "0.5",
			order = 9
	)
	public void setDatabaseMassTolerance(float[] unificationMassTolerance) {
		databaseMassTolerance = unificationMassTolerance;
	}

	@Port(
			direction = Direction.INPUT,
			allowNull = true,
			name = "Database Mass Presence",
			description = "Minimum peptide percentage of presence to take a peak into account.",
			defaultValue = "0.5",
			order = 10
	)
	public void setPeptidePresence(float[] peptidePresence) {
		this.peptidePresence = peptidePresence;
	}

	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "MS/MS Data",
			description = "Experimental Data.",
			order = 11
	)
	public void setData(MSMSData data) {
		this.data = data;

		// The data goes to each run as its existing clipboard item with ParamSource.CLIPBOARD.
		// Numbers and booleans go as STRING_CONSTRUCTOR values and tolerance types as ENUM values.
		ClipboardItem dataClipboardItem = Core.getInstance().getClipboard().getClipboardItem(this.data);

		for (int i = 0; i < this.database.length; i++) {
			// Each spec name matches a port of the target operation. Run i gets database[i],
			// msmsSpectra[i], massPeptideTolerance[i] and so on, so the arrays must stay aligned
			// by position.
			ParamSpec[] paramSpec = new ParamSpec[]{
					new ParamSpec("mass", float.class, this.mass, ParamSource.STRING_CONSTRUCTOR),
					new ParamSpec("database", IDatabase.class, this.database[i], null),
					new ParamSpec("compound", ICompound.class, this.compound == null ? null : this.compound[i], null),
					new ParamSpec("msmsSpectra", IMSMSSpectra.class, this.msmsSpectra[i], null),
					new ParamSpec("massPeptideToleranceType", MassPeptideToleranceType.class, this.massPeptideToleranceType[i], ParamSource.ENUM),
					new ParamSpec("massPeptideTolerance", float.class, this.massPeptideTolerance[i], ParamSource.STRING_CONSTRUCTOR),
					new ParamSpec("unify", boolean.class, this.unify[i], ParamSource.STRING_CONSTRUCTOR),
					new ParamSpec("databaseToleranceType", MassPeptideToleranceType.class, this.databaseToleranceType[i], ParamSource.ENUM),
					new ParamSpec("databaseMassTolerance", float.class, this.databaseMassTolerance[i], ParamSource.STRING_CONSTRUCTOR),
					new ParamSpec("peptidePresence", float.class, this.peptidePresence[i], ParamSource.STRING_CONSTRUCTOR),
					new ParamSpec("data", MSMSData.class, dataClipboardItem, ParamSource.CLIPBOARD)
			};

			// One launch per loop pass, made only after that pass's parameter list is complete.
			Core.getInstance().executeOperation(
					Core.getInstance().getOperationById("es.pelvefen.ei.sing.mlibrary.operations.msmslibraryanalysis"),
					null,
					paramSpec
			);
		}
	}
}
