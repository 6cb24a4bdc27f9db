/*
 * Experimental data tagged with a sequence number drawn from a shared atomic counter, used only to
 * build a display name that also shows the noise level. New instances take the next number, while
 * clone keeps the same number by going through the protected constructor.
 */
package es.pelvefen.ei.sing.bs.datatypes.searching;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.util.concurrent.atomic.AtomicInteger;

public class MixturedExperimentalData extends ExperimentalData {
	private static final long serialVersionUID = 1L;
	
	private static final AtomicInteger NAME_COUNTER = new AtomicInteger(1);
	
	private final int counter;
	
	public MixturedExperimentalData(ExperimentalData data) {
		this(data.getPeakIntensity(), data.data.length);
		// Copies element references only, so the new object shares its spectra with the source;
		// clone, by contrast, clones each element.
		System.arraycopy(data.data, 0, this.data, 0, data.data.length);
	}
	
	public MixturedExperimentalData(float peakIntensity, int size) {
		this(NAME_COUNTER.getAndIncrement(), peakIntensity, size);
	}
	
	protected MixturedExperimentalData(int counter, float peakIntensity, int size) {
		super("Mixtured Data", peakIntensity, size);
		this.counter = counter;
	}

	public String getName() {
		return String.format("Mixtured Data %d [Noise Level: %.1f%%]",
				this.counter, this.peakIntensity);
	}
	
	@Override
	public MixturedExperimentalData clone() {
		MixturedExperimentalData clone =
			new MixturedExperimentalData(this.counter, this.peakIntensity, this.size());
		
		for (int i = 0; i < this.data.length; i++) {
			clone.data[i] = this.data[i].clone();
		}
		
		return clone;
	}
}
