/*
 * Marks an unlabeled peak list as aligned and clusterizable. Its constructors pass straight to
 * UnlabeledPeakList.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.sing.bi.data.interfaces.IAlignedPeakList;
import es.pelvefen.ei.sing.bi.data.interfaces.IClusterizable;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.util.List;

/* Class: UnlabeledAlignedPeakList
 * Package: es.pelvefen.ei.sing.rawms.datatypes
 * BEGIN
 */
public class UnlabeledAlignedPeakList extends UnlabeledPeakList implements IClusterizable, IAlignedPeakList {
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	public UnlabeledAlignedPeakList(String id, ExperimentalData... experimentalData) {
		super(id, experimentalData);
	}

	public UnlabeledAlignedPeakList(String newId,	List<ExperimentalData> data) {
		super(newId, data);
	}

	/**
	 * Uses the id as the clustering name, so the two always match.
	 */
	public String getName() {
		return getId();
	}
}
/*
 * END Class: UnlabeledAlignedPeakList
 */
