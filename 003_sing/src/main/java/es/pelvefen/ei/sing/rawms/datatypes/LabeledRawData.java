/*
 * Types labeled data as raw input that can be preprocessed, by adding the IPreprocesableData and
 * IRawData interfaces over LabeledExperimentalData.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.data.interfaces.IPreprocesableData;
import es.pelvefen.ei.sing.bi.data.interfaces.IRawData;

import java.util.List;

/* Class: LabeledRawData
 * Package: es.pelvefen.ei.sing.rawms.datatypes
 * BEGIN
 */
public class LabeledRawData extends LabeledData implements IPreprocesableData<LabeledExperimentalData>, IRawData<LabeledExperimentalData> {
	private static final long serialVersionUID = 1L;

	/**
	 * The varargs and list constructors both hand the id, class name and samples to LabeledData
	 * without change.
	 */
	public LabeledRawData(String id, String className, LabeledExperimentalData... data) {
		super(id, className, data);
	}

	public LabeledRawData(String id, String className,	List<LabeledExperimentalData> data) {
		super(id, className, data);
	}
}
/*
 * END Class: LabeledRawData
 */
