/*
 * Holds a list of IPeak values together with a maximum-intensity value fixed at construction.
 * clone builds a new list with the same maximum and adds p.clone() for every peak.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.tad.VectorMatrixData;

/**
 * Contains filtered mass spectra.
 */
@Datatype(
		structure = Structure.LIST,
		namingMethod = "getName",		
		removable = true, removeMethod = "clear")
public class FilteredSpectra extends VectorMatrixData<IPeak>
{
	private static final long serialVersionUID = 1L;

	private final float maxIntesity;

	public FilteredSpectra(float maxIntesity) {
		super();
		this.maxIntesity = maxIntesity;
	}

	@Property(name = "Max. Intesity")
	public final float getMaxIntesity() {
		return maxIntesity;
	}

	/**
	 * Holds this object's lock while iterating, so other synchronized methods on it wait until the
	 * copy is built.
	 */
	@Override
	public synchronized FilteredSpectra clone() {
		FilteredSpectra clone = new FilteredSpectra(maxIntesity);
		for (IPeak p : this) {
			clone.add(p.clone());
		}
		return clone;
	}
}
