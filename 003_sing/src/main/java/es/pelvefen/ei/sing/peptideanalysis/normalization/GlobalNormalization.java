/*
 * Normalizes each spectrum on its own as (intensity - offset) / scaling. Subclasses supply the
 * offset and scaling from the statistics of that spectrum's measured intensities, and the offset
 * defaults to zero. For a set of experiments, every spectrum of every experiment is normalized
 * independently with its own values.
 */
package es.pelvefen.ei.sing.peptideanalysis.normalization;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * Row based statistical normalization. The offset and scaling of each row are computed using
 * different statistical metrics.
 */
public abstract class GlobalNormalization implements IntraNormalization, InterNormalization {

	@Override
	public void normalize(ExperimentalData[] data) {
		for ( ExperimentalData experiment : data )
			for ( SpectrumData spectrum : experiment.data )
				this.normalize(spectrum);
	}

	@Override
	public void normalize(List<IPeak> data) {
		// Offset and scaling are both taken before any peak changes. Peaks without an intensity
		// are skipped and left as they are. A zero scaling gives infinite or NaN intensities.
		float offset = getOffset(data);
		float scaling = getScaling(data);
		for ( IPeak peak : data )
			if ( peak.hasIntensity() ) {
				float normalizedIntensity = (peak.getIntensity() - offset)/scaling;
				peak.setIntensity(normalizedIntensity);
			}
	}
	
	protected static DescriptiveStatistics statistics(List<IPeak> data) {
		DescriptiveStatistics stats = new DescriptiveStatistics();
		for ( IPeak peak : data )
			if ( peak.hasIntensity() )
				stats.addValue(peak.getIntensity());
		
		return stats;
	}
	
	protected float getOffset(List<IPeak> data) {
		return 0.0f;
	}
	
	protected abstract float getScaling(List<IPeak> data);
}
