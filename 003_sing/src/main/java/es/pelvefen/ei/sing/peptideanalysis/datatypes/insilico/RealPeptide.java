package es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico;

import es.pelvefen.ei.sing.peptideanalysis.tad.Data;

/**
 * Represents a group of masses.
 */
public class RealPeptide implements Data, Cloneable
{
	/**
	 * When true, toArray reports a negative mass or intensity as null instead of its value. The
	 * eight-argument constructor always sets it false.
	 */
	private final boolean negativeAsNull;

	/** Mass of the Lower mass */
	public final float Mass0;
	/** Mass of the Middle mass */
	public final float Mass2;
	/** Mass of the High mass */
	public final float Mass4;
	/** Intensity of the lower mass */
	public final float I0;
	/** Intensity of the Middle mass */
	public final float I2;
	/** Intensity of the High mass */
	public final float I4;
	/** Mass in silico */
	public final float MassInSilico;
	/** If it is ambiguous. */
	public final boolean Overlapping;

	/** Constructor
	 * @param mass0 Mass of the Lower mass
	 * @param i0 Intensity of the lower mass
	 * @param mass2 Mass of the Middle mass
	 * @param i2 Intensity of the Middle mass
	 * @param mass4 Mass of the High mass
	 * @param i4 Intensity of the High mass
	 * @param massInSilico Mass in silico of the peptide
	 * @param overlapping if it is ambiguous or not. */
	public RealPeptide(float mass0, float i0, float mass2, float i2, float mass4, float i4, 
			float massInSilico, boolean overlapping) 
	{
		this(mass0, i0, mass2, i2, mass4, i4, massInSilico, overlapping, false);
	}
	
	/** Constructor */
	public RealPeptide(float mass0, float i0, float mass2, float i2, float mass4, float i4, 
			float massInSilico, boolean overlapping, boolean negativeAsNull) 
	{
		super();
		Mass0 = mass0; Mass2 = mass2; Mass4 = mass4;
		I0 = i0; I2 = i2; I4 = i4;
		MassInSilico = massInSilico;
		Overlapping = overlapping;
		this.negativeAsNull = negativeAsNull;
	}

	@Override
	public Object[] toArray() {
		// Only the six measured values can become null; Overlapping and MassInSilico always pass
		// through. For example, Mass2 = -1 puts null in slot 4.
		if (negativeAsNull) {
			return new Object[] {
					Overlapping, MassInSilico, 
					(Mass0 < 0) ? null : Mass0, (I0 < 0) ? null : I0,
					(Mass2 < 0) ? null : Mass2, (I2 < 0) ? null : I2,
					(Mass4 < 0) ? null : Mass4, (I4 < 0) ? null : I4
			};
		} else {
			return new Object[] {
					Overlapping, MassInSilico, 
					Mass0, I0, Mass2, I2, Mass4, I4
			};
		}
	}

	@Override
	public String toString() {
		return String.format("%s[%.6f]\t(%f,%f)(%f,%f)(%f,%f)", (Overlapping) ? "*" : " ", MassInSilico,
				Mass0, I0, Mass2, I2, Mass4, I4);
	}

	@Override
	public RealPeptide clone() {
		// negativeAsNull is passed on so that the copy builds the same array as this peptide.
		return new RealPeptide(Mass0, I0, Mass2, I2, Mass4, I4, MassInSilico, Overlapping, negativeAsNull);
	}
}
