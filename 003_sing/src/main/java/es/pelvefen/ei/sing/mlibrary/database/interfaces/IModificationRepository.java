/*
 * Declares a sorted set of modifications that callers can fetch, remove or test for by
 * modification name.
 */
package es.pelvefen.ei.sing.mlibrary.database.interfaces;

import java.util.SortedSet;

public interface IModificationRepository extends SortedSet<IModification> {

	public IModification getModification(String name);
	public IModification removeModification(String name);
	public boolean containsModification(String name);
	
}
