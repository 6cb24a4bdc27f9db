/*
 * Runs the parent's reference alignment, then keeps only peaks whose presence differs between
 * classes. A test of independence over per-class peak presence, with multiple-testing correction,
 * yields a q-value per mass. Every mass whose q-value exceeds the threshold is removed from the
 * first spectrum of each aligned sample. The object returned is the one the parent produced,
 * changed in place.
 */
package es.pelvefen.ei.sing.wine.operations.carolina.alignment.reference;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.statistics.StatisticsTestsUtils;
import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.Correction;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.TestOfIndependence;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;
import es.pelvefen.ei.sing.wine.operations.carolina.Utils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Operation
public class AlignAndFilterByStatisticalTestAndReferenceAlignment extends AlignLabeledDataToReference {

  private double threshold = 0.05;

  @Port(direction=Direction.INPUT, allowNull = false, name="Threshold", defaultValue = "0.05", order = 100)
  public void setThreshold(double threshold) {
    this.threshold = threshold;
  }

  @Port(direction=Direction.OUTPUT, order = 1000)
  @Override
  public AlignedLabeledData align() {
    AlignedLabeledData aligned = super.align();
    List<LabeledData> alignedData = aligned.getData();

    // The test is sized by the aligned sample and class counts, so it can only be built after
    // super.align has run.
    TestOfIndependence test = Utils.createTest(aligned.getNumSamples(), aligned.getNumClasses());
    Correction correction = Utils.createCorrection();
    Map<Float, Boolean[]>[] peaksPresenceByClass = aligned.getPeaksPresenceByClass();
    Map<Float, TestOfIndependence.Probabilities> qValues;
    try {
      qValues = StatisticsTestsUtils.multiTest(test, correction, peaksPresenceByClass);
      for (LabeledData labeledData : alignedData) {
        for (LabeledExperimentalData leData : labeledData.getExperimentalData()) {
          mass: for (Iterator<Float> iterator = leData.data[0].listMasses().iterator(); iterator.hasNext();) {
            Float mass = iterator.next();
            // The comparison is strict: with a threshold of 0.05, a mass at q = 0.05 is kept and
            // one at q = 0.2 is removed.
            if (qValues.get(mass).getQValue() > threshold) {
              if (leData.data[0].removeMeasurement(mass) == null) {
                throw new IllegalStateException("Peak not found: " + mass);
              } else {
                continue mass;
              }
            }
          }
        }
      }
    } catch (Exception e) {
      // Any failure, including the missing-peak IllegalStateException above, reaches the caller
      // wrapped in a RuntimeException.
      throw new RuntimeException(e);
    }
    return aligned;
  }

}
