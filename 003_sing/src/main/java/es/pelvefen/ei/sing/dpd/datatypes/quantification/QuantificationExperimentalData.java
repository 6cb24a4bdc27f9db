/*
 * Holds the spectra for protein quantification. Each instance takes a display number from a
 * counter shared by the whole class, and getName shows that number with the peak intensity. The
 * copy constructor takes the peak intensity and the spectrum references from another
 * ExperimentalData. clone builds new spectrum copies but keeps the same number.
 */
package es.pelvefen.ei.sing.dpd.datatypes.quantification;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.util.concurrent.atomic.AtomicInteger;

public class QuantificationExperimentalData extends ExperimentalData {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared by every instance, and atomic so that concurrent constructions get distinct numbers.
	 */
	private static final AtomicInteger NAME_COUNTER = new AtomicInteger(1);
	
	private final int counter;
	
	public QuantificationExperimentalData(ExperimentalData data) {
		this(data.getPeakIntensity(), data.data.length);

		// Copies the spectrum references into the new array, so the spectra objects themselves are
		// shared with the source.
		System.arraycopy(data.data, 0, this.data, 0, data.data.length);
	}
	
	public QuantificationExperimentalData(float peakIntensity, int size) {
		this(NAME_COUNTER.getAndIncrement(), peakIntensity, size);
	}

	protected QuantificationExperimentalData(int counter, float peakIntensity, int size) {
		super("Protein Quantification", peakIntensity, size);
		
		this.counter = counter;
	}
	
	@Override
	public String getName() {
		// For example, counter 3 and peakIntensity 12.5 give "Protein Quantification Data 3 [Noise
		// Level: 12.5%]".
		return String.format(
			"Protein Quantification Data %d [Noise Level: %.1f%%]", 
			this.counter, 
			this.peakIntensity
		);
	}

	@Override
	public QuantificationExperimentalData clone() {
		// Reuses this object's counter, so the clone shows the same name and takes no new number.
		QuantificationExperimentalData clone = new QuantificationExperimentalData(this.counter, this.peakIntensity, this.size());
		
		for (int i = 0; i < this.data.length; i++) {
			clone.data[i] = this.data[i].clone();
		}
		
		return clone;
	}
}
