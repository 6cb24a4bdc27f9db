/*
 * Holds a fixed-size array of FilteredSpectra tagged with an optional id and a source string. The
 * constructor allocates the slots empty, and callers fill data afterwards. clone keeps id, source
 * and length and calls clone on each slot, so every slot must be non-null by then.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixDataSet;

/**
 * Contains filtered spectra.
 */
@Datatype(structure = Structure.LIST, namingMethod = "getName", removable = true, removeMethod = "remove")
public class FilteredSpectraSet extends MatrixDataSet<FilteredSpectra>
{
	private static final long serialVersionUID = 1L;

	protected final String id;
	protected final String source;

	public FilteredSpectraSet(String source, int size) {
		// This form leaves id null.
		this(null, source, size);
	}

	public FilteredSpectraSet(String id, String source, int size) {
		super();
		this.id = id;
		this.source = source;
		data = new FilteredSpectra[size];
	}

	public String getSource() {
		return source;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public FilteredSpectraSet clone() {
		FilteredSpectraSet clone = new FilteredSpectraSet(id, source, data.length);
		for (int i = 0; i < data.length; i++)
			clone.data[i] = data[i].clone();
		return clone;
	}
}
