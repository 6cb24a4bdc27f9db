/*
 * Holds a named list of RealPeptide rows for one source, built with the tolerance passed to the
 * parent and eight column names that line up, in order, with RealPeptide.toArray. Rows are added
 * one at a time through addPeptide, and clone adds a clone of every row to a fresh list.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;

@Datatype(
		structure = Structure.SIMPLE,
		namingMethod = "getName",		
		removable = true, removeMethod = "clear")
public class RealPeptideData extends AbstractRealPeptideData<RealPeptide>
{
	private static final long serialVersionUID = 1L;

	public RealPeptideData(String name, String source, float peptideTolerance) 
	{
		super(source, peptideTolerance);
		this.name = name;
		// The order must match RealPeptide.toArray: overlapping flag, in-silico mass, then the
		// three mass/intensity pairs.
		this.fieldNames = new String [] {
				"Overlapping", "Mass In-Silico",
				"Mass0", "I0",
				"Mass2", "I2",
				"Mass4", "I4"
		};
	}

	@Override
	public String getName()
	{
		return String.format("%s: %s [%d]", name, source, size());
	}

	public void addPeptide(float mass0, float i0, float mass2, float i2, float mass4, float i4, 
			float massInSilico, boolean overlapping)
	{
		// The eight-argument constructor leaves negativeAsNull false, so toArray keeps negative
		// values instead of turning them into nulls.
		add(new RealPeptide(mass0, i0, mass2, i2, mass4, i4, massInSilico, overlapping));
	}

	@Override
	public boolean getOverlapping(int index)
	{
		// An out-of-range index answers false instead of throwing.
		if (index < 0 || index >= size())
			return false;
		return get(index).Overlapping;
	}

	@Override
	public RealPeptideData clone() {
		RealPeptideData clone = new RealPeptideData(this.name, this.source, this.peptideTolerance);
		for (RealPeptide p : this) {
			clone.add(p.clone());
		}
		return clone;
	}
}
