/*
 * Collects alignment settings for labeled peak lists through AIBench ports and forwards each one
 * to a DefaultAlignLabeledData it owns; exportTo creates the target directory, with parents, when
 * it is not already a directory.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;

public class CrossAlignAndExportToARFF {
	/**
	 * Created with this object, so the setters can be called in any order before exportTo.
	 */
	private DefaultAlignLabeledData aligner = new DefaultAlignLabeledData();

	@Port(
		direction = Direction.INPUT, allowNull=false, name="Peak lists", order=1
	)
	public void setData(LabeledData[] data) {
		aligner.setData(data);
	}

	@Port(
		direction= Direction.INPUT, allowNull=false, name="Tolerance",
		defaultValue="150", order=2
	)
	public void setPeptideTolerance(float peptideTolerance) {
		aligner.setPeptideTolerance(peptideTolerance);
	}

	@Port(
		direction=Direction.INPUT, allowNull=false, name="Tolerance Type",
		defaultValue="PPM", order=3
	)
	public void setPeptideToleranceType(MassPeptideToleranceType peptideToleranceType) {
		aligner.setPeptideToleranceType(peptideToleranceType);
	}

	@Port(direction=Direction.INPUT, allowNull=false, name="POP", defaultValue="0.8", order=4)
	public void setPop(float pop) {
		aligner.setPop(pop);
	}

	public void exportTo(File directory) {
		if (!directory.isDirectory()) {
			directory.mkdirs();
		}
	}
}
