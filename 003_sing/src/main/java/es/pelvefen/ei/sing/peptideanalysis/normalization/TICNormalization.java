/*
 * Rescales every spectrum across all experiments so that its mean intensity equals the mean of all
 * the spectra's mean intensities. Spectra with no measured intensity are left out of that global
 * mean and are not changed.
 */
package es.pelvefen.ei.sing.peptideanalysis.normalization;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class TICNormalization implements InterNormalization {

	@Override
	public void normalize(ExperimentalData[] data) {
		// Spectra from all experiments are pooled so that one shared target mean applies to all of
		// them.
		List<SpectrumData> spectra = new ArrayList<>();
		for ( ExperimentalData experiment : data )
			spectra.addAll(Arrays.asList(experiment.data));
		
		DescriptiveStatistics[] means = new DescriptiveStatistics[spectra.size()];
		DescriptiveStatistics globalMean = new DescriptiveStatistics();
		// Calculate for each spectra the mean
		for ( int i = 0; i < spectra.size(); i++ ) {
			means[i] = new DescriptiveStatistics();
			
			for ( IPeak peak : spectra.get(i) )
				if ( peak.hasIntensity() )
					means[i].addValue(peak.getIntensity());
			
			// And add it to the global mean
			if ( means[i].getN() > 0 )
				globalMean.addValue(means[i].getMean());
		}

		// Normalize using the a factor: mean(global means)/mean(spectra)
		for ( int i = 0; i < spectra.size(); i++ ) {
			for ( IPeak peak : spectra.get(i) ) {
				// For spectra with means 2 and 6, the global mean is 4, giving factors 2 and 2/3;
				// both spectra then average 4.
				float factor = (float) (globalMean.getMean()/means[i].getMean());
				if ( peak.hasIntensity() )
					peak.setIntensity(peak.getIntensity()*factor);
			}
		}
	}

}
