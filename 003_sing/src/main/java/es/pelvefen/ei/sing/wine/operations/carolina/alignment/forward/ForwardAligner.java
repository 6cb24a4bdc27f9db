/*
 * Aligns a group of spectra against each other by pooling their peaks into one list, each tagged
 * with the index of the spectrum it came from, and letting ForwardPeakUnification group close
 * masses under the configured tolerance. Each output spectrum then gets one measurement per
 * reference mass that the unifier reports for its index. The intensity of that measurement is the
 * mean over that mass's whole group. The tolerance type, tolerance and reference type are read
 * only when preprocess runs, so setter changes apply to the next call.
 */
package es.pelvefen.ei.sing.wine.operations.carolina.alignment.forward;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.ForwardPeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassAndReference;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassReferences;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification.IndexedPeak;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification.ReferenceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ForwardAligner {

  private MassPeptideToleranceType peptideToleranceType;
  private float massPeptideTolerance;
  private PeakUnification.ReferenceType referenceType;

  /**
   * Leaves the tolerance type and reference type null and the tolerance 0, so the setters must be
   * called before preprocess.
   */
  public ForwardAligner() {}

  public ForwardAligner(MassPeptideToleranceType peptideToleranceType, float massPeptideTolerance) {
    // Defaults the reference type to AVG.
    this(peptideToleranceType, massPeptideTolerance, PeakUnification.ReferenceType.AVG);
  }

  public ForwardAligner(MassPeptideToleranceType peptideToleranceType, float massPeptideTolerance, PeakUnification.ReferenceType referenceType) {
    this.peptideToleranceType = peptideToleranceType;
    this.massPeptideTolerance = massPeptideTolerance;
    this.referenceType = referenceType;
  }


  public void setPeptideToleranceType(MassPeptideToleranceType peptideToleranceType) {
    this.peptideToleranceType = peptideToleranceType;
  }

  public void setMassPeptideTolerance(float massPeptideTolerance) {
    this.massPeptideTolerance = massPeptideTolerance;
  }

  public void setReferenceType(ReferenceType referenceType) {
    this.referenceType = referenceType;
  }

  public SpectrumData[] preprocess(SpectrumData[] data){
    SpectrumData[] toret = new SpectrumData[data.length];
    // The spectrum index stored in each IndexedPeak is what lets the unifier hand back
    // per-spectrum references through getReferenceMasses(i).
    List<IndexedPeak> masses = new ArrayList<>();
    for(int i= 0; i<data.length; i++){
      for (IPeak peak : data[i]) {
          masses.add(new IndexedPeak(peak.getMass(), peak.getIntensity(), i));
      }
    }
    PeakUnification unifier =  new ForwardPeakUnification(data.length, massPeptideTolerance, masses, referenceType, peptideToleranceType);
    Map<Float, IndexedPeak[]> massGroups = unifier.getMassGroups();
    for (int i = 0; i < data.length; i++) {
      SpectrumData currentSData = new SpectrumData(data[i].getSimpleName(), data[i].getSource(), massPeptideTolerance);
      for(MassReferences m : Arrays.asList(unifier.getReferenceMasses(i))){
        for(MassAndReference mar : m){
          // The intensity is averaged over the group from all spectra, so every spectrum that
          // shares a reference mass gets the same value.
          currentSData.addMeasurement(mar.getReference(), getAvgIntensity(massGroups.get(mar.getReference())));
        }
      }
      toret[i] = currentSData;
    }

    return toret;
  }

  /**
   * For intensities 10, 20 and 30 the result is 60 / 3 = 20; an empty group gives 0 / 0, which is
   * NaN in float arithmetic.
   */
  private static Float getAvgIntensity(IndexedPeak[] group) {
    float sumIntensity = 0;
    for(IndexedPeak p : group){
      sumIntensity += p.intensity;
    }
    return sumIntensity/((float)group.length);
  }
}
