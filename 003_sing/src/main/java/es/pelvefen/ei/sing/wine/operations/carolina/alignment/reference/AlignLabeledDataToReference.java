/*
 * Aligns labeled peak lists in two stages. First, each sample's spectra are forward-aligned and
 * merged into one consensus spectrum. Then all consensus spectra are flattened into one array and
 * aligned against the spectrum at index referenceSpectrum. Finally, the aligned spectra go back to
 * their samples in the order they were flattened. Both stages depend on that order: extractSpectra
 * walks labeled data, then samples, then spectra, and alignSamples consumes the aligned array with
 * one counter in the same walk.
 */
package es.pelvefen.ei.sing.wine.operations.carolina.alignment.reference;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;
import es.pelvefen.ei.sing.wine.operations.carolina.AlignLabeledData;
import es.pelvefen.ei.sing.wine.operations.carolina.ConsensusSpectrumGenerator;
import es.pelvefen.ei.sing.wine.operations.carolina.alignment.forward.ForwardAligner;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@Operation
public class AlignLabeledDataToReference implements AlignLabeledData {

  protected LabeledData[] data;
  /**
   * Indexes the flattened array of consensus spectra, not the labeled data; with two labeled
   * entries of 2 and 3 samples, indices 0 to 4 are valid.
   */
  protected int referenceSpectrum = 0;
  /**
   * The defaults, a tolerance of 150 of type PPM and a pop of 0.8, match the defaultValue strings
   * on the ports.
   */
  protected float peptideTolerance = 150;
  protected MassPeptideToleranceType peptideToleranceType = MassPeptideToleranceType.PPM;
  protected float pop = 0.8f;

  @Port(direction = Direction.INPUT, allowNull = false, name = "Peak lists", order = 1)
  public void setData(LabeledData[] data) {
    this.data = data;
  }

  @Port(direction = Direction.INPUT, allowNull = false, name = "Reference spectrum", order = 1, defaultValue = "0")
  public void setReferenceSpectrum(int referenceSpectrum) {
    this.referenceSpectrum = referenceSpectrum;
  }

  @Port(direction = Direction.INPUT, allowNull = false, name = "Tolerance", defaultValue = "150", order = 2)
  public void setPeptideTolerance(float peptideTolerance) {
    this.peptideTolerance = peptideTolerance;
  }

  @Port(direction = Direction.INPUT, allowNull = false, name = "Tolerance Type", defaultValue = "PPM", order = 3)
  public void setPeptideToleranceType(MassPeptideToleranceType peptideToleranceType) {
    this.peptideToleranceType = peptideToleranceType;
  }

  @Port(direction = Direction.INPUT, allowNull = false, name = "POP", defaultValue = "0.8", order = 4)
  public void setPop(float pop) {
    this.pop = pop;
  }

  @Port(direction = Direction.OUTPUT, order = 1000)
  @Override
  public AlignedLabeledData align() {
    ReferenceAligner aligner = new ReferenceAligner(referenceSpectrum, peptideToleranceType, peptideTolerance);
    List<LabeledData> alignedPeakList = intraSampleAlignment();
    // The reference stage sees only consensus spectra, one per sample after intraSampleAlignment,
    // so referenceSpectrum selects one sample's consensus.
    SpectrumData[] alignedSpectra = aligner.preprocess(extractSpectra(alignedPeakList));
    List<LabeledData> interAlignment = interSampleLabeledAligment(alignedPeakList, alignedSpectra);
    return new AlignedLabeledData(interAlignment);
  }

  protected SpectrumData[] extractSpectra(List<LabeledData> labeledDatas) {
    List<SpectrumData> toPreprocessList = new LinkedList<>();
    for (LabeledData labeledData : labeledDatas) {
      for (ExperimentalData sample: labeledData.getExperimentalData()) {
        for (SpectrumData sdata : sample.data) {
          toPreprocessList.add(sdata);
        }
      }
    }
    return toPreprocessList.toArray(new SpectrumData[toPreprocessList.size()]);
  }


  protected List<LabeledData> intraSampleAlignment() {
    // Forward alignment uses the same tolerance as the reference stage with the default AVG
    // reference type, and pop goes only to the consensus generator.
    return performIntraSampleAlignment(data, new ForwardAligner(peptideToleranceType, peptideTolerance), new ConsensusSpectrumGenerator(pop));
  }

  protected List<LabeledData> interSampleLabeledAligment(List<LabeledData> alignedPeakList,
      SpectrumData[] alignedSpectra) {
    List<LabeledData> interAlignedLabeledPeakList = new ArrayList<>();
    // An AtomicInteger serves as a counter that carries over between alignSamples calls, since a
    // static method cannot advance a caller's local int; starting at 0 gives the first sample
    // alignedSpectra[0].
    AtomicInteger sampleId = new AtomicInteger(0);
    for (LabeledData peakList : alignedPeakList) {
      List<LabeledExperimentalData> alignedSamples = alignSamples(sampleId, peakList, alignedSpectra);
      interAlignedLabeledPeakList.add(new LabeledData(peakList.getId(), peakList.getClassName(), alignedSamples));
    }
    return interAlignedLabeledPeakList;
  }

  protected static List<LabeledExperimentalData> alignSamples(AtomicInteger sampleId, LabeledData labeledData,
      SpectrumData[] alignedSpectra) {
    List<LabeledExperimentalData> alignedSamples = new ArrayList<>();
    for (LabeledExperimentalData sample : labeledData.getExperimentalData()) {
      // Only the clone's data array is replaced, so whatever else clone copies is carried over
      // unchanged.
      LabeledExperimentalData alignedEData = sample.clone();
      SpectrumData[] currentSpectra = new SpectrumData[sample.data.length];
      for (int i = 0; i < sample.data.length; i++) {
        // Takes as many aligned spectra as the sample holds, keeping the counter in step with
        // extractSpectra; two one-spectrum samples get indices 0 and 1.
        currentSpectra[i] = alignedSpectra[sampleId.getAndIncrement()];
      }
      alignedEData.data = currentSpectra;
      alignedSamples.add(alignedEData);
    }
    return alignedSamples;
  }


  public static List<LabeledData> performIntraSampleAlignment(LabeledData[] data,
      ForwardAligner aligner, ConsensusSpectrumGenerator consensusGenerator) {
    List<LabeledData> alignedPeakList = new ArrayList<>();

    for (LabeledData labeledData : data) {
      List<LabeledExperimentalData> alignedPeakListEData = new ArrayList<>();
      for (LabeledExperimentalData labeledED : labeledData.getExperimentalData()) {
        // Each sample's spectra are aligned only among themselves here; peaks from other samples
        // take no part.
        SpectrumData[] alignedSpectra = aligner.preprocess(labeledED.data);
        LabeledExperimentalData alignedEData = labeledED.clone();
        // The aligned replicates collapse into a single consensus spectrum, so every sample leaves
        // this stage with a one-element data array.
        alignedEData.data = new SpectrumData[]{consensusGenerator.preprocess(alignedSpectra)};
        alignedPeakListEData.add(alignedEData);
      }
      LabeledData labeledAlignedData = new LabeledData(labeledData.getId(), labeledData.getClassName(), alignedPeakListEData);
      alignedPeakList.add(labeledAlignedData);
    }
    return alignedPeakList;
  }

}
