/*
 * Stand-in for jmzML's Precursor (uk.ac.ebi.jmzml.model.mzml), which no registry here serves.
 * One <precursor> of a spectrum: its selected ion list (null when absent).
 */
package uk.ac.ebi.jmzml.model.mzml;

public class Precursor {

	private SelectedIonList selectedIonList;

	public SelectedIonList getSelectedIonList() {
		return selectedIonList;
	}

	public void setSelectedIonList(SelectedIonList selectedIonList) {
		this.selectedIonList = selectedIonList;
	}
}
