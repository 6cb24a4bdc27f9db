/*
 * Aligns labeled peak lists through the parent class and builds per-class presence tables for
 * every aligned peak. It runs a corrected test of independence on them and deletes from all
 * samples the peaks whose q-value exceeds the configured limit. Peaks to delete are collected
 * first and removed afterwards, and the aligned data is changed in place.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.statistics.StatisticsTestsUtils;
import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.Correction;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.TestOfIndependence;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@Operation 
public class AlignWithTOILabeledData extends DefaultAlignLabeledData {
	/**
	 * Stays 0 until the setter runs; peaks with a q-value above it are removed.
	 */
	private double qValue;
	
	@Port(direction = Direction.INPUT, allowNull = false, name = "Min. q-value", defaultValue = "0.05", order = 100)
    public void setQValue(double qValue) {
		this.qValue = qValue;
	}
	
	@Override
	@Port(direction = Direction.OUTPUT, order = 1000)
	public AlignedLabeledData align() {
		final AlignedLabeledData alignedData = super.align();
		
		final TestOfIndependence test = Utils.createTest(alignedData.getNumSamples(), alignedData.getNumClasses());
		final Correction correction = Utils.createCorrection();
		
		// One map per class, keyed by peak mass, holding that class's presence flags; with 2
		// classes and 10 peaks, each of the 2 maps gets 10 entries.
		final Map[] peaksPresenceByClass = new HashMap[alignedData.getNumClasses()];
		for (int i=0; i < peaksPresenceByClass.length; i++) {
			peaksPresenceByClass[i] = new HashMap<Float, Boolean[]>();
		}
		
		float[] peaks = alignedData.getPeaks();
		for (float peak : peaks) {
			int classIndex = 0;
			// classIndex follows the order of getSampleClasses, which must have no more entries
			// than getNumClasses or the array is overrun.
			for (String className : alignedData.getSampleClasses()) {
				Boolean[] peakValues = alignedData.getPeakPresenceByClass(peak, className);
				peaksPresenceByClass[classIndex++].put(peak, peakValues);
			}
		}

		try {
			Map<Float, TestOfIndependence.Probabilities> multiTest = new TreeMap<Float, TestOfIndependence.Probabilities>(StatisticsTestsUtils.multiTest(test, correction, peaksPresenceByClass));
			Set<Float> peaksToRemove = new HashSet<Float>();
			for (Map.Entry<Float, TestOfIndependence.Probabilities> entry : multiTest.entrySet()) {
				if (entry.getValue().getQValue() > qValue) {
					peaksToRemove.add(entry.getKey());
				}
			}
			
			for (Float p : peaksToRemove) {
				for (LabeledData d : alignedData.getData()) {
					for (LabeledExperimentalData exp : d.getExperimentalData()) {
						SpectrumData data = exp.data[0];
						// The result is not checked, so a sample lacking the peak is passed over.
						data.removeMeasurement(p);
					}
				}	
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return alignedData;
	}
}
