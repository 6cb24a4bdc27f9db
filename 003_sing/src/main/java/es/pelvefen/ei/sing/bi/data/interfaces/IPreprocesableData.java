package es.pelvefen.ei.sing.bi.data.interfaces;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.util.List;

/**
 * Interface to identify data elements that can be preprocessed before being used.
 */
public interface IPreprocesableData<ED extends ExperimentalData> {
	/**
	 * Same accessors as IRawData and IPeakList, but this interface does not extend IStorable.
	 */
	public List<ED> getExperimentalData();
	public boolean containsExperimentalData(ED data);
	public int countExperimentalData();
}
