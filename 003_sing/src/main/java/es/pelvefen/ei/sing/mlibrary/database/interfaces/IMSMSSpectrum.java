/*
 * Declares a deprecated pairing of a compound with its spectrum, which is given both as plain
 * masses and as peaks.
 */
package es.pelvefen.ei.sing.mlibrary.database.interfaces;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.List;

@SuppressWarnings("deprecation")
@Deprecated
public interface IMSMSSpectrum {

	public ICompound getCompound();

	public List<Float> getMassSpectrum();
	public List<IPeak> getSpectrum();
	
}
