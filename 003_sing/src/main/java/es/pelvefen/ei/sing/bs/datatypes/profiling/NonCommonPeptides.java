/*
 * Table of non-common peptides with the columns "Mass" and "Type", declared as a removable simple
 * datatype whose annotation names getName for naming and clear for removal.
 */
package es.pelvefen.ei.sing.bs.datatypes.profiling;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.tad.VectorMatrixData;

@Datatype(
		structure = Structure.SIMPLE,
		namingMethod = "getName",
		removable = true,
		removeMethod = "clear"
	)
public class NonCommonPeptides extends VectorMatrixData<NonCommonPeptide> {
	private static final long serialVersionUID = 1L;
	private static final String[] FIELD_NAMES = new String[]{
		"Mass", "Type"
	};
	
	public NonCommonPeptides(String name) {
		this.name = name;
		this.fieldNames = FIELD_NAMES;
	}
	
	/**
	 * The type is stored as given, so it fills the second column in toArray order.
	 */
	public void addMass(float mass, ProfilingType type) {
		this.add(new NonCommonPeptide(mass, type));
	}

	@Override
	public NonCommonPeptides clone() {
		// Deep copy: each row is cloned into a new table with the same name.
		final NonCommonPeptides clone = new NonCommonPeptides(this.name);
		for (final NonCommonPeptide peptide : this) {
			clone.add(peptide.clone());
		}
		return clone;
	}
}
