/*
 * Raw data is a storable collection of experimental data items of one type, which can be listed,
 * tested for membership and counted.
 */
package es.pelvefen.ei.sing.bi.data.interfaces;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.util.List;

/**
 * Interface to identify raw data.
 */
public interface IRawData<ED extends ExperimentalData> extends IStorable {
	public List<ED> getExperimentalData();
	public boolean containsExperimentalData(ED data);
	public int countExperimentalData();
}
