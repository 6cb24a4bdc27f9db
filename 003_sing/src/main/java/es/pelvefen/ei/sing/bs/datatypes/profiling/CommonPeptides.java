/*
 * Table of common peptide masses with the single column "Mass", declared as a removable simple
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
public class CommonPeptides extends VectorMatrixData<CommonPeptide> {
	private static final long serialVersionUID = 1L;
	private static final String[] FIELD_NAMES = new String[]{
		"Mass"
	};
	
	/**
	 * name and fieldNames are inherited fields set here; every instance shares the same
	 * FIELD_NAMES array.
	 */
	public CommonPeptides(final String name) {
		this.name = name;
		this.fieldNames = FIELD_NAMES;
	}
	
	public void addMass(float mass) {
		this.add(new CommonPeptide(mass));
	}
	
	/**
	 * Synchronized while iterating; produces a deep copy in which each row is cloned into a new
	 * table with the same name.
	 */
	public synchronized CommonPeptides clone() {
		final CommonPeptides clone = new CommonPeptides(this.name);
		for (final CommonPeptide common : this) {
			clone.add(common.clone());
		}
		return clone;
	}
}
