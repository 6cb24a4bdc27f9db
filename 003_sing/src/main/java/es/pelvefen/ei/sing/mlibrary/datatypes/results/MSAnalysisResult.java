/*
 * Specialises the generic analysis for one database: the targets are the database's compounds
 * after a modification is applied in a given compound state, and the match list pairs those
 * compounds with measured peaks. The superclass does all matching at construction. This class adds
 * the database, state, modification and matches as fields, their labels, and getters annotated for
 * display. A result gets an automatic numbered name unless one is given, and can be renamed later.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes.results;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.mlibrary.database.CompoundState;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.CompoundTargetMatch;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.CompoundTargetMatchesList;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ConstantStringDatatype;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.List;

/**
 * namingMethod and setNameMethod name getName and setName as strings, so renaming either method
 * must be mirrored here.
 */
@Datatype(namingMethod="getName", 
setNameMethod="setName", 
renameable=true, structure = Structure.COMPLEX)
public class MSAnalysisResult extends AnalysisResult<MSData, ICompound, CompoundTargetMatch> {
	private static final String NAME = "MS Analysis Result";
	/**
	 * Shared by all instances and incremented only by the constructor without a name, giving "MS
	 * Analysis Result 1", then "MS Analysis Result 2", and so on.
	 */
	private static int NAME_COUNTER = 1;

	// General data
	private String name;

	// Analysis data
	public final IDatabase database;
	public final CompoundState compoundState;
	public final IModification modification;

	public final CompoundTargetMatchesList matches;

	/**
	 * Holds the same value as the superclass's protected field of this name, which it hides when
	 * accessed through this class.
	 */
	public final MassPeptideToleranceType massPeptideToleranceType;
	public final float massPeptideTolerace;

	// Labels
	private final ConstantStringDatatype databaseName, modificationName;
	
	public MSAnalysisResult(
			IDatabase database, 
			CompoundState compoundState, 
			IModification modification, 
			MassPeptideToleranceType massPeptideToleranceType,
			float massPeptideTolerance,
			MSData data,
			CompoundTargetMatchesList matches) {
		
		this(String.format("%s %d",NAME,NAME_COUNTER++),
				database,compoundState,modification,massPeptideToleranceType,massPeptideTolerance,data,matches);
	}
	
	public MSAnalysisResult(
			String name,
			IDatabase database, 
			CompoundState compoundState, 
			IModification modification, 
			MassPeptideToleranceType massPeptideToleranceType,
			float massPeptideTolerance,
			MSData data,
			CompoundTargetMatchesList matches) {
		
		// The modification is applied to the database's compounds before the superclass runs, so
		// all matching and missing calculations use the modified compounds as targets.
		super(data,massPeptideToleranceType,massPeptideTolerance,matches,modification.modifyCompounds(compoundState, database));

		this.name = name;
		this.database = database;
		this.compoundState = compoundState;
		this.modification = modification;
		
		this.massPeptideToleranceType = massPeptideToleranceType;
		this.massPeptideTolerace = massPeptideTolerance;
		
		this.matches = matches;
		
		// Labels
		this.databaseName = new ConstantStringDatatype(this.database.getName());
		this.modificationName = new ConstantStringDatatype(modification.getName());

	}

	@Property(name = "Data")
	public ConstantStringDatatype getLblData() {
		return this.lblData;
	}

	@Property(name = "Database")
	public ConstantStringDatatype getDatabaseName() {
		return this.databaseName;
	}

	@Property(name = "Compound State")
	public CompoundState getCompoundState() {
		return this.compoundState;
	}

	@Property(name = "Modification")
	public ConstantStringDatatype getModificationName() {
		return this.modificationName;
	}

	@Property(name = "Mass Tolerance")
	public ConstantStringDatatype getLblMassPeptideTolerace() {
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

	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Asks the modification again on every call rather than returning the list captured at
	 * construction, which is what listTargets returns.
	 */
	public List<ICompound> getCompoundsModified() {
		return modification.modifyCompounds(compoundState, database);
	}
	
	/**
	 * Applies the same state and modification to a single compound.
	 */
	public ICompound getCompoundModified(ICompound compound) {
		return modification.modifyCompound(compoundState, compound);
	}
}
