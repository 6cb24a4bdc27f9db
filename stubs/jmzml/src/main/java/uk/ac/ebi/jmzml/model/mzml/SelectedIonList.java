/*
 * Stand-in for jmzML's SelectedIonList (uk.ac.ebi.jmzml.model.mzml), which no registry here serves.
 * The <selectedIonList> of a precursor; each <selectedIon> is a group of <cvParam>s.
 */
package uk.ac.ebi.jmzml.model.mzml;

import java.util.ArrayList;
import java.util.List;

public class SelectedIonList {

	private final List<ParamGroup> selectedIon = new ArrayList<ParamGroup>();

	public List<ParamGroup> getSelectedIon() {
		return selectedIon;
	}
}
