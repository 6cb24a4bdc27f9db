/*
 * Aligns spectra against one chosen spectrum. All peaks are indexed by their spectrum,
 * ReferencePeakUnification matches them to the spectrum at referenceSpectrum under the tolerance,
 * and each output spectrum is rebuilt from the fingerprint's peak list for its index. The output
 * array has the same length and order as the input.
 */
package es.pelvefen.ei.sing.wine.operations.carolina.alignment.reference;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.AbstractPeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.ReferencePeakUnification;

import java.util.List;

public class ReferenceAligner {
  
  private int referenceSpectrum;
  private MassPeptideToleranceType peptideToleranceType;
  private float massPeptideTolerance;

  /**
   * Leaves the reference index at 0, the tolerance type null and the tolerance 0 until the setters
   * are called.
   */
  public ReferenceAligner() {}

  public ReferenceAligner(int referenceSpectrum, MassPeptideToleranceType peptideToleranceType, float massPeptideTolerance) {
    this.referenceSpectrum = referenceSpectrum;
    this.peptideToleranceType = peptideToleranceType;
    this.massPeptideTolerance = massPeptideTolerance;
  }

  

  public void setReferenceSpectrum(int referenceSpectrum) {
    this.referenceSpectrum = referenceSpectrum;
  }

  public void setPeptideToleranceType(MassPeptideToleranceType peptideToleranceType) {
    this.peptideToleranceType = peptideToleranceType;
  }

  public void setMassPeptideTolerance(float massPeptideTolerance) {
    this.massPeptideTolerance = massPeptideTolerance;
  }

  public SpectrumData[] preprocess(SpectrumData[] data){
    List<PeakUnification.IndexedPeak> masses = AbstractPeakUnification.indexPeaks(data);

    ReferencePeakUnification unification = new ReferencePeakUnification(referenceSpectrum, data.length, masses, massPeptideTolerance, peptideToleranceType);
    
    SpectrumData[] toret = new SpectrumData[data.length];
    for (int i = 0; i < toret.length; i++) {
      // Unlike ForwardAligner, the rebuilt spectrum is given a tolerance of 0 rather than the
      // alignment tolerance.
      toret[i]= new SpectrumData(data[i].getSimpleName(), data[i].getSource(), 0);
      toret[i].addAll(unification.getFingerprint().asPeakList(i));
    }
    return toret;
  }
}
