/*
 * Holds a set of experimental spectra under the INVERSE label name and numbers each instance from
 * a class-wide counter; the number appears in the display name. New instances take the next
 * number. clone reuses the source's number and deep-copies each spectrum.
 */
package es.pelvefen.ei.sing.dpd.datatypes.labeling;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.util.concurrent.atomic.AtomicInteger;

public class InverseExperimentalData extends ExperimentalData {
    private static final long serialVersionUID = 1L;
    /**
     * Static, so numbering starts at 1 and is shared by every instance of this class. It counts
     * separately from the direct class.
     */
    private final static AtomicInteger NAME_COUNTER = new AtomicInteger(1);

    private final int counter;

    

    public InverseExperimentalData(final ExperimentalData data) {
	this(data.getPeakIntensity(), data.data.length);
	
	// Copies only the element references, so this object shares the source's spectra. The chained
	// constructor has already advanced the counter.
	System.arraycopy(data.data, 0, this.data, 0, data.data.length);
    }

    public InverseExperimentalData(final float peakIntensity, final int size) {
	this(NAME_COUNTER.getAndIncrement(), peakIntensity, size);
    }

    /**
     * Lets clone keep the same number without advancing the counter.
     */
    protected InverseExperimentalData(final int counter, final float peakIntensity, final int size) {
	super(LabelType.INVERSE.name(), peakIntensity, size);

	this.counter = counter;
    }

    @Override
    public String getName() {
	// For example, counter 3 and peak intensity 2.5 give "Inverse Data 3 [Noise Level: 2.5%]".
	return String.format("Inverse Data %d [Noise Level: %.1f%%]", this.counter, this.peakIntensity);
    }

    @Override
    public InverseExperimentalData clone() {
	final InverseExperimentalData clone = new InverseExperimentalData(this.counter, this.peakIntensity,
		this.size());

	for (int i = 0; i < this.data.length; i++) {
	    clone.data[i] = this.data[i].clone();
	}

	return clone;
    }

}
