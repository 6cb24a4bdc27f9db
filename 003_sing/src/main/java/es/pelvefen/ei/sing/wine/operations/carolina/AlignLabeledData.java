/*
 * Contract for operations that take labeled peak lists through setData and then produce aligned
 * data via align.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;

public interface AlignLabeledData {

	public abstract void setData(LabeledData[] data);

	public abstract AlignedLabeledData align();
	
}
