/*
 * Holds experimental data whose slots are MS/MS spectra. It is built either from an array of
 * spectra or, by the protected constructor, empty with a given sample count. clone makes a deep
 * copy.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

public class MSMSExperimentalData
extends ExperimentalData {
	
	private static final long serialVersionUID = 1L;

	public MSMSExperimentalData(float peakIntensity, MSMSData[] msmsSpectra) {
		super(peakIntensity, msmsSpectra.length);
		// The length of the array sets the sample count. Only references are copied, so the
		// caller's array and this object share the same MSMSData instances.
		System.arraycopy(msmsSpectra, 0, this.data, 0, msmsSpectra.length);
	}
	
	public MSMSExperimentalData(String id, float peakIntensity, MSMSData[] msmsSpectra) {
		super(id, peakIntensity, msmsSpectra.length);
		System.arraycopy(msmsSpectra, 0, this.data, 0, msmsSpectra.length);
	}
	
	/**
	 * Leaves every slot unfilled so that clone can fill them itself.
	 */
	protected MSMSExperimentalData(String id, float peakIntensity, int samples) {
		super(id, peakIntensity, samples);
	}
	
	@Override
	public MSMSExperimentalData clone() {
		MSMSExperimentalData clone = new MSMSExperimentalData(
			super.getId(), this.peakIntensity, this.size()
		);
		
		// Each slot is cloned in turn, so the copy shares no spectrum objects with the original.
		for (int i=0; i<this.data.length; i++)
			clone.data[i] = this.data[i].clone();

		return clone;
	}

}
