/*
 * Stores a set of IMSMSSpectra in their natural order, which for MSMSSpectra is by name, and finds
 * one by state and modification. The clone method copies each element, so the copy's elements are
 * separate objects from the original's.
 */
package es.pelvefen.ei.sing.mlibrary.database;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMS;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMSSpectra;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;

import java.util.TreeSet;

public class MSMS extends TreeSet<IMSMSSpectra> implements IMSMS {

	private static final long serialVersionUID = 1L;

	@Override
	public IMSMSSpectra getMSMSSpectra(String stateID, String modificationID) {
		for (IMSMSSpectra spectra : this) {
			// valueOf needs the exact constant name, such as FREE rather than the display text
			// Free, and throws IllegalArgumentException for anything else; the modification is
			// matched by its name.
			if(spectra.getState().equals(CompoundState.valueOf(stateID)) && spectra.getModification().getName().equals(modificationID)) {
				return spectra;
			}
		}
		
		return null;
	}
	
	@Override
	public IMSMSSpectra getMSMSSpectra(CompoundState state, IModification modification) {
		// A null state or a null modification works as a wildcard, but both null at once is
		// rejected, and the first match in iteration order is returned.
		if (state == null && modification == null) {
			throw new IllegalArgumentException("state and mofication can't be null at the same time"); //$NON-NLS-1$
		}
		
		for (IMSMSSpectra spectra : this) {
			// For Modification objects, which don't override equals, this compares references, not
			// names.
			if((state == null || spectra.getState().equals(state)) && (modification == null || spectra.getModification().equals(modification))) {
				return spectra;
			}
		}
		
		return null;
	}

	@Override
	public MSMS clone() {
		MSMS clone = new MSMS();
		
		for (IMSMSSpectra spectra : this) {
			clone.add(spectra.clone());
		}
		
		return clone;
	}

}
