/*
 * Holds the shared, lazily created set of markers in their natural order, with lookup, removal and
 * membership checks by name. getInstance creates the set on first use and then returns that same
 * set each time.
 */
package es.pelvefen.ei.sing.mlibrary.database;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMarker;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMarkerRespository;

import java.util.TreeSet;

public class MarkersRepository extends TreeSet<IMarker> implements IMarkerRespository {

	private static final long serialVersionUID = 1L;
	
	private static MarkersRepository instance;
	
	private synchronized static final void createInstance() {
		// Checked again under the lock, so concurrent first callers create only one repository.
		if(instance == null) {
			instance = new MarkersRepository();
		}
	}
	
	public static final MarkersRepository getInstance() {
		if(instance == null) {
			createInstance();
		}
		return instance;
	}

	@Override
	public IMarker getMarker(String markerName) {
		// Scans the set in order and returns the first marker with an equal name, or null if there
		// is none.
		for(IMarker marker : this) {
			if(marker.getName().equals(markerName)) {
				return marker;
			}
		}
		return null;
	}

	@Override
	public IMarker removeMarker(String markerName) {
		// The marker is found by name first, and then that same object is removed from the set.
		IMarker m = getMarker(markerName);
		
		return m != null && remove(m) ? m : m;
	}

	@Override
	public boolean containsMarker(String markerName) {
		for(IMarker marker : this) {
			if(marker.getName().equals(markerName)) {
				return true;
			}
		}
		return false;
	}
	
	
}
