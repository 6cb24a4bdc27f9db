/*
 * Describes a named mass shift that, together with a compound state's mass, is added to or taken
 * away from masses and compounds. The single-mass methods do the arithmetic, the list methods
 * apply them element by element in input order, and the compound methods wrap each compound in
 * ModifiedCompound or UnmodifiedCompound. Modifications sort by name.
 */
package es.pelvefen.ei.sing.mlibrary.database;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Modification implements IModification {

	private static final long serialVersionUID = 1L;
	
	private String name;
	private float variation;
	
	public Modification(String name, float variation) {
		super();
		this.name = name;
		this.variation = variation;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setVariation(float variation) {
		this.variation = variation;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public float getVariation() {
		return this.variation;
	}
	
	@Override
	public float modifyMass(CompoundState compoundState, float mass) {
		// Adds the state mass and the variation; for example, mass 100 with CONJUGATED and
		// variation 2 gives 278.16.
		return mass + compoundState.getMass() + variation;
	}

	@Override
	public float unmodifyMass(CompoundState compoundState, float mass) {
		// Subtracts the same sum, so 278.16 goes back to 100, up to float rounding.
		return mass - (compoundState.getMass() + variation);
	}

	@Override
	public ICompound modifyCompound(CompoundState compoundState, ICompound compound) {
		// Wraps the compound rather than copying it, and ModifiedCompound computes its mass with
		// the same sum that modifyMass uses.
		return new ModifiedCompound(compound, compoundState, this);
	}

	@Override
	public ICompound unmodifyCompound(CompoundState compoundState,
			ICompound compound) {
		return new UnmodifiedCompound(compound, compoundState, this);
	}

	@Override
	public List<Float> modifyMasses(CompoundState compoundState, List<Float> masses) {
		List<Float> modified = new ArrayList<Float>(masses.size());
		
		for (Float mass : masses) {
			// Each element is unboxed, so a null entry throws NullPointerException, and the result
			// has the same order and length as the input.
			modified.add(modifyMass(compoundState, mass));
		}
		
		return modified;
	}

	@Override
	public List<Float> unmodifyMasses(CompoundState compoundState,
			List<Float> masses) {
		List<Float> unmodified = new ArrayList<Float>(masses.size());
		
		for (Float mass : masses) {
			unmodified.add(unmodifyMass(compoundState, mass));
		}
		
		return unmodified;
	}

	@Override
	public List<ICompound> modifyCompounds(CompoundState compoundState,
			Collection<ICompound> compounds) {
		List<ICompound> modified = new ArrayList<ICompound>(compounds.size());
		
		for (ICompound compound : compounds) {
			// The result keeps the collection's iteration order, with one wrapper per compound.
			modified.add(modifyCompound(compoundState, compound));
		}
		
		return modified;
	}

	@Override
	public List<ICompound> unmodifyCompounds(CompoundState compoundState,
			Collection<ICompound> compounds) {
		List<ICompound> unmodified = new ArrayList<ICompound>(compounds.size());
		
		for (ICompound compound : compounds) {
			unmodified.add(unmodifyCompound(compoundState, compound));
		}
		
		return unmodified;
	}

	@Override
	public int compareTo(IModification o) {
		// Compares by name only, so a set sorted this way keeps one modification per name.
		return getName().compareTo(o.getName());
	}
	
	@Override
	public String toString() {
		return getName();
	}
	
}
