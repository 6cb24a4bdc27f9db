/*
 * Holds the MassPresence rows for one source and exposes them as a four-column matrix through
 * VectorMatrixData, each row giving reference mass, matched mass, their difference and presence.
 * getMasses returns the matched masses as a sorted, unmodifiable copy. getMassPresence finds a row
 * by exact mass. clone deep-copies every row into a new spectrum with the same source.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.tad.VectorMatrixData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Datatype(structure = Structure.SIMPLE, namingMethod = "getName", removable = true, removeMethod = "clear")
public class IntersectedSpectrum extends VectorMatrixData<MassPresence>
{
	private static final long serialVersionUID = 1L;
	protected final String source;

	public IntersectedSpectrum(String source)
	{
		this.name = "Peptide Footprint: " + source;
		this.source = source;
		this.fieldNames = new String[]{"Peak", "Peak Mass", "Mass Difference", "Percentage of Presence"};
	}

	public String getSource()
	{
		return this.source == null ? "" : this.source;
	}

	public List<Float> getMasses()
	{
		List<Float> masses = new ArrayList<Float>(this.size());

		for (MassPresence mp : this)
		{
			masses.add(mp.mass);
		}

		Collections.sort(masses);

		return Collections.unmodifiableList(masses);
	}

	public MassPresence getMassPresence(float mass)
	{
		for (MassPresence mp : this)
		{
			// Exact float equality: a mass computed separately that differs in its last bit
			// matches no row, and the method returns null.
			if (mp.mass == mass)
			{
				return mp;
			}
		}

		return null;
	}

	@Override
	public IntersectedSpectrum clone()
	{
		IntersectedSpectrum clone = new IntersectedSpectrum(this.source);

		for (MassPresence mp : this)
		{
			clone.add(mp.clone());
		}

		return clone;
	}
}
