/*
 * Stand-in for jmzML's FileDescription (uk.ac.ebi.jmzml.model.mzml), which no registry here serves.
 * The <fileDescription> element: its source file list (null when the file has none).
 */
package uk.ac.ebi.jmzml.model.mzml;

public class FileDescription {

	private SourceFileList sourceFileList;

	public SourceFileList getSourceFileList() {
		return sourceFileList;
	}

	public void setSourceFileList(SourceFileList sourceFileList) {
		this.sourceFileList = sourceFileList;
	}
}
