/*
 * Marks a real-peptide data set as belonging to the DIRECT label and numbers each instance from a
 * class-wide counter that starts at 1. Both constructors draw a new number. A clone therefore gets
 * its own number rather than the source's.
 */
package es.pelvefen.ei.sing.dpd.datatypes.labeling;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideDataSet;

import java.util.concurrent.atomic.AtomicInteger;

public class DirectRealPeptideDataSet extends RealPeptideDataSet  {
    private static final long serialVersionUID = 1L;

    private final static AtomicInteger NAME_COUNTER = new AtomicInteger(1);

    private final int counter;
    
    
    
    public DirectRealPeptideDataSet(final RealPeptideDataSet data) {
	super(LabelType.DIRECT.name(), data.data.length);
	
	// Shallow copy: the new set holds the same element objects as the source.
	System.arraycopy(data.data, 0, this.data, 0, data.data.length);
	this.counter=NAME_COUNTER.getAndIncrement();
    }
    
    public DirectRealPeptideDataSet(final int size, final float minimumIntensity) {
	super(LabelType.DIRECT.name(), size);
	this.counter=NAME_COUNTER.getAndIncrement();
    }

    public String getName() {
	return String.format("Direct %d", this.getId(), this.counter);
    }

    @Override
    public DirectRealPeptideDataSet clone() {
	// Each element is cloned below, so the copy shares no peptide objects with this set.
	final DirectRealPeptideDataSet clone = new DirectRealPeptideDataSet(this.data.length, Float.NaN);

	for (int i = 0; i < this.data.length; i++) {
	    clone.data[i] = this.data[i].clone();
	}

	return clone;
    }
}
