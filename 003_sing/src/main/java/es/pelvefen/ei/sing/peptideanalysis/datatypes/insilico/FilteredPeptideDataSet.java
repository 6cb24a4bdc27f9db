/*
 * Fixed-size set of FilteredPeptideData slots with an optional id, filled by index.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico;

public class FilteredPeptideDataSet extends AbstractRealPeptideDataSet<FilteredPeptideData> {
	private static final long serialVersionUID = 1L;

	protected final String id;
	
	public FilteredPeptideDataSet(int size) {
		this(null, size);
	}
	
	public FilteredPeptideDataSet(String id, int size) {
		super();
		this.id = id;
		// The array has exactly size slots, all null until assigned.
		this.data = new FilteredPeptideData[size];
	}
	
	@Override
	public String getId() {
		return id;
	}

	@Override
	public FilteredPeptideDataSet clone() {
		// Every slot is cloned, so the set must be fully populated before clone is called.
		FilteredPeptideDataSet clone = new FilteredPeptideDataSet(id, data.length);

		for (int i = 0; i < data.length; i++)
			clone.data[i] = data[i].clone();
			
		return clone;
	}

}
