/*
 * Declares a sorted, cloneable set of MS/MS spectra groups. A group can be retrieved by name and
 * project, or by compound state and modification.
 */
package es.pelvefen.ei.sing.mlibrary.database.interfaces;

import es.pelvefen.ei.sing.mlibrary.database.CompoundState;

import java.util.SortedSet;

public interface IMSMS extends SortedSet<IMSMSSpectra>, Cloneable {

	public IMSMSSpectra getMSMSSpectra(String name, String project);
	public IMSMSSpectra getMSMSSpectra(CompoundState state, IModification modification);
	
	public IMSMS clone();
	
}
