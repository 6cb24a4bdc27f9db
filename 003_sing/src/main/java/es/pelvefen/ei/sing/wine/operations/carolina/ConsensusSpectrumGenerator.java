/*
 * Builds one consensus spectrum from several spectra: peaks are grouped by exact mass, and a mass
 * is kept only if its share of the spectra reaches pop, with its mean intensity.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsensusSpectrumGenerator {
	private float pop;
	
	public ConsensusSpectrumGenerator() {
	}
	
	public ConsensusSpectrumGenerator(float pop) {
		this.pop = pop;
	}
	
	public void setPop(float pop) {
		this.pop = pop;
	}
	
	/**
	 * The result takes its name from the first spectrum, so an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public SpectrumData preprocess(SpectrumData[] data) {
		final SpectrumData consensusSpectrum = new SpectrumData(
			data[0].getSimpleName(), "", 0F
		);
		final Map<Float, List<Float>> popMatrix = new HashMap<Float, List<Float>>();
		
		for (SpectrumData d : data) {
			for (IPeak peak : d) {
				if (!popMatrix.containsKey(peak.getMass()))
					popMatrix.put(peak.getMass(), new ArrayList<Float>());
				
				popMatrix.get(peak.getMass()).add(peak.getIntensity());
			}
		}
		
		for (Float mass : popMatrix.keySet()) {
			// Counts peaks, not spectra, so a mass repeated within one spectrum counts twice; a
			// mass in 2 of 3 spectra gives 0.667, kept at pop 0.6 but dropped at 0.8.
			final float currentPop = (float) popMatrix.get(mass).size()/data.length;
			if (currentPop >= this.pop) {
				consensusSpectrum.addMeasurement(
					mass, calculateAverage(popMatrix.get(mass))
				);
			}
		}
	
		return consensusSpectrum;
	}
	
	private Float calculateAverage(List<Float> values) {
		float meanIntensity = 0F;
		
		for (float intensity : values) {
			meanIntensity += intensity;
		}
		
		meanIntensity /= values.size();
		
		return meanIntensity;
	}
}
