/*
 * Gives one entry point to the three shared repositories for databases, modifications and markers,
 * returning each one through its own getInstance. MLibrary holds no state of its own and, like the
 * repositories, is created lazily on the first getInstance call.
 */
package es.pelvefen.ei.sing.mlibrary.database;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabaseRepository;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMarkerRespository;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModificationRepository;

public final class MLibrary  {

	private static MLibrary instance;
	
	private synchronized static final void createInstance() {
		// The null check is repeated under the lock, so concurrent first calls create only one
		// instance.
		if(instance == null) {
			instance = new MLibrary();
		}
	}
	
	public static final MLibrary getInstance() {
		if(instance == null) {
			createInstance();
		}
		return instance;
	}
	
	/**
	 * To prevent instantiation
	 */
	private MLibrary() {
		
	}
	
	public IDatabaseRepository getDatabaseRespository() {
		return DatabaseRepository.getInstance();
	}
	
	public IModificationRepository getModificationRespository() {
		return ModificationRepository.getInstance();
	}
	
	public IMarkerRespository getMarkersRespository() {
		return MarkersRepository.getInstance();
	}
}
