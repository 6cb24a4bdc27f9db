/*
 * Holds the shared, lazily created set of modifications in their natural order, which is by name
 * for Modification, with lookup, removal and membership checks by name. getInstance creates the
 * set on first use and then returns that same set each time.
 */
package es.pelvefen.ei.sing.mlibrary.database;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModificationRepository;

import java.util.TreeSet;

public class ModificationRepository 
		extends TreeSet<IModification> implements IModificationRepository {

	private static final long serialVersionUID = 1L;
	
	private static ModificationRepository instance;
	
	private synchronized static final void createInstance() {
		if(instance == null) {
			// The null check is repeated under the lock, so two first callers that race still
			// create only one repository.
			instance = new ModificationRepository();
		}
	}
	
	public static final ModificationRepository getInstance() {
		if(instance == null) {
			createInstance();
		}
		return instance;
	}

	@Override
	public IModification getModification(String modificationName) {
		// Scans the set in name order and returns the first modification whose name equals the
		// argument, or null if none does.
		for(IModification modification : this) {
			if(modification.getName().equals(modificationName)) {
				return modification;
			}
		}
		return null;
	}

	@Override
	public IModification removeModification(String modificationName) {
		// Lookup happens first so that the removal acts on the stored object found by name.
		IModification m = getModification(modificationName);
		
		return m != null && remove(m) ? m : m;
	}

	@Override
	public boolean containsModification(String modificationName) {
		for(IModification modification : this) {
			if(modification.getName().equals(modificationName)) {
				return true;
			}
		}
		return false;
	}
	
	
}
