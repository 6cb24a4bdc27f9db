/*
 * Holds experimental data whose slots are MS spectra. It is built either from an array of spectra
 * or, by the protected constructor, empty with a given sample count. clone makes a deep copy.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

public class MSExperimentalData
extends ExperimentalData {
	
	private static final long serialVersionUID = 1L;

	public MSExperimentalData(float peakIntensity, MSData[] msSpectra) {
		super(peakIntensity, msSpectra.length);
		// The length of the array sets the sample count. Only references are copied, so the
		// caller's array and this object point to the same MSData instances.
		System.arraycopy(msSpectra, 0, this.data, 0, msSpectra.length);
	}
	
	public MSExperimentalData(String id, float peakIntensity, MSData[] msSpectra) {
		super(id, peakIntensity, msSpectra.length);
		System.arraycopy(msSpectra, 0, this.data, 0, msSpectra.length);
	}
	
	/**
	 * Leaves every slot unfilled so that clone can fill them itself.
	 */
	protected MSExperimentalData(String id, float peakIntensity, int samples) {
		super(id, peakIntensity, samples);
	}
	
	@Override
	public MSExperimentalData clone() {
		MSExperimentalData clone = new MSExperimentalData(
			this.getId(), this.peakIntensity, this.size()
		);
		
		// Each slot is cloned in turn, so the copy shares no spectrum objects with the original.
		for (int i=0; i<this.data.length; i++)
			clone.data[i] = this.data[i].clone();

		return clone;
	}

}
