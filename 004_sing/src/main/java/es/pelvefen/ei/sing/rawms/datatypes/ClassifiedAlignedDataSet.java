/*
 * Wraps a list of classified preprocessed data as a framework list datatype. It is named by the
 * given id plus a sequence number from a static counter, and getExperimentalData returns a fresh
 * list of the same elements on each call.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.bi.data.ClassifiedData;

import java.util.ArrayList;
import java.util.List;

@Datatype(namingMethod = "getName", structure = Structure.LIST, renameable = false, removable = true)
public class ClassifiedAlignedDataSet {

	public static int counter = 1;

	private final List<ClassifiedPreprocessedData> data;
	private String id;
	private final int adsId; 
	public ClassifiedAlignedDataSet(String id,
			List<ClassifiedPreprocessedData> data) {
		this.id = id;	
		this.data = data;
		// Post-increment: with the counter at 1, an id of X gives the name X1 and the counter
		// becomes 2.
		this.adsId = counter++;
	}

	@ListElements(modifiable = false)
	public List<ClassifiedData> getExperimentalData() {
		return new ArrayList<ClassifiedData>(this.data);
	}

	public String getName() {
		return this.id + adsId;
	}
}
