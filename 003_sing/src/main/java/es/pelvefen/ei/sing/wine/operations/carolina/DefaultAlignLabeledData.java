/*
 * Aligns labeled peak lists in two stages. First, within each sample, the spectra go through a
 * ForwardAligner and are collapsed into one consensus spectrum. Then every consensus spectrum from
 * every group is flattened into one array, passed through the same aligner once, and handed back
 * to its sample by position. The four setter ports must fill the fields before align() reads them.
 * The flatten order in extractSpectra must match the order in which alignSamples consumes results,
 * because results are matched by index only.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;
import es.pelvefen.ei.sing.wine.operations.carolina.alignment.forward.ForwardAligner;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@Operation
public class DefaultAlignLabeledData implements AlignLabeledData
{
	protected LabeledData[] data;
	protected float peptideTolerance;
	protected MassPeptideToleranceType peptideToleranceType;
	/**
	 * Passed unchanged to the ConsensusSpectrumGenerator; the port default is 0.8.
	 */
	protected float pop;

	@Port(name = "Peak lists", direction = Direction.INPUT, order = 1, allowNull = false)
	@Override
	public void setData(LabeledData[] data)
	{
		this.data = data;
	}

	@Port(name = "Tolerance", direction = Direction.INPUT, order = 2, allowNull = false, defaultValue = "150")
	public void setPeptideTolerance(float peptideTolerance)
	{
		this.peptideTolerance = peptideTolerance;
	}

	@Port(name = "Tolerance Type", direction = Direction.INPUT, order = 3, allowNull = false, defaultValue = "PPM")
	public void setPeptideToleranceType(MassPeptideToleranceType peptideToleranceType)
	{
		this.peptideToleranceType = peptideToleranceType;
	}

	@Port(name = "POP", direction = Direction.INPUT, order = 4, allowNull = false, defaultValue = "0.8")
	public void setPop(float pop)
	{
		this.pop = pop;
	}

	@Port(direction = Direction.OUTPUT, order = 1000)
	@Override
	public AlignedLabeledData align()
	{
		// One aligner serves both stages, so the same tolerance type and value apply within
		// samples and across groups.
		ForwardAligner aligner = new ForwardAligner(peptideToleranceType, peptideTolerance);
		ConsensusSpectrumGenerator consensusGenerator =
			new ConsensusSpectrumGenerator(pop);

		List<LabeledData> alignedPeakList = intraSampleAlignment(aligner, consensusGenerator);

		// A single preprocess call over all groups' consensus spectra lets peaks be matched across
		// groups, not only within one sample.
		SpectrumData[] alignedSpectra = aligner.preprocess(extractSpectra(alignedPeakList));

		// The result array must have the same length and order as the array from extractSpectra,
		// because alignSamples picks entries purely by running index.
		List<LabeledData> interAlignment = interSampleLabeledAligment(alignedPeakList, alignedSpectra);

		return new AlignedLabeledData(interAlignment);
	}

	protected SpectrumData[] extractSpectra(List<LabeledData> labeledDatas)
	{
		// Spectra are visited group by group, then sample by sample, then spectrum by spectrum;
		// alignSamples walks exactly this order.
		List<SpectrumData> toPreprocessList = new LinkedList<>();
		for (LabeledData labeledData : labeledDatas) {
			for (ExperimentalData sample : labeledData.getExperimentalData()) {
				for (SpectrumData sdata : sample.data) {
					toPreprocessList.add(sdata);
				}
			}
		}

		return toPreprocessList.toArray(new SpectrumData[toPreprocessList.size()]);
	}

	protected List<LabeledData> intraSampleAlignment(
		ForwardAligner aligner,
		ConsensusSpectrumGenerator consensusGenerator)
	{
		return performIntraSampleAlignment(
			data, aligner, consensusGenerator
		);
	}

	protected List<LabeledData> interSampleLabeledAligment(List<LabeledData> alignedPeakList,
		SpectrumData[] alignedSpectra)
	{
		List<LabeledData> interAlignedLabeledPeakList = new ArrayList<LabeledData>();
		// Acts as a mutable counter shared across alignSamples calls, so numbering continues
		// between groups. For example, if group A has two samples of one spectrum each, they take
		// indexes 0 and 1, and group B's first sample starts at 2.
		AtomicInteger sampleId = new AtomicInteger(0);
		for (LabeledData peakList : alignedPeakList) {
			List<LabeledExperimentalData> alignedSamples = alignSamples(
				sampleId, peakList, alignedSpectra);

			interAlignedLabeledPeakList.add(
				new LabeledData(
					peakList.getId(), peakList.getClassName(), alignedSamples
				)
			);
		}

		return interAlignedLabeledPeakList;
	}

	protected static List<LabeledExperimentalData>
	alignSamples(AtomicInteger sampleId, LabeledData labeledData,
		SpectrumData[] alignedSpectra)
	{
		List<LabeledExperimentalData> alignedSamples = new ArrayList<LabeledExperimentalData>();
		for (LabeledExperimentalData sample : labeledData.getExperimentalData()) {
			LabeledExperimentalData alignedEData = sample.clone();
			// After the intra-sample stage each sample normally holds one spectrum, so this is
			// usually length 1. The copy still follows whatever length the sample has.
			SpectrumData[] currentSpectra = new SpectrumData[sample.data.length];
			for (int i = 0; i < sample.data.length; i++) {
				currentSpectra[i] = alignedSpectra[sampleId.getAndIncrement()];
			}

			alignedEData.data = currentSpectra;
			alignedSamples.add(alignedEData);
		}

		return alignedSamples;
	}

	/**
	 * Builds one new LabeledData per input group, keeping its id and class name. Each sample
	 * becomes a clone whose data is a one-element array holding the consensus of that sample's
	 * preprocessed spectra.
	 */
	public static List<LabeledData> performIntraSampleAlignment(
		LabeledData[] data, ForwardAligner aligner,
		ConsensusSpectrumGenerator consensusGenerator)
	{
		List<LabeledData> alignedPeakList = new ArrayList<LabeledData>();

		for (LabeledData labeledData : data) {
			List<LabeledExperimentalData> alignedPeakListEData = new ArrayList<LabeledExperimentalData>();
			for (LabeledExperimentalData labeledED : labeledData.getExperimentalData()) {
				SpectrumData[] alignedSpectra = aligner.preprocess(labeledED.data);

				LabeledExperimentalData alignedEData = labeledED.clone();
				alignedEData.data = new SpectrumData[1];
				alignedEData.data[0] = consensusGenerator.
					preprocess(alignedSpectra);

				alignedPeakListEData.add(alignedEData);
			}

			LabeledData labeledAlignedData = new LabeledData(
				labeledData.getId(),
				labeledData.getClassName(),
				alignedPeakListEData);

			alignedPeakList.add(labeledAlignedData);
		}

		return alignedPeakList;
	}
}
