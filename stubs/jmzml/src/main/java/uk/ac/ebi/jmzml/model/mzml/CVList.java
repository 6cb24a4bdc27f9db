/*
 * Stand-in for jmzML's CVList (uk.ac.ebi.jmzml.model.mzml), which no registry here serves.
 * The <cvList> element: its count attribute and its <cv> entries.
 */
package uk.ac.ebi.jmzml.model.mzml;

import java.util.ArrayList;
import java.util.List;

public class CVList {

	private Integer count;
	private final List<CV> cv = new ArrayList<CV>();

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public List<CV> getCv() {
		return cv;
	}
}
