/*
 * Declares a named, cloneable sorted set of peaks that can also list the masses of its peaks.
 */
package es.pelvefen.ei.sing.mlibrary.database.interfaces;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.List;
import java.util.SortedSet;

public interface ISpectrum extends SortedSet<IPeak>, Cloneable {

	public String getName();
	public List<Float> listMasses();
	
	public ISpectrum clone();
	
}
