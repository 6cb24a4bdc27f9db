/*
 * Holds spectrum data for matches against standards. It is built either by copying other spectrum
 * data or from a name and project with zero peak intensity, and clone makes a deep copy.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

public class MSMSStandardMatchData
extends SpectrumData {
	
	private static final long serialVersionUID = 1L;

	public MSMSStandardMatchData(SpectrumData data) {
		super(data);
	}

	public MSMSStandardMatchData(String name, String project) {
		super(name, project, 0.0f);
	}

	/**
	 * Copies the name and source but not the peak intensity, so the copy's intensity is reset to
	 * 0. It then clones each peak while holding the lock on this instance.
	 */
	@Override
	public synchronized MSMSStandardMatchData clone() {
		MSMSStandardMatchData clone = new MSMSStandardMatchData(this.name, this.source);
		
		for (IPeak peak : this)
			clone.add(peak.clone());
		
		return clone ;
	}

}
