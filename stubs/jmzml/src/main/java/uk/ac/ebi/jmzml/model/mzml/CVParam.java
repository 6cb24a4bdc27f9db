/*
 * Stand-in for jmzML's CVParam (uk.ac.ebi.jmzml.model.mzml), which no registry here serves.
 * A controlled-vocabulary parameter (<cvParam>): accession, name and value as written in the file.
 */
package uk.ac.ebi.jmzml.model.mzml;

public class CVParam {

	private String accession;
	private String name;
	private String value;

	public String getAccession() {
		return accession;
	}

	public void setAccession(String accession) {
		this.accession = accession;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
