/*
 * Lists the two compound states, each with a display name and a mass offset that modifyMass adds
 * and unmodifyMass subtracts; for example, CONJUGATED turns 100 into 276.16 and back again.
 */
package es.pelvefen.ei.sing.mlibrary.database;

public enum CompoundState {
	FREE("Free", 0f), CONJUGATED("Conjugated", 176.16f); //$NON-NLS-1$ //$NON-NLS-2$
	
	private final String name;
	private final float mass;
	
	private CompoundState(String name, float mass) {
		this.name = name;
		this.mass = mass;
	}

	public float getMass() {
		return this.mass;
	}
	
	public float modifyMass(float mass) {
		return mass + this.mass;
	}
	
	public float unmodifyMass(float mass) {
		return mass - this.mass;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
