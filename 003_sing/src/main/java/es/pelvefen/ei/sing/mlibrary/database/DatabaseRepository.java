/*
 * Keeps one shared, lazily created set of databases in their natural order, with lookup, removal
 * and membership checks by name. Because the constructor is private, getInstance is the only way
 * to reach it.
 */
package es.pelvefen.ei.sing.mlibrary.database;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabaseRepository;

import java.util.TreeSet;

public class DatabaseRepository extends TreeSet<IDatabase> implements IDatabaseRepository {

	private static final long serialVersionUID = 1L;
	
	private static IDatabaseRepository instance;
	
	private synchronized static final void createInstance() {
		// Checks again inside the synchronized method, so two callers that both saw null in
		// getInstance still create only one repository.
		if(instance == null) {
			instance = new DatabaseRepository();
		}
	}
	
	public static final IDatabaseRepository getInstance() {
		if(instance == null) {
			createInstance();
		}
		return instance;
	}
	
	
	/**
	 * To prevent instantiation
	 */
	private DatabaseRepository() {
		
	}

	@Override
	public IDatabase getDatabase(String databaseName) {
		for (IDatabase database : this) {
			if (database.getName().equals(databaseName)) return database;
		}
		return null;
	}

	@Override
	public IDatabase removeDatabase(String databaseName) {
		IDatabase d = getDatabase(databaseName);
		
		// Returns the database only when it was found and actually removed; otherwise it returns
		// null.
		return d != null && remove(d) ? d : null;
	}

	@Override
	public boolean containsDatabase(String databaseName) {
		for (IDatabase database : this) {
			if(database.getName().equals(databaseName)) return true;
		}
		return false;
	}

}
