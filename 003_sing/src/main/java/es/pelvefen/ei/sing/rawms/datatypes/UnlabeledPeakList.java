/*
 * Types unlabeled data as a peak list over ExperimentalData. Its constructors pass on to
 * UnlabeledData, so duplicate sample ids are renamed on creation, and UnlabeledAlignedPeakList
 * builds on this class.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.sing.bi.data.interfaces.IPeakList;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.util.List;

/*
 * Class: UnlabeledPeakList
 * Package: es.pelvefen.ei.sing.rawms.datatypes
 * BEGIN
 */
public class UnlabeledPeakList extends UnlabeledData implements IPeakList<ExperimentalData> {
	
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	public UnlabeledPeakList(String id, ExperimentalData... experimentalData) {
		super(id, experimentalData);
	}

	public UnlabeledPeakList(String newId,	List<ExperimentalData> data) {
		super(newId, data);
	}
}
/*
 * END Class: UnlabeledPeakList
 */
