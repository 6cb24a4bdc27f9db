/*
 * Holds a fixed-size array of RealPeptideData with an optional id. The constructor allocates the
 * slots empty, and clone calls clone on every slot, so each slot must be filled first.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico;

public class RealPeptideDataSet extends AbstractRealPeptideDataSet<RealPeptideData>
{
	private static final long serialVersionUID = 1L;

	protected final String id;

	public RealPeptideDataSet(int size) {
		this(null, size);
	}

	public RealPeptideDataSet(String id, int size) {
		this.id = id;
		data = new RealPeptideData[size];
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public RealPeptideDataSet clone() {
		RealPeptideDataSet clone = new RealPeptideDataSet(id, data.length);
		for (int i = 0; i < data.length; i++)
			clone.data[i] = data[i].clone();
		return clone;
	}
}
