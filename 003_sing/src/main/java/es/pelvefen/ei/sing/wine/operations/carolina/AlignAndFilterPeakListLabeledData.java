/*
 * Aligns the labeled peak lists through the parent class. It then removes from every sample each
 * peak that matches no mass of a user-given filter list within half the inherited peptide
 * tolerance.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;

import java.util.Arrays;
import java.util.List;

@Operation 
public class AlignAndFilterPeakListLabeledData extends DefaultAlignLabeledData {
	protected float[] peakFilter;
	
	@Port(direction = Direction.INPUT, allowNull = false, name = "Peak Filter", order = 100)
    public void setPeakFilter(float[] mz) {
		// Copies the input so sorting leaves the caller's array untouched; the sort is what lets
		// removePeak stop early.
		this.peakFilter = new float[mz.length];
		System.arraycopy(mz, 0, this.peakFilter, 0, mz.length);
		Arrays.sort(this.peakFilter);
	}
	
	@Override
	@Port(direction = Direction.OUTPUT, order = 1000)
	public AlignedLabeledData align() {
		final AlignedLabeledData aligned = super.align();
		final List<LabeledData> data = aligned.getData();

		for (LabeledData d : data) {
			for (LabeledExperimentalData ed : d.getExperimentalData()) {
				for (Float mz : ed.data[0].listMasses()) {
					if (removePeak(mz)) {
						if (ed.data[0].removeMeasurement(mz) == null) {
							throw new IllegalStateException("Peak not found: "+mz);
						}
					}
				}
			}
		}

		return aligned;
	}
	
	/**
	 * Returns true when no filter mass matches; for 150 with filter 100, 200, 300 and no match,
	 * the scan breaks at 200 and the peak is removed. An empty filter removes every peak.
	 */
	protected boolean removePeak(float mzValue) {
		// The filter is sorted, so the scan can stop once it passes the value
		for (float mz : peakFilter) {
			if (peptideToleranceType.match(peptideTolerance / 2f, mz, mzValue)) {
				return false;
			} else if (mzValue < mz) {
				break;
			}
		}
		return true;
	}
}
