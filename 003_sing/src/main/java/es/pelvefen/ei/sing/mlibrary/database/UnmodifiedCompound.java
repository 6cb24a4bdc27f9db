package es.pelvefen.ei.sing.mlibrary.database;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMS;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.Peak;

/**
 * {@link UnmodifiedCompound} allows to obtain an unmodified compound from a modified compound.
 * <p>
 * Its mass is the mass of the wrapped compound minus the mass of the compound state
 * and the variation of the modification.
 * 
 * @see ICompound#getName()
 * @see Compound
 * @see IModification
 * 
 */
public class UnmodifiedCompound implements ICompound {
	private static final long serialVersionUID = 1L;
	
	private final ICompound compound;
	private final CompoundState compoundState;
	private final IModification modification;
	private final IPeak peak;
	
	/**
	 * Create new {@link UnmodifiedCompound}
	 * @param compound ({@link ICompound})
	 * @param state ({@link CompoundState})
	 * @param modification ({@link IModification})
	 */
	public UnmodifiedCompound( ICompound compound, CompoundState state, IModification modification ) {
		this.compound = compound;
		this.compoundState = state;
		this.modification = modification;
		// Worked example: a compound mass of 500.0 with a state mass of 1.0 and a variation of
		// 16.0 gives 500.0 - (1.0 + 16.0) = 483.0.
		float newMass = this.compound.getMass() - (this.compoundState.getMass() + this.modification.getVariation());
		float newIntensity = this.compound.getIntensity();
		// The mass is computed once, here, and kept in this peak. Later changes to the wrapped
		// compound's mass do not update it.
		this.peak = new Peak( newMass, newIntensity );
	}
	
	@Override
	public String getName() {
		return this.compound.getName();
	}
	
	@Override
	public Object[] toArray() {
		return this.compound.toArray();
	}
	
	@Override
	public float getMass() {
		return this.peak.getMass();
	}
	
	@Override
	public void setMass(float x) {
		// This writes only to the local peak. The wrapped compound keeps its original mass, so
		// getMass() and getCompound().getMass() can differ.
		this.peak.setMass(x);
	}
	
	@Override
	public float getIntensity() {
		return this.peak.getIntensity();
	}
	
	@Override
	public void setIntensity(float x) {
		this.peak.setIntensity(x);
	}
	
	@Override
	public boolean hasIntensity() {
		return this.peak.hasIntensity();
	}
	
	@Override
	public int compareTo(IPeak o) {
		return this.peak.compareTo(o);
	}
	
	@Override
	public IMSMS getMSMS() {
		return this.compound.getMSMS();
	}
	
	public IModification getModification() {
		return modification;
	}
	
	public CompoundState getCompoundState() {
		return compoundState;
	}
	
	public ICompound getCompound() {
		return compound;
	}
	
	@Override
	public String toString() {
		// The text is passed to String.format as the format string, so a '%' in the compound's
		// text affects formatting.
		return String.format( this.compound + "["+getModification().getVariation()+"]");
	}
	
	@Override
	public UnmodifiedCompound clone() {
		// The clone rebuilds the peak from the wrapped compound. Any values set through setMass or
		// setIntensity on this instance are not carried over.
		return new UnmodifiedCompound(this.compound, this.compoundState, this.modification);
	}
}
