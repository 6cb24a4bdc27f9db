/*
 * Declares a sorted set of databases that callers can fetch, remove or test for by database name.
 */
package es.pelvefen.ei.sing.mlibrary.database.interfaces;

import java.util.SortedSet;

public interface IDatabaseRepository extends SortedSet<IDatabase> {

	public IDatabase getDatabase(String name);
	public IDatabase removeDatabase(String name);
	public boolean containsDatabase(String name);
	
}
