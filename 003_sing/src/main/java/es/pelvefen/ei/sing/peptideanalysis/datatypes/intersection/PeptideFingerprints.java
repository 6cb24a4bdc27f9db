/*
 * Holds a fixed-size array of Fingerprint entries, one per strain as counted by
 * IntersectedStrainResult, with an id that is null from the one-argument constructor. The array
 * starts full of nulls, so every slot must be filled before clone, which calls clone on each
 * entry.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection;

import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixDataSet;

public class PeptideFingerprints extends MatrixDataSet<Fingerprint>
{
	private static final long serialVersionUID = 1L;
	private final String id;
	
	public PeptideFingerprints(int size)
	{
		this(null, size);		
	}
	
	public PeptideFingerprints(String id, int size)
	{
		this.id = id;
		this.data = new Fingerprint[size];
	}

	@Override
	public String getId()
	{
		return this.id;
	}

	@Override
	public PeptideFingerprints clone()
	{
		PeptideFingerprints clone = new PeptideFingerprints(this.id, this.data.length);
		
		for (int i = 0; i < this.data.length; i++)
		{
			clone.data[i] = this.data[i].clone();
		}
		
		return clone;
	}
}
