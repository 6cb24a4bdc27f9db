/*
 * Aligns the labeled peak lists through the parent class. It then runs a corrected test of
 * independence over each peak's presence per class and deletes from every sample the peaks whose
 * q-value exceeds the threshold. The aligned result is changed in place and returned as the
 * operation's output.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.statistics.StatisticsTestsUtils;
import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.Correction;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.TestOfIndependence;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;

import java.util.List;
import java.util.Map;

@Operation
public class AlignAndFilterByStatisticalTest extends DefaultAlignLabeledData {
	/**
	 * Peaks with a q-value strictly above this are removed; with 0.05, a q of 0.05 stays and 0.06
	 * goes.
	 */
	private double threshold = 0.05;
	
	@Port(direction = Direction.INPUT, allowNull = false, name = "Threshold", defaultValue = "0.05", order = 100)
    public void setThreshold(double threshold) {
		this.threshold = threshold;
	}
	
	@Override
	@Port(direction = Direction.OUTPUT, order = 1000)
	public AlignedLabeledData align() {
		final AlignedLabeledData aligned = super.align();
		final List<LabeledData> data = aligned.getData();
		final TestOfIndependence test = Utils.createTest(aligned.getNumSamples(), aligned.getNumClasses());
		final Correction correction = Utils.createCorrection();

		final Map[] peaksPresenceByClass = aligned.getPeaksPresenceByClass();
		try {
			// Keyed by peak mass; a mass with no entry makes get return null, and the resulting
			// exception is wrapped below.
			final Map<Float, TestOfIndependence.Probabilities> multiTest = StatisticsTestsUtils.multiTest(test, correction, peaksPresenceByClass);
			for (LabeledData d : data) {
				for (LabeledExperimentalData ed : d.getExperimentalData()) {
					for (Float mz : ed.data[0].listMasses()) {
						if (multiTest.get(mz).getQValue() > threshold) {
							if (ed.data[0].removeMeasurement(mz) == null) {
								throw new IllegalStateException("Peak not found: "+mz);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including the missing-peak check, surfaces as an unchecked exception so
			// align keeps its signature.
			throw new RuntimeException(e);
		}

		return aligned;
	}
}
