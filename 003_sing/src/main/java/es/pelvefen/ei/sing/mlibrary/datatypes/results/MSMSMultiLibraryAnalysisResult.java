/*
 * Merges several per-library MS/MS analysis results over the same data into one result. The
 * constructor walks the given results once. It wraps each result's target and missing peaks in
 * LibraryPeak so every peak keeps the compound it was listed under, and it gathers matched and
 * not-matched peaks into sorted sets. A peak matched by any library is dropped from the
 * not-matched set. Both sets are then turned into lists that the accessors return as they are, and
 * the compound mass and data name labels are built once for display.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes.results;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ConstantStringDatatype;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

@Datatype(
	namingMethod = "getName",
	structure = Structure.LIST
)
public class MSMSMultiLibraryAnalysisResult 
implements IAnalysisResult<MSMSData, MSMSMultiLibraryAnalysisResult.LibraryPeak> {

	private static final String NAME = "MS/MS Multi Library Analysis Result";
	
	/**
	 * Starts as the fixed label; setName replaces it, and getName is the naming method declared in
	 * the Datatype annotation.
	 */
	private String name = NAME;
	private final float compoundMass;
	private final MSMSData data;
	private final MSMSLibraryAnalysisResult[] results;
	private final ConstantStringDatatype lblCompoundMass;
	private final ConstantStringDatatype lblData;
	
	/**
	 * targets and missing keep every entry from every library, duplicates included, in the order
	 * of the results array; matched and notMatched hold no duplicates and are in IPeak sort order.
	 */
	private ArrayList<LibraryPeak> targets;
	private ArrayList<LibraryPeak> missing;
	private ArrayList<IPeak> matched;
	private ArrayList<IPeak> notMatched;
	
	/**
	 * Pairs a peak with a compound; every IPeak method delegates to the wrapped peak, so the mass
	 * and intensity setters change that shared peak, and compareTo ignores the compound.
	 */
	public static final class LibraryPeak implements IPeak {
		private static final long serialVersionUID = 1L;
		
		private final ICompound compound;
		private final IPeak peak;
		
		public LibraryPeak(ICompound compound, IPeak peak) {
			this.compound = compound;
			this.peak = peak;
		}
		
		public ICompound getCompound() {
			return this.compound;
		}
		
		@Override
		public int compareTo(IPeak o) {
			return this.peak.compareTo(o);
		}
		@Override
		public Object[] toArray() {
			return this.peak.toArray();
		}
		@Override
		public float getMass() {
			return this.peak.getMass();
		}
		@Override
		public void setMass(float mass) {
			this.peak.setMass(mass);
		}
		@Override
		public float getIntensity() {
			return this.peak.getIntensity();
		}
		@Override
		public void setIntensity(float intensity) {
			this.peak.setIntensity(intensity);
		}
		@Override
		public boolean hasIntensity() {
			return this.peak.hasIntensity();
		}
		
		/**
		 * Wraps each peak of the list with the same compound, keeping list order; an empty list
		 * gives an empty list.
		 */
		private final static List<LibraryPeak> convert(
			ICompound compound,
			List<IPeak> peaks
		) {
			final List<LibraryPeak> libraryPeaks = new ArrayList<LibraryPeak>(peaks.size());
			for (IPeak peak : peaks) {
				libraryPeaks.add(
					new LibraryPeak(compound, peak)
				);
			}
			
			return libraryPeaks;
		}
		
		/**
		 * The copy points at the same compound and peak objects, so setters on either wrapper
		 * change the same peak.
		 */
		@Override
		public LibraryPeak clone() {
			return new LibraryPeak(this.compound, this.peak);
		}
	}
	
	/**
	 * data must be non-null because its name is read for the label, and results must be non-null
	 * because listResults wraps it with Arrays.asList.
	 */
	public MSMSMultiLibraryAnalysisResult(
		float compoundMass, MSMSData data, MSMSLibraryAnalysisResult[] results
	) {
		this.compoundMass = compoundMass;
		this.data = data;
		this.results = results;
		
		this.lblCompoundMass = new ConstantStringDatatype(Float.toString(this.compoundMass));
		this.lblData = new ConstantStringDatatype(this.data.getName());
		
		this.targets = new ArrayList<LibraryPeak>();
		this.missing = new ArrayList<LibraryPeak>();
		// TreeSet keeps one element per compareTo-equal key, so two distinct peak objects that
		// compare equal collapse into one entry.
		final SortedSet<IPeak> matched = new TreeSet<IPeak>();
		final SortedSet<IPeak> notMatched = new TreeSet<IPeak>();
		
		// listResults reads this.results, so this loop must stay after that field is assigned.
		for (MSMSLibraryAnalysisResult result : listResults()) {
			this.targets.addAll(LibraryPeak.convert(result.compound, result.listTargets()));
			this.missing.addAll(LibraryPeak.convert(result.compound, result.listMissing()));
			matched.addAll(result.listMatched());
			notMatched.addAll(result.listNotMatched());
		}
		
		// Example: if library A matches a peak at 150.2 and library B lists the same peak as not
		// matched, it ends up only in matched.
		notMatched.removeAll(matched);
		
		// Copies in ascending order; the getters hand out these lists directly, so callers share
		// and can modify them.
		this.matched = new ArrayList<IPeak>(matched);
		this.notMatched = new ArrayList<IPeak>(notMatched);
	}
	
	@Property(name = "Compound Mass")
	public ConstantStringDatatype getLblCompoundMass() {
		return this.lblCompoundMass;
	}
	@Property(name = "Data")
	public ConstantStringDatatype getLblData() {
		return this.lblData;
	}
	
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Arrays.asList gives a fixed-size view backed by the array: set writes through, while add and
	 * remove throw.
	 */
	@ListElements(modifiable = false)
	public List<MSMSLibraryAnalysisResult> listResults() {
		return Arrays.asList(this.results);
	}
	
	@Override
	public MSMSData getData() {
		return this.data;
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
	public List<LibraryPeak> listTargets() {
		return this.targets;
	}
	@Override
	public List<LibraryPeak> listMissing() {
		return this.missing;
	}

}
