/*
 * One immutable mass row for a common-peptides table, exported as a one-element array and cloned
 * by copying the mass.
 */
package es.pelvefen.ei.sing.bs.datatypes.profiling;

import es.pelvefen.ei.sing.peptideanalysis.tad.Data;

public class CommonPeptide implements Data, Cloneable {
    private final float mass;
    
    public CommonPeptide(float mass) {
		super();
		this.mass = mass;
	}
	
	public float getMass() {
		return mass;
	}

	@Override
	public Float[] toArray() {
		return new Float[]{mass};
	}
	
	@Override
	public CommonPeptide clone() {
		return new CommonPeptide(this.mass);
	}
}
