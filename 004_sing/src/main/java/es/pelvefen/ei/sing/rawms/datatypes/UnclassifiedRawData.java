/*
 * Marks unclassified data as raw; both constructors hand the id and data to UnclassifiedData,
 * which copies the data and makes the ids unique.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.util.List;

public class UnclassifiedRawData extends UnclassifiedData {

	private static final long serialVersionUID = 1L;

	public UnclassifiedRawData(String id, ExperimentalData... experimentalData) {
		super(id, experimentalData);
	}

	public UnclassifiedRawData(String id, List<ExperimentalData> experimentalData) {
		super(id, experimentalData);
	}
}
