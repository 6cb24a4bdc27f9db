/*
 * Declares a sorted set of markers that callers can fetch, remove or test for by name.
 */
package es.pelvefen.ei.sing.mlibrary.database.interfaces;

import java.util.SortedSet;

public interface IMarkerRespository extends SortedSet<IMarker> {

	public IMarker getMarker(String name);
	public IMarker removeMarker(String name);
	public boolean containsMarker(String name);
	
}
