/*
 * Merges several single-database results for one spectrum into a combined view. The constructor
 * indexes the results by database, then walks them in that order. Targets and missing compounds
 * are wrapped with their database, so the same compound from two databases stays as separate
 * entries. Matched and not-matched measured peaks are pooled into sorted sets, and a peak matched
 * by any database is dropped from not matched. All lists are built once, and per-database detail
 * is reached back through getResult.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes.results;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.mlibrary.database.CompoundState;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMS;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ConstantStringDatatype;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

@Datatype(namingMethod = "getName", 
setNameMethod = "setName", 
renameable = true, 
structure = Structure.LIST)
public class MSFullAnalysisResult implements IAnalysisResult<MSData, MSFullAnalysisResult.DatabasePeak> {
	private static final String NAME = "MS Full Analysis Result";
	private static int NAME_COUNTER = 1;
	
	/**
	 * Each overridden method delegates to the wrapped compound; the wrapper only adds the database
	 * it came from. So compareTo ignores the database, and setMass or setIntensity change the
	 * shared compound also seen by the per-database result.
	 */
	public static final class DatabasePeak implements ICompound {
		private static final long serialVersionUID = 1L;
		
		private final IDatabase database;
		private final ICompound compound;
		
		public DatabasePeak(IDatabase database, ICompound compound) {
			super();
			this.database = database;
			this.compound = compound;
		}
		
		public IDatabase getDatabase() {
			return this.database;
		}

		@Override
		public int compareTo(IPeak o) {
			return this.compound.compareTo(o);
		}

		@Override
		public Object[] toArray() {
			return this.compound.toArray();
		}

		@Override
		public float getMass() {
			return this.compound.getMass();
		}

		@Override
		public void setMass(float mass) {
			this.compound.setMass(mass);
		}

		@Override
		public float getIntensity() {
			return this.compound.getIntensity();
		}

		@Override
		public void setIntensity(float intensity) {
			this.compound.setIntensity(intensity);
		}

		@Override
		public boolean hasIntensity() {
			return this.compound.hasIntensity();
		}

		@Override
		public String getName() {
			return this.compound.getName();
		}

		@Override
		public IMSMS getMSMS() {
			return this.compound.getMSMS();
		}

		/**
		 * Shallow: the copy shares the same database and compound objects, so changing one copy's
		 * mass affects the other.
		 */
		@Override
		public DatabasePeak clone() {
			return new DatabasePeak(this.database, this.compound);
		}
		
	}
	
	private String name;
	
	/**
	 * Keyed by database in insertion order; if two results share a database, the later replaces
	 * the earlier but keeps the first one's position.
	 */
	private final Map<IDatabase, MSAnalysisResult> results;
	private final MSData data;
	private final CompoundState compoundState;
	private final IModification modification;
	
	private final MassPeptideToleranceType massToleranceType;
	private final float massTolerance;
	
	private final List<DatabasePeak> targets; 
	private final List<IPeak> matched;
	private final List<IPeak> notMatched;
	private final List<DatabasePeak> missing;

	// Data labels
	private final ConstantStringDatatype lblData;
	private final ConstantStringDatatype lblMassPeptideTolerance;
	private final ConstantStringDatatype modificationName;

	public MSFullAnalysisResult(CompoundState compoundState,
			IModification modification,
			MassPeptideToleranceType massToleranceType,
			float massTolerance,
			MSData data,
			MSAnalysisResult[] results) {
		
		this.name = String.format("%s %d",NAME,NAME_COUNTER++);
		this.data = data;
		this.compoundState = compoundState;
		this.modification = modification;
		
		this.massToleranceType = massToleranceType;
		this.massTolerance = massTolerance;
		
		// The map must be filled before the loop below, which reads it through listResults.
		this.results = new LinkedHashMap<IDatabase, MSAnalysisResult>();
		for (MSAnalysisResult result : results) {
			this.results.put(result.database,result);
		}
		
		this.lblData = new ConstantStringDatatype(this.data.getName());
		// Unlike the per-database label, the text comes from the tolerance type's own format
		// method.
		this.lblMassPeptideTolerance = new ConstantStringDatatype(this.massToleranceType.format(massTolerance));
		this.modificationName = new ConstantStringDatatype(this.modification.getName());
		 
		this.targets = new ArrayList<DatabasePeak>();
		this.missing = new ArrayList<DatabasePeak>();
		// Sorted sets order peaks by compareTo and keep one of any peaks that compare equal, so a
		// peak reported by several databases appears once.
		final SortedSet<IPeak> matched = new TreeSet<IPeak>();
		final SortedSet<IPeak> notMatched = new TreeSet<IPeak>();
	
		for (MSAnalysisResult result : listResults()) {
			this.targets.addAll(convert(result.database,result.listTargets()));
			this.missing.addAll(convert(result.database,result.listMissing()));
			
			matched.addAll(result.listMatched());
			notMatched.addAll(result.listNotMatched());
		}
		
		// Example: a peak matched in database A but not in B ends up only in matched.
		notMatched.removeAll(matched);
		
		this.matched = new ArrayList<IPeak>(matched);
		this.notMatched = new ArrayList<IPeak>(notMatched);
	}

	@ListElements(modifiable=false)
	public List<MSAnalysisResult> listResults() {
		// A fresh copy each call, so callers cannot change the stored results through it.
		return new ArrayList<MSAnalysisResult>(this.results.values());
	}
	
	@Property(name = "Data")
	public ConstantStringDatatype getLblData() {
		return this.lblData;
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

	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public List<IDatabase> listDatabases() {
		return new ArrayList<IDatabase>(this.results.keySet());
	}
	
	/**
	 * Finds the per-database result a wrapped target came from; returns null if that database was
	 * not among the inputs.
	 */
	public MSAnalysisResult getResult(DatabasePeak databasePeak) {
		return getResult(databasePeak.getDatabase());
	}
	
	public MSAnalysisResult getResult(IDatabase database) {
		return this.results.get(database);
	}
	
	public ICompound getCompoundModified(ICompound compound) {
		return modification.modifyCompound(compoundState, compound);
	}
	
	public IModification getModification() {
		return this.modification;
	}
	
	public MassPeptideToleranceType getMassToleranceType() {
		return this.massToleranceType;
	}
	
	public float getMassTolerance() {
		return this.massTolerance;
	}

	@Override
	public MSData getData() {
		return this.data;
	}

	@Override
	public List<DatabasePeak> listTargets() {
		return this.targets;
	}

	@Override
	public List<IPeak> listMatched() {
		return this.matched;
	}

	@Override
	public List<IPeak> listNotMatched() {
		return this.notMatched;
	}

	@Override
	public List<DatabasePeak> listMissing() {
		return this.missing;
	}
	
	/**
	 * One wrapper per compound in the same order, all tagged with the given database.
	 */
	private final static List<DatabasePeak> convert(IDatabase database, List<ICompound> compounds) {
		final List<DatabasePeak> peaks = new ArrayList<DatabasePeak>(compounds.size());
		
		for (ICompound compound : compounds) {
			peaks.add(new DatabasePeak(database,compound));
		}
		
		return peaks;
	}
}
