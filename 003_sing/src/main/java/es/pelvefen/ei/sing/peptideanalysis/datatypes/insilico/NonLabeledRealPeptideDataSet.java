/*
 * Fixed-size set of NonLabeledRealPeptideData slots with an optional id, filled by index.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico;

public class NonLabeledRealPeptideDataSet extends AbstractRealPeptideDataSet<NonLabeledRealPeptideData> {
	private static final long serialVersionUID = 1L;

	protected final String id;
	
	public NonLabeledRealPeptideDataSet(int size) {
		this(null, size);
	}
	
	public NonLabeledRealPeptideDataSet(String id, int size) {
		super();
		this.id = id;
		// Allocates exactly size slots, each null until assigned.
		this.data = new NonLabeledRealPeptideData[size];
	}
	
	@Override
	public String getId() {
		return id;
	}

	@Override
	public NonLabeledRealPeptideDataSet clone() {
		// Clones every slot, so any slot still null makes clone throw a NullPointerException.
		NonLabeledRealPeptideDataSet clone = new NonLabeledRealPeptideDataSet(id, data.length);

		for (int i = 0; i < data.length; i++)
			clone.data[i] = data[i].clone();
			
		return clone;
	}

}
