/*
 * Experimental data of the altered profiling type, named with a class-wide sequence number that
 * each new instance takes and each clone keeps.
 */
package es.pelvefen.ei.sing.bs.datatypes.profiling;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.util.concurrent.atomic.AtomicInteger;

public class AlteredExperimentalData extends ExperimentalData {
    private static final long serialVersionUID = 1L;
    
    /**
     * Starts at 1, so the first instance is named "Altered Data 1".
     */
    private static final AtomicInteger NAME_COUNTER = new AtomicInteger(1);

    private final int counter;
    
	public AlteredExperimentalData(ExperimentalData data) {
		// System.arraycopy copies element references, so the rows stay shared with the source,
		// unlike clone(); the new object still takes a fresh number.
		this(data.getPeakIntensity(), data.data.length);
		System.arraycopy(data.data, 0, this.data, 0, data.data.length);
	}
	
	public AlteredExperimentalData(float peakIntensity, int size) {
		this(NAME_COUNTER.getAndIncrement(), peakIntensity, size);
	}
	
	protected AlteredExperimentalData(int counter, float peakIntensity, int size) {
		super(ProfilingType.ALTERED.name(), peakIntensity, size);
		this.counter = counter;
	}

	@Override
	public String getName() {
		// For example, counter 2 and peakIntensity 12.5 give "Altered Data 2 [Noise Level:
		// 12.5%]".
		return String.format("Altered Data %d [Noise Level: %.1f%%]", this.counter, this.peakIntensity);
	}
	
	@Override
	public AlteredExperimentalData clone() {
		// The protected constructor reuses this counter, so the clone keeps the name and the
		// sequence does not advance.
		final AlteredExperimentalData clone = new AlteredExperimentalData(this.counter, this.peakIntensity, this.size());
		for (int i = 0; i < this.data.length; i++) {
			clone.data[i] = this.data[i].clone();
		}
		return clone;
	}
}
