/*
 * Types labeled data as a peak list by adding the IPeakList interface over
 * LabeledExperimentalData. Both constructors pass the id, class name and samples unchanged to
 * LabeledData, and LabeledAlignedPeakList builds on this class.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.data.interfaces.IPeakList;

import java.util.List;

/* Class: LabeledPeakList
 * Package: es.pelvefen.ei.sing.rawms.datatypes
 * BEGIN
 */
public class LabeledPeakList extends LabeledData implements IPeakList<LabeledExperimentalData> {
	private static final long serialVersionUID = 1L;

	public LabeledPeakList(String id, String className, LabeledExperimentalData... data) {
		super(id, className, data);
	}

	public LabeledPeakList(String id, String className,	List<LabeledExperimentalData> data) {
		super(id, className, data);
	}
}
/*
 * END Class: LabeledPeakList
 */
