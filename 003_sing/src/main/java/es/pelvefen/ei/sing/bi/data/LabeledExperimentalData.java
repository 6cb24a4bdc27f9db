/*
 * Experimental data that carries a class label and a link to the LabeledData group holding it.
 * setOwner and remove keep that link in step with the group's list, and clone gives a detached
 * deep copy.
 */
package es.pelvefen.ei.sing.bi.data;

import es.pelvefen.ei.sing.bi.data.interfaces.ILabeled;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

public class LabeledExperimentalData extends ExperimentalData implements
		ILabeled {
	private static final long serialVersionUID = 1L;
	protected String className;
	protected LabeledData owner;

	public LabeledExperimentalData(ExperimentalData experimentalData,
			String className) {
		// Builds from an existing data set with its id, peak intensity and data length; the class
		// name is stored as given.
		super(experimentalData.getId(), experimentalData.getPeakIntensity(),
				experimentalData.data.length);
		// arraycopy copies element references, so this object shares the element objects of the
		// source.
		System.arraycopy(experimentalData.data, 0, this.data, 0,
				experimentalData.data.length);
		this.className = className;
	}

	public LabeledExperimentalData(float peakIntensity, int size,
			String className) {
		super(peakIntensity, size);
		this.className = className;
	}

	public LabeledExperimentalData(String id, float peakIntensity, int size,
			String className) {
		super(id, peakIntensity, size);
		this.className = className;
	}

	@Override
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Detaches from the current owner, removing this item from its list, before recording the new
	 * one; passing null just detaches.
	 */
	public void setOwner(LabeledData owner) {
		this.remove();
		this.owner = owner;
	}

	public LabeledData getOwner() {
		return this.owner;
	}

	public void remove() {
		if (this.owner != null) {
			// The owner is cleared here too, for an owner whose list no longer holds this item.
			this.owner.removeExperimentalData(this);
			this.owner = null;
		}
	}

	@Override
	public LabeledExperimentalData clone() {
		LabeledExperimentalData clone = new LabeledExperimentalData(this
				.getId(), this.getPeakIntensity(), this.data.length, this
				.getClassName());
		for (int i = 0; i < this.data.length; i++) {
			clone.data[i] = this.data[i].clone();
		}
		return clone;
	}
}
