/*
 * Runs the same mass matching as a single-database analysis, but against every database in
 * DatabaseRepository. The setters store the shared settings. matchMasses loops over the repository
 * and calls MassesMatcher.msMatch once per database. It wraps each outcome in a named
 * MSAnalysisResult and gathers them, with the settings, into one MSFullAnalysisResult.
 */
package es.pelvefen.ei.sing.mlibrary.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.mlibrary.database.CompoundState;
import es.pelvefen.ei.sing.mlibrary.database.DatabaseRepository;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSFullAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

@Operation(
		name = "MS Full Analysis",
		description = "Performs a full MS Analysis to locate " +
					  "compounds in a spectra. All the databases are used.",
		enabled = false
)
public class MSFullAnalysis {
	/**
	 * These settings apply unchanged to every database in the loop.
	 */
	private CompoundState compoundState;
	private IModification modification;
	private MassPeptideToleranceType massPeptideToleranceType;
	private float massPeptideTolerance;
	private MSData data;

	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Compound State",
			order = 1
	)
	public void setCompoundState(CompoundState state) {
		this.compoundState = state;
	}

	@Port(
			direction = Direction.INPUT,
			allowNull = true,
			name = "Modification",
			description = "Modification applied to the sample.",
			order = 2
	)
	public void setModification(IModification modification) { this.modification = modification; }

	@Port(
			direction = Direction.INPUT,
			allowNull = true,
			name = "Mass Tolerance Type",
			description = "Type of peptide mass tolerace used: absolute or " +
						  "relative to the mass (percentage).",
			defaultValue = "ABSOLUTE",
			order = 3
	)
	public void setMassPeptideToleranceType(MassPeptideToleranceType massPeptideToleranceType) {
		this.massPeptideToleranceType = massPeptideToleranceType;
	}

	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Mass Tolerance",
			description = "Acceptable difference between " +
						  "the database masses and the measured masses.",
			defaultValue = "0.5",
			order = 4
	)
	public void setMassPeptideTolerance(float massPeptideTolerance) {
		this.massPeptideTolerance = massPeptideTolerance;
	}

	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "MS Data",
			description = "Experimental Data.",
			order = 5
	)
	public void setData(MSData data) {
		this.data = data;
	}

	@Port(
			direction = Direction.OUTPUT,
			order = 1000
	)
	public MSFullAnalysisResult matchMasses() {
		// The array is sized from size() before iterating, so the repository must yield exactly
		// that many databases. More would overflow the array, and fewer would leave null entries
		// at the end.
		MSAnalysisResult[] results = new MSAnalysisResult[DatabaseRepository.getInstance().size()];
		int i = 0;

		for (IDatabase database : DatabaseRepository.getInstance()) {
			// Each result is labelled with its database name; for example, a database named Lipids
			// gives "MS Analysis: Lipids".
			results[i++] = new MSAnalysisResult(
				"MS Analysis: " + database.getName(),
				database,
				this.compoundState,
				this.modification,
				this.massPeptideToleranceType,
				this.massPeptideTolerance,
				this.data,
				MassesMatcher.msMatch(
						database,
						this.compoundState,
						this.modification,
						this.data,
						this.massPeptideToleranceType,
						this.massPeptideTolerance
				)
			);
		}

		// The results keep the repository's iteration order, one per database.
		return new MSFullAnalysisResult(
				this.compoundState,
				this.modification,
				this.massPeptideToleranceType,
				this.massPeptideTolerance,
				this.data,
				results
		);
	}
}
