/*
 * Stand-in for jmzML's BinaryDataArrayList (uk.ac.ebi.jmzml.model.mzml), which no registry here serves.
 * The <binaryDataArrayList> of a spectrum, its arrays in file order.
 */
package uk.ac.ebi.jmzml.model.mzml;

import java.util.ArrayList;
import java.util.List;

public class BinaryDataArrayList {

	private final List<BinaryDataArray> binaryDataArray = new ArrayList<BinaryDataArray>();

	public List<BinaryDataArray> getBinaryDataArray() {
		return binaryDataArray;
	}
}
