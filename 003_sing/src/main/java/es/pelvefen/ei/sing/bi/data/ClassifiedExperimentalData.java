/*
 * An experimental data sample tagged with a class name and linked to the ClassifiedData group that
 * holds it. setOwner and remove keep that link in step with the group's list, and copy builds a
 * duplicate with no owner.
 */
package es.pelvefen.ei.sing.bi.data;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

public class ClassifiedExperimentalData extends ExperimentalData {
    private static final long serialVersionUID = 1L;

    protected String className;
    
    protected ClassifiedData owner;

    public ClassifiedExperimentalData(ExperimentalData experimentalData, String className) {
        // The parent is built with the source's length and then filled by the array copy, so the
        // new sample does not share the source's array.
        super(experimentalData.getId(), experimentalData.getPeakIntensity(), experimentalData.data.length);
        System.arraycopy(experimentalData.data, 0, this.data,0,experimentalData.data.length);
        this.className = className;
    }

    public ClassifiedExperimentalData(float peakIntensity, int size, String className) {
        super(peakIntensity,size);
        this.className = className;
    }

    public ClassifiedExperimentalData(String id, float peakIntensity, int size, String className) {
        super(id, peakIntensity,size);
        this.className = className;
    }

    public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
	
	public void setOwner(ClassifiedData owner) {
		// Detaches from the current owner's list first. This does not add the sample to the new
		// owner's list, so the caller must do that itself, as ClassifiedData does.
		this.remove();
		this.owner     = owner;
	}
	
	public ClassifiedData getOwner() {
		return this.owner;
	}
	
	public void remove() {
		if (this.owner != null) {
			this.owner.removeExperimentalData(this);
			this.owner = null;
		}
	}
	
	public ClassifiedExperimentalData copy() {
		// The owner is not carried over, so the copy belongs to no group until it is added to one.
		ClassifiedExperimentalData clone = new ClassifiedExperimentalData(
			this.getId(), this.getPeakIntensity(), this.data.length,
			this.getClassName()
		);
		System.arraycopy(this.data, 0, clone.data, 0, this.data.length);
		return clone;		
	}
	
	@Override
	public ExperimentalData clone() {
		return this.copy();
	}

}
