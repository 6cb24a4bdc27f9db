/*
 * Holds a named set of compounds sorted by Compound.CompoundComparator, with lookups by name or
 * mass that scan the whole set. Databases compare to each other by name, so a name-sorted set of
 * databases keeps one database per name.
 */
package es.pelvefen.ei.sing.mlibrary.database;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

public class Database extends TreeSet<ICompound> implements IDatabase {

	private static final long serialVersionUID = 1L;
	
	private String name;

	public Database(String name) {
		super(new Compound.CompoundComparator());
		
		this.name = name;
	}
	
	public Database(String name, Collection<? extends ICompound> c) {
		super(new Compound.CompoundComparator());
		
		// The comparator is already installed by super, so addAll sorts the incoming compounds and
		// drops any that the comparator reports as equal.
		addAll(c);
		this.name = name;
	}
	
	

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public ICompound getCompound(String name) {
		// Walks the set in comparator order and returns the first compound whose name equals the
		// argument, or null if none does.
		for (ICompound c : this) {
			if (c.getName().equals(name)) return c;
		}
		return null;
	}

	@Override
	public ICompound getCompound(float mass) {
		for (ICompound c : this) {
			// Uses exact float equality, so a mass that differs by any rounding never matches, and
			// a NaN argument matches nothing.
			if (c.getMass() == mass) return c;
		}
		return null;
	}
	
	@Override
	public List<Float> listMasses() {
		// The list comes out in the set's sort order, with one entry per compound.
		ArrayList<Float> masses = new ArrayList<Float>();
		for (ICompound c : this) {
			masses.add(c.getMass());
		}
		return masses;
	}

	@Override
	public List<String> listCompoundNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (ICompound c : this) {
			names.add(c.getName());
		}
		return names;
	}

	@Override
	public boolean contains(String compoundName) {
		for (ICompound c : this) {
			if (c.getName().equals(compoundName)) return true;
		}
		return false;
	}

	@Override
	public boolean contains(float mass) {
		for (ICompound c : this) {
			if (c.getMass() == mass) return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public int compareTo(IDatabase o) {
		return name.compareTo(o.getName());
	}

}
