/*
 * Represents a library compound as a peak, holding a mass and an optional intensity, that also
 * carries a name and its own IMSMS data. Every constructor leads to the four-argument one, which
 * passes mass and intensity to Peak and keeps the name and the IMSMS object. CompoundComparator
 * orders compounds first by their peak comparison and then by name, and Database uses it as its
 * sort order.
 */
package es.pelvefen.ei.sing.mlibrary.database;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMS;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.Peak;

import java.io.Serializable;
import java.util.Comparator;

public class Compound extends Peak implements ICompound {

	private static final long serialVersionUID = 1L;

	/**
	 * These give the positions of the values in the array that toArray returns; the
	 * INTENSITY_INDEX slot is there only when hasIntensity is true.
	 */
	public static final int NAME_INDEX = 0;
	public static final int MASS_INDEX = 1;
	public static final int INTENSITY_INDEX = 2;
	
	private String name;
	private final IMSMS msms;

	public static final class CompoundComparator 
						implements Comparator<ICompound>, Serializable {
		
		private static final long serialVersionUID = 1L;

		@Override
		public int compare(ICompound o1, ICompound o2) {
			int cmp = o1.compareTo(o2);
			
			// Name order is used only when compareTo reports a tie, so two compounds that tie on
			// both count as one element in a sorted set.
			return cmp == 0 ? o1.getName().compareTo(o2.getName()) : cmp;
		}
		
	}
	
	public Compound(String name, float mass) {
		// Each shorter constructor builds a new empty MSMS, so no two compounds share one, and
		// Float.NaN is passed wherever no intensity is given.
		this(name, mass, Float.NaN, new MSMS());
	}
	
	public Compound(String name, float mass, float intensity) {
		this(name, mass, intensity, new MSMS());
	}
	
	public Compound(String name, float mass, IMSMS msms) {
		this(name, mass, Float.NaN, msms);
	}
	
	public Compound(String name, IPeak peak, IMSMS msms) {
		// Mass and intensity are copied out of the peak; the peak object itself is not kept.
		this(name, peak.getMass(), peak.getIntensity(), msms);
	}
	
	public Compound(String name, float mass, float intensity, IMSMS msms) {
		super(mass, intensity);
		this.name = name;
		this.msms = msms;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public IMSMS getMSMS() {
		return msms;
	}
	
	@Override
	public Object[] toArray() {
		return hasIntensity() ? new Object[] { name, getMass(), getIntensity() } : new Object[] { name, getMass() };
	}
	
	@Override
	public String toString() {
		return getName();
	}

	@Override
	public Compound clone() {
		// Calls clone on the IMSMS as well, which for MSMS clones each spectra set, so the copy
		// gets its own IMSMS object.
		return new Compound(name, getMass(), getIntensity(), 
								getMSMS().clone());
	}
	
}
