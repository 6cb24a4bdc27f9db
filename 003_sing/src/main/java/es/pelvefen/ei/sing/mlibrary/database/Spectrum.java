/*
 * Keeps a named set of peaks in their natural order and can list their masses or make a deep copy
 * of itself.
 */
package es.pelvefen.ei.sing.mlibrary.database;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.ISpectrum;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class Spectrum extends TreeSet<IPeak> implements ISpectrum {

	private static final long serialVersionUID = 1L;
	
	private String name;
	
	public Spectrum() {
		// The no-argument form leaves the name null.
		this(null);
	}
	
	public Spectrum(String name) {
		this.name = name;
	}
	
	@Override
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public List<Float> listMasses() {
		// Masses come out in the set's sort order, with one entry per peak.
		List<Float> masses = new ArrayList<Float>(size());
		
		for (IPeak peak : this) {
			masses.add(peak.getMass());
		}
		
		return masses;
	}
	
	@Override
	public Spectrum clone() {
		Spectrum spectrum = new Spectrum(name);
		
		for (IPeak peak : this) {
			// Each peak is cloned, so edits to the copy's peaks don't reach the original's.
			spectrum.add(peak.clone());
		}
		
		return spectrum;
	}

}
