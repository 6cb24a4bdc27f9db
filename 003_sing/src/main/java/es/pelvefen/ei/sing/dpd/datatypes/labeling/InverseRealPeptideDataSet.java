/*
 * Marks a real-peptide data set as belonging to the INVERSE label and numbers each instance from a
 * class-wide counter that starts at 1. Both constructors draw a new number. A clone therefore gets
 * its own number rather than the source's.
 */
package es.pelvefen.ei.sing.dpd.datatypes.labeling;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideDataSet;

import java.util.concurrent.atomic.AtomicInteger;

public class InverseRealPeptideDataSet extends RealPeptideDataSet  {
    private static final long serialVersionUID = 1L;

    private final static AtomicInteger NAME_COUNTER = new AtomicInteger(1);

    private final int counter;

    
    
    public InverseRealPeptideDataSet(final RealPeptideDataSet peptideData) {
	super(LabelType.INVERSE.name(), peptideData.data.length);
	
	// Shallow copy: the new set holds the same element objects as the source set.
	System.arraycopy(peptideData.data, 0, this.data, 0, peptideData.data.length);
	this.counter=NAME_COUNTER.getAndIncrement();
    }
    
    public InverseRealPeptideDataSet(final int size, float minimumIntensity) {
	super(LabelType.INVERSE.name(), size);
	this.counter=NAME_COUNTER.getAndIncrement();
    }

    public String getName() {
	return String.format("Inverse %d", this.getId(), this.counter);
    }

    @Override
    public InverseRealPeptideDataSet clone() {
	// Each element is cloned below, so the copy shares no peptide objects with this set.
	final InverseRealPeptideDataSet clone = new InverseRealPeptideDataSet(this.data.length, Float.NaN);

	for (int i = 0; i < this.data.length; i++) {
	    clone.data[i] = this.data[i].clone();
	}

	return clone;
    }

}
