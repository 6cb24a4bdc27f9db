/*
 * Stand-in for jmzML's SoftwareList (uk.ac.ebi.jmzml.model.mzml), which no registry here serves.
 * The <softwareList> element and its <software> children.
 */
package uk.ac.ebi.jmzml.model.mzml;

import java.util.ArrayList;
import java.util.List;

public class SoftwareList {

	private final List<Software> software = new ArrayList<Software>();

	public List<Software> getSoftware() {
		return software;
	}
}
