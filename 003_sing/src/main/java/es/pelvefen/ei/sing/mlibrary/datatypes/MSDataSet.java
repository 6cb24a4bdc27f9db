/*
 * Holds a fixed-size array of MS spectra for one sample set, together with a peak intensity and
 * the settings used to intersect the spectra. intersec copies the spectra into an ExperimentalData
 * and passes it to a new IntersecSpectra run, along with the tolerance type, the tolerance value
 * and the reference type. The setters therefore have to be called before intersec for their values
 * to count. clone replaces each spectrum with a clone of it.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedSpectraResult;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.IntersecSpectra;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixDataSet;

public class MSDataSet
extends MatrixDataSet<MSData> {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected float peakIntensity;
	
	/**
	 * Default settings for intersec: an absolute tolerance of 0.5 and the AVG reference type.
	 */
	protected MassPeptideToleranceType massPeptideToleraceType = MassPeptideToleranceType.ABSOLUTE;
	protected float massPeptideTolerance = 0.5f;
	protected PeakUnification.ReferenceType referenceType = PeakUnification.ReferenceType.AVG;
	
	public MSDataSet(float peakIntensity, int samples) {
		this(null, peakIntensity, samples);
	}

	public MSDataSet(String id, float peakIntensity, int samples) {
		this.id = id;
		this.peakIntensity = peakIntensity;
		// Every slot starts as null, and callers must fill the slots. clone calls clone on each
		// slot, so every slot needs a spectrum by the time clone is called.
		this.data = new MSData[samples];
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return this.id;
	}

	@Override
	public String getName() {
		// A null id becomes an empty string. The intensity is printed with one decimal, followed
		// by a percent sign. For example, id "A" with intensity 5 gives "A [P.I.: 5.0%]", and a
		// null id gives " [P.I.: 5.0%]".
		return String.format("%s [P.I.: %.1f%%]",
			(this.getId() == null) ? "" : this.getId(),
			this.peakIntensity
		);
	}
	
	public float getPeakIntensity() {
		return this.peakIntensity;
	}
	
	public void setPeakIntensity(float peakIntensity) {
		this.peakIntensity = peakIntensity;
	}
	
	
	
	public MassPeptideToleranceType getMassPeptideToleraceType() {
		return this.massPeptideToleraceType;
	}

	public void setMassPeptideToleraceType(MassPeptideToleranceType type) {
		this.massPeptideToleraceType = type;
	}

	public float getMassPeptideTolerance() {
		return this.massPeptideTolerance;
	}

	public void setMassPeptideTolerance(float tolerance) {
		this.massPeptideTolerance = tolerance;
	}

	public PeakUnification.ReferenceType getReferenceType() {
		return this.referenceType;
	}
	
	public void setReferenceType(PeakUnification.ReferenceType referenceType) {
		this.referenceType = referenceType;
	}
	
	public ExperimentalData toExperimentalData() {
		ExperimentalData clone = new ExperimentalData(
			this.getId(), this.peakIntensity, this.size()
		);
		// Copies only the references of the first size() slots, so the returned data shares its
		// spectrum objects with this set.
		System.arraycopy(this.data, 0, clone.data, 0, this.size());

		return clone;
	}
	
	public IntersectedSpectraResult intersec() {
		// A new intersector is built on every call, so no intersector state carries over from one
		// call to the next.
		IntersecSpectra intersector = new IntersecSpectra();
		intersector.setExperimentalData(this.toExperimentalData());
		intersector.setMassPeptideToleraceType(this.massPeptideToleraceType);
		intersector.setMassPeptideTolerance(this.massPeptideTolerance);
		intersector.setReferenceType(referenceType);
		
		return intersector.intersecSpectra();
	}
	
	@Override
	public MSDataSet clone() {
		// The clone gets size() slots but is filled over data.length slots, which relies on size()
		// matching the length of the array.
		MSDataSet clone = new MSDataSet(
			this.getId(), this.peakIntensity, this.size()
		);
		
		for (int i=0; i<this.data.length; i++)
			clone.data[i] = this.data[i].clone();

		return clone;
	}

}
