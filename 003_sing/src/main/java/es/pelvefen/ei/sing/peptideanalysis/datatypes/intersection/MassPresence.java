/*
 * Holds one fixed row that pairs a reference mass with a matched mass and a presence value.
 * massDifference is derived once as reference minus matched, so 1500.2 and 1500.0 give about 0.2
 * after float rounding. toArray gives the four values in IntersectedSpectrum's column order, and
 * clone rebuilds the row from the same three inputs.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection;

import es.pelvefen.ei.sing.peptideanalysis.tad.Data;

public class MassPresence implements Data, Cloneable
{
	public final float referenceMass;
	public final float mass;
	public final float massDifference;
	public final float percentageOfPresence;

	public MassPresence(float referenceMass, float mass, float percentageOfPresence)
	{
		this.referenceMass = referenceMass;
		this.mass = mass;
		this.massDifference = referenceMass - mass;
		this.percentageOfPresence = percentageOfPresence;
	}
	
	@Override
	public Float[] toArray()
	{
		return new Float[]{this.referenceMass, this.mass, this.massDifference, this.percentageOfPresence};
	}

	@Override
	public String toString()
	{
		return String.format("[%f, %f, %f, %f]", this.referenceMass, this.mass, this.massDifference, this.percentageOfPresence);
	}
	
	@Override
	public MassPresence clone()
	{
		return new MassPresence(this.referenceMass, this.mass, this.percentageOfPresence);
	}
}
