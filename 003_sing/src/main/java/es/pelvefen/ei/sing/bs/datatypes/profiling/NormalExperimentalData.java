/*
 * Experimental data of the normal profiling type, named with a class-wide sequence number that
 * each new instance takes and each clone keeps.
 */
package es.pelvefen.ei.sing.bs.datatypes.profiling;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.util.concurrent.atomic.AtomicInteger;

public class NormalExperimentalData extends ExperimentalData {
    private static final long serialVersionUID = 1L;
    
    /**
     * Starts at 1, so the first instance is named "Normal Data 1".
     */
    private static final AtomicInteger NAME_COUNTER = new AtomicInteger(1);

    private final int counter;
    
	public NormalExperimentalData(ExperimentalData data) {
		// System.arraycopy copies element references, so the rows stay shared with the source,
		// unlike clone(); the new object still takes a fresh number.
		this(data.getPeakIntensity(), data.data.length);
		System.arraycopy(data.data, 0, this.data, 0, data.data.length);
	}
	
	public NormalExperimentalData(float peakIntensity, int size) {
		this(NAME_COUNTER.getAndIncrement(), peakIntensity, size);
	}
	
	protected NormalExperimentalData(int counter, float peakIntensity, int size) {
		super(ProfilingType.NORMAL.name(), peakIntensity, size);
		this.counter = counter;
	}

	@Override
	public String getName() {
		// For example, counter 3 and peakIntensity 7.0 give "Normal Data 3 [Noise Level: 7.0%]".
		return String.format("Normal Data %d [Noise Level: %.1f%%]", this.counter, this.peakIntensity);
	}
	
	@Override
	public NormalExperimentalData clone() {
		// The protected constructor reuses this counter, so the clone keeps the name and the
		// sequence does not advance.
		final NormalExperimentalData clone = new NormalExperimentalData(this.counter, this.peakIntensity, this.size());
		for (int i = 0; i < this.data.length; i++) {
			clone.data[i] = this.data[i].clone();
		}
		return clone;
	}
}
