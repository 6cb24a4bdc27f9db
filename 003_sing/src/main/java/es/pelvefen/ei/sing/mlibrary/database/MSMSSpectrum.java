/*
 * Ties a list of float masses to the compound they belong to, and gives them out both as raw
 * masses and as a peak list built by Utils.floatToPeakList.
 */
package es.pelvefen.ei.sing.mlibrary.database;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMSSpectrum;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.utils.Utils;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

@Deprecated
public class MSMSSpectrum extends Vector<Float> implements IMSMSSpectrum {

	private static final long serialVersionUID = 1L;
	
	private ICompound compound;
	
	public MSMSSpectrum(ICompound compound) {
		this.compound = compound;
	}
	
	public MSMSSpectrum(ICompound compound, int initialCapacity) {
		super(initialCapacity);
		this.compound = compound;
	}

	public MSMSSpectrum(ICompound compound, Collection<? extends Float> c) {
		super(c);
		this.compound = compound;
	}

	@Override
	public ICompound getCompound() {
		return compound;
	}

	@Override
	public List<Float> getMassSpectrum() {
		// Returns this list itself, not a copy, so changes made through the result change the
		// spectrum.
		return this;
	}

	@Override
	public List<IPeak> getSpectrum() {
		return Utils.floatToPeakList(this);
	}

	@Override
	public synchronized String toString() {
		// Formats the name and the compound mass to two decimals in the default locale; for
		// example, mass 123.456 gives "Name [123.46]".
		return String.format("%s [%.2f]", compound.getName(), compound.getMass()); //$NON-NLS-1$
	}
}
