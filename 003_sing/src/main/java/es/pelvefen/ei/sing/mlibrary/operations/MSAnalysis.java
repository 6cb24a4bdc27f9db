/*
 * Matches the masses of one MS data set against a single compound database. The setters only store
 * port values. matchMasses has port order 1000, which places it after all inputs. It passes the
 * stored values to MassesMatcher.msMatch, then packs the same inputs together with the matches
 * into an MSAnalysisResult, so the result records the settings that produced it.
 */
package es.pelvefen.ei.sing.mlibrary.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.mlibrary.database.CompoundState;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

@Operation(
		name = "MS Analysis",
		description = "Performs a MS Analysis to locate compounds in a spectra.",
		enabled = false
)
public class MSAnalysis {
	private IDatabase database;
	private CompoundState compoundState;
	/**
	 * May be null; it is forwarded unchanged to both the matcher and the result.
	 */
	private IModification modification;
	/**
	 * Nullable as well and stored without a fallback, so a null here reaches msMatch as is.
	 */
	private MassPeptideToleranceType massPeptideToleranceType;
	private float massPeptideTolerance;
	private MSData data;

	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Database",
			description = "Class of compounds to identify.",
			order = 1
	)
	public void setDatabase(IDatabase database) { this.database = database; }

	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Compound State",
			order = 2
	)
	public void setCompoundState(CompoundState state) {
		this.compoundState = state;
	}

	@Port(
			direction = Direction.INPUT,
			allowNull = true,
			name = "Modification",
			description = "Modification applied to the sample.",
			order = 3
	)
	public void setModification(IModification modification) { this.modification = modification; }

	@Port(
			direction = Direction.INPUT,
			allowNull = true,
			name = "Mass Tolerance Type",
			description = "Type of peptide mass tolerace used: absolute or " +
					"relative to the mass (percentage).",
			defaultValue = "ABSOLUTE",
			order = 4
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
			order = 5
	)
	public void setMassPeptideTolerance(float massPeptideTolerance) {
		this.massPeptideTolerance = massPeptideTolerance;
	}

	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "MS Data",
			description = "Experimental Data.",
			order = 6
	)
	public void setData(MSData data) {
		this.data = data;
	}

	@Port(
			direction = Direction.OUTPUT,
			order = 1000
	)
	public MSAnalysisResult matchMasses() {
		// msMatch takes the data before the tolerance type and tolerance. The result constructor
		// takes the data after them. Keep both argument orders in mind when adding a parameter.
		return new MSAnalysisResult(
				this.database,
				this.compoundState,
				this.modification,
				this.massPeptideToleranceType,
				this.massPeptideTolerance,
				this.data,
				MassesMatcher.msMatch(
						this.database,
						this.compoundState,
						this.modification,
						this.data,
						this.massPeptideToleranceType,
						this.massPeptideTolerance
				)
		);
	}
}
