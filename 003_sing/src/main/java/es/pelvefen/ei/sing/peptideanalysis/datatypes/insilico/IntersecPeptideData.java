/*
 * Named list of IntersecPeptide entries shown through a ten-column table ending with the computed
 * ratio. Entries are added from raw values, and the overlap flag can be read by index.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.tad.Overlapeable;
import es.pelvefen.ei.sing.peptideanalysis.tad.VectorMatrixData;

@Datatype(structure = Structure.SIMPLE, namingMethod = "getName", removable = true, removeMethod = "clear")
public class IntersecPeptideData extends VectorMatrixData<IntersecPeptide> implements Overlapeable {
	private static final long serialVersionUID = 1L;
	
	public IntersecPeptideData(String name) {
		this.name = name;
		// Column order matches the array produced by IntersecPeptide.toArray.
		this.fieldNames = new String[] {
			"Overlapping", "Mass In-Silico", "Theoretical Peptide Sequence",
			"M0", "M2", "M4",
			"I0", "I2", "I4", "Ratio"
		};
	}
	
	/**
	 * The superposition argument becomes the peptide's Overlapping flag, and the ratio is computed
	 * inside the IntersecPeptide constructor.
	 */
	public void addPeptide(String pepSequency, float massInSilico, boolean superposition,
			float m0, float m2, float m4, float i0, float i2, float i4) {
		this.add(new IntersecPeptide(
	    		pepSequency, massInSilico, superposition,
				m0, m2, m4,
				i0, i2, i4
		));
	}
	
	/**
	 * An out-of-range index returns false instead of throwing.
	 */
	public boolean getOverlapping(int index) {
		if (index >= 0 && index < size()) {
			return this.get(index).Overlapping;
		}
		return false;
	}

	@Override
	public IntersecPeptideData clone() {
		// Only the name is passed on; the columns come from the constructor and each peptide is
		// cloned.
		IntersecPeptideData clone = new IntersecPeptideData(name);
		
		for (IntersecPeptide ip : this)
			clone.add(ip.clone());
		
		return clone;
	}
}
