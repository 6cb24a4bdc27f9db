/*
 * Stand-in for jmzML's CV (uk.ac.ebi.jmzml.model.mzml), which no registry here serves.
 * One <cv> entry of the <cvList>: its full name.
 */
package uk.ac.ebi.jmzml.model.mzml;

public class CV {

	private String fullName;

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
}
