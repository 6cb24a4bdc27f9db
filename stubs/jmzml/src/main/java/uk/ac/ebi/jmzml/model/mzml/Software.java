/*
 * Stand-in for jmzML's Software (uk.ac.ebi.jmzml.model.mzml), which no registry here serves.
 * One <software> element: its id and its <cvParam> children.
 */
package uk.ac.ebi.jmzml.model.mzml;

public class Software extends ParamGroup {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
