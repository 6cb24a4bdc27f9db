/*
 * Immutable record joining a theoretical peptide with three measured masses and intensities. It
 * computes a ratio from them once, at construction, and exports ten values for
 * IntersecPeptideData.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico;

import es.pelvefen.ei.sing.peptideanalysis.tad.Data;

public class IntersecPeptide implements Data, Cloneable {
	
	public final String PepSequence;
	public final float MassInSilico;
	public final boolean Overlapping;
	public final float M0;
	public final float M2;
	public final float M4;
	public final float I0;
	public final float I2;
	public final float I4;
	public final float ratio;
	
	public IntersecPeptide(String pepSequency, float massInSilico, boolean overlapping,
			float m0, float m2,	float m4, float i0, float i2, float i4) {
		PepSequence = pepSequency;
		MassInSilico = massInSilico;
		Overlapping = overlapping;
		M0 = m0;
		M2 = m2;
		M4 = m4;
		I0 = i0;
		I2 = i2;
		I4 = i4;

		// Float arithmetic never throws here: a zero denominator gives Infinity or NaN. With
		// M0=M2=M4 the mass quotients equal 1, the denominator reduces to I4 - I0, and I0=10, I4=4
		// gives 10/(4-10) ≈ -1.667.
		ratio = 
			(I0) 
			/ (I4 - (M4 / M0) * I0 + (I2 * (1 - (M2 / M0)))
				-  (1 - (M2 / M0)) * (M2 / M0) * I0);
	}

	@Override
	public Object[] toArray() {
		// Ratio is appended last, after the ten-column order shared with IntersecPeptideData.
		return new Object[] {
			Overlapping, MassInSilico, PepSequence,
			M0, M2, M4,
			I0, I2, I4,
			ratio
		};
	}
	
	@Override
	public String toString() {
		// Leaves out the sequence and the ratio; "*" marks an overlapping peptide.
		return String.format(
			"%s[%.6f] (M0: %.6f, M2: %.6f, M4: %.6f)(I0: %.6f, I2: %.6f, I4: %.6f)",
			Overlapping ? "*" : " ",
			MassInSilico,
			M0, M2, M4,
			I0, I2, I4
		);
	}
	
	@Override
	public IntersecPeptide clone() {
		// Rebuilding from the raw fields recomputes the ratio, which gives the same value from the
		// same inputs.
		return new IntersecPeptide(
			PepSequence,	MassInSilico, Overlapping,
			M0, M2, M4,
			I0, I2, I4
		);
	}
}
