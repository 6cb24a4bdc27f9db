/*
 * A serializable, storable list of experimental data items of one type that callers can list, test
 * for membership and count.
 */
package es.pelvefen.ei.sing.bi.data.interfaces;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.io.Serializable;
import java.util.List;

public interface IPeakList<ED extends ExperimentalData> extends Serializable, IStorable {
	public List<ED> getExperimentalData();
	public boolean containsExperimentalData(ED aligned);
	public int countExperimentalData();
}
