/*
 * One theoretical peptide: its mass, sequence, CysCAM flag, three masses and a mutable overlap
 * flag. It is exported as a seven-value row for InSilicoData.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico;

import es.pelvefen.ei.sing.peptideanalysis.tad.Data;

public class InSilicoPeptide implements Data, Cloneable {

	public final float Mass;
	public final String PeptideSequence;
	public final boolean CysCAM;
	public final float M0;
	public final float M2;
	public final float M4;
	/**
	 * The only mutable field: the constructor sets it to false, and later writes change it in
	 * place.
	 */
	public boolean Overlapping;

	public InSilicoPeptide(float mass, String peptidesequence, boolean cyscam,
			float m0, float m2, float m4) {
		Mass = mass;
		PeptideSequence = peptidesequence;
		CysCAM = cyscam;
		M0 = m0;
		M2 = m2;
		M4 = m4;
		
		Overlapping = false;
	}

	@Override
	public Object[] toArray() {
		// Values follow the InSilicoData column order, with the overlap flag first.
		return new Object[] {
			Overlapping, Mass, PeptideSequence, CysCAM, M0, M2, M4
		};
	}
	
	@Override
	public String toString() {
		// A "*" prefix marks an overlapping peptide and a space marks a non-overlapping one;
		// floats are printed with six decimals.
		return String.format(
			"%s<%.6f,%s,%b,%.6f,%.6f,%.6f>",
			Overlapping ? "*" : " ",
			Mass,
			PeptideSequence,
			CysCAM,
			M0, M2, M4);
	}
	
	@Override
	public InSilicoPeptide clone() {
		final InSilicoPeptide clone = new InSilicoPeptide(Mass, PeptideSequence, CysCAM, M0, M2, M4);
		// Copied by hand because the constructor always resets Overlapping to false.
		clone.Overlapping = Overlapping;
		return clone;
	}
}
