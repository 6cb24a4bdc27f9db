/*
 * Maps a storable item to its saver by checking raw data, then peak list, then discriminant list,
 * and returns null otherwise; SaveData skips such items.
 */
package es.pelvefen.ei.sing.rawms.operations.save;

import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.data.interfaces.IPeakList;
import es.pelvefen.ei.sing.bi.data.interfaces.IRawData;
import es.pelvefen.ei.sing.bi.data.interfaces.IStorable;

public class SaveFactory {

	public static DataStorer getDataSaver(IStorable data){
		if(data instanceof IRawData)
			return new SaveRawData();
		if(data instanceof IPeakList)
			return new SavePeakList();
		if(data instanceof DiscriminantPeptideList)
			return new SaveDiscriminantPeakList();
		return null;
	}
}
