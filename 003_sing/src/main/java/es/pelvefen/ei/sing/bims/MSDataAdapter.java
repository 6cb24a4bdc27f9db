/*
 * Gives access to a mass-by-sample matrix of intensities and peaks, with deletion by index, the
 * ids of masses and samples, and a global zero probability.
 */
package es.pelvefen.ei.sing.bims;

import java.util.List;

public interface MSDataAdapter {
	public double getIntensity(int mass, int sample);
	public boolean hasPeak(int mass, int sample);
	public int getNumMasses();
	public int getNumSamples();
	public void deleteMass(int mass);
	public void deleteSample(int sample);
	
	public List<String> getMasses();
	public List<String> getSamples();
	public double getZeroGlobalProb();
}
