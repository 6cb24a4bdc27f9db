/*
 * Adds setters for the name and masses to a marker. It extends Observable, which gives subclasses
 * the means to notify observers when these values change.
 */
package es.pelvefen.ei.sing.mlibrary.database.interfaces;

import java.util.Observable;

public abstract class MutableMarker
extends Observable
implements IMarker {

	private static final long serialVersionUID = 1L;

	public abstract void setName(String name);
	public abstract void setMasses(float[] massRatios);
	
}
