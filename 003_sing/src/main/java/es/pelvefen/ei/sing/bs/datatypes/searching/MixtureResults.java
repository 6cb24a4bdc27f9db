/*
 * Keeps a table of MixtureResult rows together with a fixed threshold. Column names and the
 * threshold column are both derived from the first row, so all rows are expected to carry the same
 * number of ratios.
 */
package es.pelvefen.ei.sing.bs.datatypes.searching;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.tad.VectorMatrixData;

@Datatype(structure = Structure.SIMPLE, namingMethod = "getName",
	removable = true, removeMethod = "clear")
public class MixtureResults extends VectorMatrixData<MixtureResult> {
	private static final long serialVersionUID = 1L;

	private float threshold;
	
	public MixtureResults(float threshold) {
		super();
		this.name = "Mixture Results";
		this.threshold = threshold;
	}
	
	public String[] getFieldNames() {
		if (size() == 0) {
			return new String[0];
		}
		
		// With three ratios the row has 6 cells: Mass, Spectra Ratios 1 to 3, Average Ratio, Ratio
		// Std. Dev.
		String[] fieldNames = new String[this.get(0).toArray().length];
		
		fieldNames[0] = "Mass";
		for (int i = 1; i <= this.get(0).getRatios().length; i++) {
			fieldNames[i] = "Spectra Ratios " + i;
		}
		fieldNames[fieldNames.length - 2] = "Average Ratio";
		fieldNames[fieldNames.length - 1] = "Ratio Std. Dev.";
		
		return fieldNames;
	}
	
	public void addResult(Float mass, Float[] ratios) {
		super.add(new MixtureResult(mass, ratios));
	}
	
	@Override
	public Float getThreshold() {
		return this.threshold;
	}
	
	public int getThresholdIndex() {
		if (this.size() == 0) {
			return -1;
		}
		
		// Points at the average column, e.g. 4 for three ratios; -1 when there are no rows.
		return this.get(0).toArray().length - 2;
	}

	@Override
	public MixtureResults clone() {
		MixtureResults clone = new MixtureResults(this.threshold);
		
		// Each row is cloned, so the copy shares no ratio arrays with this one.
		for (MixtureResult result : this) {
			clone.add(result.clone());
		}
		
		return clone;
	}
}
