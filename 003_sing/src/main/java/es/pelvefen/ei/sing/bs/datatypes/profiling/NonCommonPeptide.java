/*
 * One immutable row pairing a mass with its profiling type, exported as a two-element array in
 * column order and cloned field by field.
 */
package es.pelvefen.ei.sing.bs.datatypes.profiling;

import es.pelvefen.ei.sing.peptideanalysis.tad.Data;

public class NonCommonPeptide implements Data, Cloneable {
    private final float mass;
    private final ProfilingType type;
    
    public NonCommonPeptide(float mass, ProfilingType type) {
		super();
		this.mass = mass;
		this.type = type;
	}
	
	@Override
	public Object[] toArray() {
		return new Object[]{mass, type};
	}

	@Override
	public NonCommonPeptide clone() {
		return new NonCommonPeptide(this.mass, this.type);
	}
}
