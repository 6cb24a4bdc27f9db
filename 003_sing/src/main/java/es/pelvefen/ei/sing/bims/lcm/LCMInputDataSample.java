/*
 * Holds one sample as a list of integers, parsed from a whitespace-separated line or taken as
 * given; the parsing constructor throws NumberFormatException on any token that is not an integer.
 */
package es.pelvefen.ei.sing.bims.lcm;

import es.pelvefen.ei.sing.bims.InputDataSample;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class LCMInputDataSample implements InputDataSample {

	private final List<Integer> indexes;

	public LCMInputDataSample(String indexes) {
		this.indexes = new ArrayList<Integer>();

		for (String index : indexes.split("\\s")) {
			this.indexes.add(Integer.parseInt(index));
		}
	}

	public LCMInputDataSample(List<Integer> indexes) {
		// The caller's list is kept as is, so later changes to it show through getIndexes.
		this.indexes = indexes;
	}

	@Override
	public List<Integer> getIndexes() {
		return this.indexes;
	}

	public String toString() {
		return this.indexes.toString();
	}
}
