/*
 * Named list of InSilicoPeptide entries from one source, together with the overlapping mass that
 * applies to the list. Peptides are added from their mass, sequence, CysCAM flag and three masses.
 * Their overlap flag can be read by index. Copying keeps the name, source, overlapping mass,
 * current field names and a clone of every peptide.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.tad.Overlapeable;
import es.pelvefen.ei.sing.peptideanalysis.tad.VectorMatrixData;

@Datatype(structure = Structure.COMPLEX, namingMethod = "getName", removable = true, removeMethod = "clear")
public class InSilicoData extends VectorMatrixData<InSilicoPeptide> implements Overlapeable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Read-only after construction and exposed as the "Overlapping Mass" property.
	 */
	private final float overlappingMass;
	private final String source;
	
	public InSilicoData(String name, String source, float overlappingMass) {
		this.name = name;
		this.source = source;
		this.overlappingMass = overlappingMass;
		// Seven columns in the same order as the array from InSilicoPeptide.toArray.
		this.fieldNames = new String[] {
			"Overlapping", "Mass", "Theoretical Peptide Sequence", "CysCAM",
			"M0", "M2", "M4"
		};
	}

	public String getSource() {
		return source;
	}

	@Override
	public String getName() {
		return String.format(
				"%s: %s [%d]",
				this.name,
				this.source,
				this.size());
	}

	@Property(name="Overlapping Mass")
	public float getOverlappingMass() {
		return overlappingMass;
	}

	/**
	 * New peptides start with Overlapping false; the flag is changed later on the peptide itself.
	 */
	public void addPeptide(float mass, String peptidesequence, boolean cyscam,
			float m0, float m2, float m4) {
		this.add(new InSilicoPeptide(mass, peptidesequence, cyscam, m0, m2, m4));

	}

	/**
	 * An out-of-range index returns false rather than throwing.
	 */
	public boolean getOverlapping(int index) {
		if (index >= 0 && index < size()) {
			InSilicoPeptide insilpep = this.get(index);
			return insilpep.Overlapping;
		}
		return false;
	}

	/**
	 * Field names are copied over, and each peptide is cloned.
	 */
	@Override
	public synchronized InSilicoData clone() {
		InSilicoData clone =
			new InSilicoData(name, source, getOverlappingMass());
		
		// Needed because the constructor always installs the default seven columns; without it,
		// names replaced on the original would be lost in the copy.
		clone.setFieldNames(getFieldNames());
		
		for (InSilicoPeptide peptide : this)
			clone.add(peptide.clone());
		
		return clone;
	}
}
