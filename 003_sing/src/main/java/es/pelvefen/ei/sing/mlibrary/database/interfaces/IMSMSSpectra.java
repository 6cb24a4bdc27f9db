/*
 * Declares a named list of spectra for one compound state and modification that is comparable,
 * serializable and cloneable. It can merge its spectra into one representative peak unification,
 * and the caller supplies the unifier builder that controls how the merge is done.
 */
package es.pelvefen.ei.sing.mlibrary.database.interfaces;

import es.pelvefen.ei.sing.mlibrary.database.CompoundState;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeaksUnifierBuilder;

import java.io.Serializable;
import java.util.List;

public interface IMSMSSpectra
extends List<ISpectrum>, Comparable<IMSMSSpectra>, Serializable, Cloneable {

	public String getName();

	public CompoundState getState();
	public IModification getModification();

	public PeakUnification getRepresentativeSpectrum(PeaksUnifierBuilder builder);

	public IMSMSSpectra clone();

}
