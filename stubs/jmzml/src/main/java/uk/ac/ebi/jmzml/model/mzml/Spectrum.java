/*
 * Stand-in for jmzML's Spectrum (uk.ac.ebi.jmzml.model.mzml), which no registry here serves.
 * One <spectrum> element: id, its <cvParam>s, binary data arrays and precursors
 * (lists are null when the file has no such element).
 */
package uk.ac.ebi.jmzml.model.mzml;

/**
 * Lacks jmzML's index, defaultArrayLength and scanList.
 */
public class Spectrum extends ParamGroup {

	private String id;
	private BinaryDataArrayList binaryDataArrayList;
	private PrecursorList precursorList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BinaryDataArrayList getBinaryDataArrayList() {
		return binaryDataArrayList;
	}

	public void setBinaryDataArrayList(BinaryDataArrayList binaryDataArrayList) {
		this.binaryDataArrayList = binaryDataArrayList;
	}

	public PrecursorList getPrecursorList() {
		return precursorList;
	}

	public void setPrecursorList(PrecursorList precursorList) {
		this.precursorList = precursorList;
	}
}
