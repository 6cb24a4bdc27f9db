/*
 * Stand-in for jmzML's ParamGroup (uk.ac.ebi.jmzml.model.mzml), which no registry here serves.
 * An element that holds <cvParam> children; the list is live, the unmarshaller fills it.
 */
package uk.ac.ebi.jmzml.model.mzml;

import java.util.ArrayList;
import java.util.List;

public class ParamGroup {

	/**
	 * jmzML's ParamGroup also holds userParams; this stub keeps only cvParams.
	 */
	private final List<CVParam> cvParam = new ArrayList<CVParam>();

	public List<CVParam> getCvParam() {
		return cvParam;
	}
}
