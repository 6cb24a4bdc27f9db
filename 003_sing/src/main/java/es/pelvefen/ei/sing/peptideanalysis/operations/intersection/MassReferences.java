/*
 * Holds the reference and mass pairs for one column in a TreeSet, ordered by MassAndReference's
 * comparison. Pairs that compare equal are stored once. Every lookup scans the set linearly with
 * exact float equality and returns the first match in sorted order.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.intersection;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class MassReferences implements Iterable<MassAndReference> {
	private final SortedSet<MassAndReference> masses;
	
	public MassReferences() {
		this.masses = new TreeSet<>();
	}
	
	/**
	 * The argument order is reference, then mass.
	 */
	public void addMassAndReference(float reference, float mass) {
		this.masses.add(new MassAndReference(reference, mass));
	}
	
	public boolean containsReference(float reference) {
		for (MassAndReference mar : this.masses) {
			if (mar.getReference() == reference) {
				return true;
			}
		}
		return false;
	}

	public boolean containsMass(float mass) {
		for (MassAndReference mar : this.masses) {
			if (mar.getMass() == mass) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes only the first pair with that reference. The break also stops the loop from
	 * advancing the TreeSet iterator after the change, which would throw
	 * ConcurrentModificationException.
	 */
	public void removeReference(float reference) {
		for (MassAndReference mar : this.masses) {
			if (mar.getReference() == reference) {
				this.removeMassAndReference(mar);
				break;
			}
		}
	}
	
	public void removeMassAndReference(MassAndReference mar) {
		if (mar != null) {
			this.masses.remove(mar);
		}
	}

	public MassAndReference getMARByMass(float mass) {
		for (MassAndReference mar : this.masses) {
			if (mar.getMass() == mass) {
				return mar;
			}
		}
		return null;
	}

	public MassAndReference getMARByReference(float reference) {
		for (MassAndReference mar : this.masses) {
			if (mar.getReference() == reference) {
				return mar;
			}
		}
		return null;
	}
	
	/**
	 * Returns NaN when nothing matches; test with Float.isNaN, because NaN never equals itself.
	 */
	public float getReference(float mass) {
		MassAndReference mar = this.getMARByMass(mass);
		return mar == null ? Float.NaN : mar.getReference();
	}
	
	public float getMass(float reference) {
		MassAndReference mar = this.getMARByReference(reference);
		return mar == null ? Float.NaN : mar.getMass();
	}
	
	@Override
	public Iterator<MassAndReference> iterator() {
		return this.masses.iterator();
	}
}
