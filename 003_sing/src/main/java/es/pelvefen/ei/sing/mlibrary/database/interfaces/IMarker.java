/*
 * Declares a named, comparable and serializable marker defined by an array of masses.
 */
package es.pelvefen.ei.sing.mlibrary.database.interfaces;

import java.io.Serializable;

public interface IMarker extends Comparable<IMarker>, Serializable {

	public String getName();
	
	public float[] getMasses();
	
}
