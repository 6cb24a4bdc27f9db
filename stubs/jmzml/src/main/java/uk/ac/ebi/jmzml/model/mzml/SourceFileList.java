/*
 * Stand-in for jmzML's SourceFileList (uk.ac.ebi.jmzml.model.mzml), which no registry here serves.
 * The <sourceFileList> element of the file description: its count attribute.
 */
package uk.ac.ebi.jmzml.model.mzml;

/**
 * No sourceFile entries, unlike jmzML.
 */
public class SourceFileList {

	private Integer count;

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
