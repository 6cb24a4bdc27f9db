package es.pelvefen.ei.sing.peptideanalysis.datatypes;

import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixDataSet;

/**
 * A set of spectra measured for one sample (e.g. the replicates of a strain), with the peak
 * intensity used to filter them. The slots of data start null and are filled by the loaders.
 */
public class ExperimentalData extends MatrixDataSet<SpectrumData> {
	private static final long serialVersionUID = 1L;

	protected String id;
	protected float peakIntensity;

	/**
	 * The id stays null until setId is called.
	 */
	public ExperimentalData(float peakIntensity, int size) {
		this(null, peakIntensity, size);
	}

	public ExperimentalData(String id, float peakIntensity, int size) {
		this.id = id;
		this.peakIntensity = peakIntensity;
		// Every slot starts null. A negative size throws NegativeArraySizeException.
		this.data = new SpectrumData[size];
	}

	@Override
	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float getPeakIntensity() {
		return this.peakIntensity;
	}

	/**
	 * Deep copy: every spectrum is cloned, so every slot must be filled.
	 */
	@Override
	public ExperimentalData clone() {
		// The clone keeps the same id and peak intensity and has as many slots as this set.
		final ExperimentalData clone = new ExperimentalData(this.id, this.peakIntensity, this.data.length);

		for (int i = 0; i < this.data.length; i++) {
			clone.data[i] = this.data[i].clone();
		}

		return clone;
	}
}
