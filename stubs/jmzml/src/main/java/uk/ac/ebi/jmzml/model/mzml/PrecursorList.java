/*
 * Stand-in for jmzML's PrecursorList (uk.ac.ebi.jmzml.model.mzml), which no registry here serves.
 * The <precursorList> of a spectrum.
 */
package uk.ac.ebi.jmzml.model.mzml;

import java.util.ArrayList;
import java.util.List;

public class PrecursorList {

	private final List<Precursor> precursor = new ArrayList<Precursor>();

	public List<Precursor> getPrecursor() {
		return precursor;
	}
}
