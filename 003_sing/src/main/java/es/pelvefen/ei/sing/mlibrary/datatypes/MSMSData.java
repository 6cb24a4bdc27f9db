/*
 * Wraps spectrum data as an MS/MS spectrum datatype. The datatype annotation names each instance
 * through getName and removes it through clear. Peak intensity is exposed as an annotated
 * property, and clone makes a deep copy.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

@Datatype(
	namingMethod="getName", structure = Structure.COMPLEX,
	removable = true, removeMethod = "clear"
)
public class MSMSData
extends SpectrumData {
	
	private static final long serialVersionUID = 1L;

	public MSMSData(SpectrumData data) {
		super(data);
		// The copy constructor replaces the name of the copied data with a fixed label, so every
		// copied instance carries the same name.
		this.name = "MS/MS Data";
	}

	public MSMSData(String name, String project, float peakIntensity) {
		super(name, project, peakIntensity);
	}

	/**
	 * Overridden only so that the Property annotation can label the inherited value.
	 */
	@Override
	@Property(name="Peak Intensity")
	public float getPeakIntensity() {
		return super.getPeakIntensity();
	}
	
	/**
	 * Builds a new instance from the name, source and peak intensity, then adds a clone of each
	 * peak, so the copy shares no peak objects with this instance. The method locks this instance
	 * while it iterates over the peaks.
	 */
	@Override
	public synchronized MSMSData clone() {
		MSMSData clone = new MSMSData(this.name, this.source, this.peakIntensity);
		
		for (IPeak peak : this)
			clone.add(peak.clone());
		
		return clone ;
	}

}
