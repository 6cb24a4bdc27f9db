package es.pelvefen.ei.sing.mlibrary.database;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMS;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.Peak;

/**
 * A compound that has been modified with a modification
 * 
 * @see IModification
 * 
 */
public class ModifiedCompound implements ICompound {

	private static final long serialVersionUID = 1L;

	private final ICompound compound;
	private final CompoundState compoundState;
	private final IModification modification;

	private final IPeak peak;

	/**
	 * Default constructor.
	 * 
	 * @param compound
	 *            The modified compound
	 * @param compoundState
	 *            The state in which the compound was
	 * @param modification
	 *            The modification added to the compound
	 */
	public ModifiedCompound(ICompound compound, CompoundState compoundState,
			IModification modification) {
		this.compound = compound;
		this.compoundState = compoundState;
		this.modification = modification;

		// The mass is computed once, at construction, as the compound mass plus the state offset
		// plus the variation. Later changes to the wrapped compound or to the modification do not
		// update it.
		float newMass = this.compound.getMass() + this.compoundState.getMass()
				+ this.modification.getVariation();
		float newIntensity = this.compound.getIntensity();

		// The peak is separate from the wrapped compound, so setMass and setIntensity change only
		// this wrapper.
		this.peak = new Peak(newMass, newIntensity);
	}

	@Override
	public String getName() {
		return this.compound.getName();
	}

	@Override
	public Object[] toArray() {
		// The array comes from the wrapped compound, so it shows the unmodified mass, not
		// getMass().
		return this.compound.toArray();
	}

	@Override
	public float getMass() {
		return peak.getMass();
	}

	@Override
	public void setMass(float mass) {
		peak.setMass(mass);
	}

	@Override
	public float getIntensity() {
		return peak.getIntensity();
	}

	@Override
	public void setIntensity(float intensity) {
		peak.setIntensity(intensity);
	}

	@Override
	public boolean hasIntensity() {
		return peak.hasIntensity();
	}

	@Override
	public int compareTo(IPeak o) {
		return peak.compareTo(o);
	}

	@Override
	public IMSMS getMSMS() {
		return compound.getMSMS();
	}

	/**
	 * Gets the modification added to the compound
	 * 
	 * @return The modification added to the compound
	 */
	public IModification getModification() {
		return this.modification;
	}

	/**
	 * Gets the state in which the compound was
	 * 
	 * @return The compound state
	 */
	public CompoundState getCompoundState() {
		return this.compoundState;
	}

	/**
	 * Gets the modified compound
	 * 
	 * @return The compound
	 */
	public ICompound getCompound() {
		return this.compound;
	}

	@Override
	public String toString() {
		// The text is used as a format string, so a compound name that contains '%' can make
		// String.format throw.
		return String.format(this.compound + "[" + this.getModification().getVariation() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public ModifiedCompound clone() {
		// The wrapped compound is shared, not cloned. The mass is computed again from it, so any
		// earlier setMass or setIntensity on this wrapper is lost.
		return new ModifiedCompound(this.compound, this.compoundState,
				this.modification);
	}

}
