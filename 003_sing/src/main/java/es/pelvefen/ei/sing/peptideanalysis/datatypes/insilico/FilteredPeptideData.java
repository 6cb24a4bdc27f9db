/*
 * Named list of RealPeptide entries from one source at one tolerance, shown through an
 * eight-column table. Peptides are added from three mass/intensity pairs, an in-silico mass and an
 * overlap flag. Their overlap state can be read by index, and clone copies each peptide.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;

@Datatype(structure = Structure.SIMPLE, namingMethod = "getName", removable = true, removeMethod = "clear")
public class FilteredPeptideData extends AbstractRealPeptideData<RealPeptide> {
	private static final long serialVersionUID = 1L;

	public FilteredPeptideData(String name, String source, float tolerance) {
		super(source, tolerance);
		this.name = name;
		// Column order: overlap flag, in-silico mass, then the three mass/intensity pairs.
		this.fieldNames = new String[] {
			"Overlapping", "Mass In-Silico",
			"Mass0", "I0",
			"Mass2", "I2",
			"Mass4", "I4"
		};
	}
	
	@Override
	public String getName() {
		return String.format(
				"%s: %s [%d]",
				this.name,
				this.source,
				this.size());
	}

	/**
	 * Arguments go to the RealPeptide constructor in the same order they are received.
	 */
	public void addPeptide(float mass0, float i0, float mass2, float i2,
			float mass4, float i4, float massInSilico, boolean overlapping) {
		this.add(new RealPeptide(mass0, i0, mass2, i2, mass4, i4, massInSilico, overlapping));
	}

	/**
	 * An index outside 0..size-1 returns false instead of throwing.
	 */
	public boolean getOverlapping(int index) {
		if (index >= 0 && index < size()) {
			RealPeptide filteredPep = this.get(index);
			return filteredPep.Overlapping;
		}
		return false;
	}

	@Override
	public FilteredPeptideData clone() {
		// Name, source and tolerance go to the new instance, then each peptide is cloned, so edits
		// to the copy leave the original untouched.
		FilteredPeptideData clone = new FilteredPeptideData(name, source, peptideTolerance);
		
		for (RealPeptide peptide : this)
			clone.add(peptide.clone());
		
		return clone;
	}
}
