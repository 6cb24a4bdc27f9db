/*
 * Groups spectra under a name, a compound state and a modification, and can merge them into one
 * representative spectrum through a PeaksUnifierBuilder. Instances sort by name, and that is what
 * decides order and duplicates in the MSMS set that holds them.
 */
package es.pelvefen.ei.sing.mlibrary.database;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMSSpectra;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ISpectrum;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.AbstractPeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeaksUnifierBuilder;

import java.util.ArrayList;
import java.util.Collection;

public class MSMSSpectra extends ArrayList<ISpectrum> implements IMSMSSpectra {

	private static final long serialVersionUID = 1L;
	
	private String name;
	private CompoundState state;
	private IModification modification;
	
	public MSMSSpectra(String name, CompoundState state, IModification modification) {
		this.name = name;
		this.state = state;
		this.modification = modification;
	}
	
	public MSMSSpectra(String name, CompoundState state, IModification modification, Collection<? extends ISpectrum> c) {
		// A null collection leaves the list empty instead of failing.
		if (c != null) {
			addAll(c);
		}
		this.name = name;
		this.state = state;
		this.modification = modification;
	}
	
	@Override
	public int compareTo(IMSMSSpectra o) {
		return name.compareTo(o.getName());
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public CompoundState getState() {
		return state;
	}
	
	@Override
	public IModification getModification() {
		return modification;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setState(CompoundState state) {
		this.state = state;
	}

	public void setModification(IModification modification) {
		this.modification = modification;
	}

	@Override
	public PeakUnification getRepresentativeSpectrum(PeaksUnifierBuilder builder) {
		// The list is copied into an array of exactly its size, so the count passed to the builder
		// equals the number of spectra that were indexed.
		ISpectrum[] asArray = toArray(new ISpectrum[size()]);
		
		return builder.buildUnifier(size(), AbstractPeakUnification.indexPeaks(asArray));
	}
	
	@Override
	public String toString() {
		return getName();
	}
	
	@Override
	public MSMSSpectra clone() {
		// Name, state and modification are shared with the original rather than copied.
		MSMSSpectra clone = new MSMSSpectra(name, state, modification);
		
		for (ISpectrum spectrum : this) {
			// Each spectrum is cloned, so edits to the copy's spectra don't reach the original's.
			clone.add(spectrum.clone());
		}
		
		return clone;
	}
	
}
