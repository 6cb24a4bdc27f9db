/*
 * Names a marker by an array of masses and notifies observers whenever its name or its masses are
 * changed through the setters.
 */
package es.pelvefen.ei.sing.mlibrary.database;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMarker;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.MutableMarker;

import java.util.Arrays;

public class Marker extends MutableMarker {

	private static final long serialVersionUID = 1L;
	
	private String name;
	private float[] masses;
	
	public Marker(String name, float[] masses) {
		this.name = name;
		this.masses = masses;
		// Sorts the caller's array in place, because the reference is stored rather than copied.
		Arrays.sort(this.masses);
	}
	
	@Override
	public void setName(String name) {
		this.name = name;
		this.setChanged();
		// Observers receive the new name as the notification argument.
		this.notifyObservers(name);
	}

	@Override
	public void setMasses(float[] masses) {
		this.masses = masses;
		this.setChanged();
		this.notifyObservers(this.masses);
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public float[] getMasses() {
		return this.masses;
	}

	@Override
	public int compareTo(IMarker o) {
		// Orders by name alone, so a name-sorted set such as MarkersRepository keeps one marker
		// per name.
		return getName().compareTo(o.getName());
	}
	
	@Override
	public String toString() {
		return getName();
	}

}
