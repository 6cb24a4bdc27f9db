/*
 * Types unlabeled data as raw input that can be preprocessed, by adding IPreprocesableData and
 * IRawData. Both constructors go through UnlabeledData, which copies the sample list and renames
 * duplicate ids.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.sing.bi.data.interfaces.IPreprocesableData;
import es.pelvefen.ei.sing.bi.data.interfaces.IRawData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.util.List;

/*
 * Class: UnlabeledRawData
 * Package: es.pelvefen.ei.sing.rawms.datatypes
 * BEGIN
 */
public class UnlabeledRawData extends UnlabeledData implements IPreprocesableData<ExperimentalData>, IRawData<ExperimentalData> {
	private static final long serialVersionUID = 1L;

	public UnlabeledRawData(String id, ExperimentalData... experimentalData) {
		super(id, experimentalData);
	}

	public UnlabeledRawData(String newId,	List<ExperimentalData> data) {
		super(newId, data);
	}

}
/*
 * END Class: UnlabeledRawData
 */
