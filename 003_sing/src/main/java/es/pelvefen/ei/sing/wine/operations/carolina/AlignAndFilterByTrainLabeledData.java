/*
 * Aligns a set of base peak lists together with additional ones, then strips from the additional
 * samples every peak mass that no base sample holds. The extra samples keep only peaks seen in the
 * base set, and base samples are left as aligned.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Operation
public class AlignAndFilterByTrainLabeledData extends DefaultAlignLabeledData {
	private LabeledData[] baseData;
	private LabeledData[] additionalData;

	@Override
	@Port(direction = Direction.INPUT, allowNull = false, name = "Peak lists", order = 1)
	public void setData(LabeledData[] data) {
		this.baseData = data;
	}
	
	@Port(direction = Direction.INPUT, allowNull = false, name = "Additional lists", order = 10)
	public void setAdditionalData(LabeledData[] additionalData) {
		this.additionalData = additionalData;
	}

	@Override
	@Port(direction = Direction.OUTPUT, order = 1000)
	public AlignedLabeledData align() {
		// Base lists go first, so the first baseData.length entries of the aligned list are taken
		// as base; with 3 base and 2 additional lists, indices 0-2 are base and 3-4 are
		// additional.
		this.data = new LabeledData[baseData.length + additionalData.length];
		System.arraycopy(baseData, 0, this.data, 0, baseData.length);
		System.arraycopy(additionalData, 0, this.data, baseData.length, additionalData.length);

		final AlignedLabeledData aligned = super.align();
		final List<LabeledData> data = aligned.getData();

		final Set<Float> peaksToRetain = new HashSet<Float>();
		for (LabeledData d : data.subList(0, baseData.length)) {
			for (LabeledExperimentalData ed : d.getExperimentalData()) {
				peaksToRetain.addAll(ed.data[0].listMasses());
			}
		}

		for (LabeledData d : data.subList(baseData.length, data.size())) {
			for (LabeledExperimentalData ed : d.getExperimentalData()) {
				for (Float mz : ed.data[0].listMasses()) {
					if (!peaksToRetain.contains(mz)) {
						// A null result means the listed mass could not be removed, which is
						// treated as an inconsistency.
						if (ed.data[0].removeMeasurement(mz) == null) {
							throw new IllegalStateException("Peak not found: "+mz);
						}
					}
				}
			}
		}

		return aligned;
	}
}
