/*
 * Marks a labeled peak list as aligned by adding the IAlignedPeakList interface. Both constructors
 * pass the id, class name and samples straight to LabeledPeakList.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.data.interfaces.IAlignedPeakList;

import java.util.List;

/* Class: LabeledAlignedPeakList
 * Package: es.pelvefen.ei.sing.rawms.datatypes
 * BEGIN
 */
public class LabeledAlignedPeakList extends LabeledPeakList implements IAlignedPeakList {
	private static final long serialVersionUID = 1L;

	public LabeledAlignedPeakList(String id, String className, LabeledExperimentalData... data) {
		super(id, className, data);
	}

	/**
	 * List form of the constructor, for callers that already hold the samples in a collection.
	 */
	public LabeledAlignedPeakList(String id, String className,	List<LabeledExperimentalData> data) {
		super(id, className, data);
	}
}
/*
 * END Class: LabeledAlignedPeakList
 */
