/*
 * Declares a named modification with a float variation. It converts masses or compounds to their
 * modified form and back again. Every conversion takes a compound state, so the shift it applies
 * can depend on that state. Each conversion comes in a single form and a bulk form, and the bulk
 * forms take lists or collections and return lists.
 */
package es.pelvefen.ei.sing.mlibrary.database.interfaces;

import es.pelvefen.ei.sing.mlibrary.database.CompoundState;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface IModification extends Comparable<IModification>, Serializable {

	public String getName();
	public float getVariation();
	
	public List<Float> modifyMasses(CompoundState state, List<Float> masses);
	public List<Float> unmodifyMasses(CompoundState state, List<Float> masses);

	public List<ICompound> modifyCompounds(CompoundState state, Collection<ICompound> compounds);
	public List<ICompound> unmodifyCompounds(CompoundState state, Collection<ICompound> compounds);

	public float modifyMass(CompoundState state, float mass);
	public float unmodifyMass(CompoundState state, float mass);

	public ICompound modifyCompound(CompoundState state, ICompound compound);
	public ICompound unmodifyCompound(CompoundState state, ICompound compound);

	
}
