/*
 * Matches peaks across peak lists in up to two stages and puts the results on the AIBench
 * clipboard. The setters fill the input ports. align() can then run the intra-sample aligner on
 * each sample's spectra, optionally reducing them to one representative spectrum per sample. It
 * then flattens every spectrum of every sample into one array for the inter-sample aligner and
 * slices the result back into per-sample clones in the same order. Labeled input yields one
 * labeled set, and unlabeled input yields one clipboard item per peak list.
 */
package es.pelvefen.ei.sing.rawms.operations.preprocessing;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.Clipboard;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.data.interfaces.ILabeled;
import es.pelvefen.ei.sing.bi.data.interfaces.IPeakList;
import es.pelvefen.ei.sing.bi.data.interfaces.Identifiable;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.rawms.ROperation;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakListSet;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledPeakList;
import es.pelvefen.ei.sing.rawms.preprocessing.alignment.RepresentativeSpectrumGenerator;
import es.pelvefen.ei.sing.rawms.preprocessing.alignment.SampleAligner;
import es.pelvefen.ei.sing.rawms.util.FiniteProgressBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@Operation(
	name="Match peak lists",
	description="Performs peak matching on peak lists."
)
public class AlignPeakLists {
	/**
	 * Optional; when null, both the intra-sample stage and the representative spectrum generator
	 * are skipped.
	 */
	private SampleAligner intraAligner;
	private IPeakList<ExperimentalData>[] data;
	/**
	 * Used only inside the intra-sample stage; null keeps every aligned spectrum instead of one
	 * per sample.
	 */
	private RepresentativeSpectrumGenerator rsGenerator;
	/**
	 * Required port; align() calls it without a null check.
	 */
	private SampleAligner interAligner;
	private FiniteProgressBean progress = new FiniteProgressBean();
	
	@Port(
			direction=Direction.INPUT,
			allowNull=false,
			name="Labeled or Unlabeled peak lists to align",
			description="Labeled or Unlabeled peak lists to align.",
			order=1
	)
	public void setData(final IPeakList<ExperimentalData>[] data) {
		this.data = data;
	}
	
	@Port(
		name="Intra-sample alignment",
		description="Intra-sample alignment method.",
		direction=Direction.INPUT,
		allowNull=true,
		order=2
	)
	public void setIntraSampleAlignmentMethod(final SampleAligner intraAligner) {
		this.intraAligner = intraAligner;
	}
	
	@Port(
		name="Creation of a representative spectrum",
		description="Check if you want to generate a representative spectrum.",
		direction=Direction.INPUT,
		allowNull=true,
		order=3
	)	
	public void setRepresentativeSpectrumGeneator (final RepresentativeSpectrumGenerator rsGenerator) {
		this.rsGenerator = rsGenerator;
	}
	
	@Port(
		name="Inter-sample alignment",
		description="Inter-sample alignment method.",
		direction=Direction.INPUT,
		allowNull=false,
		order=4		
	)	
	public void setInterSampleAlignmentMethod(final SampleAligner align) {
		this.interAligner = align;
	}
	
	@Port(direction=Direction.OUTPUT, order=1000)
	public void align() {
		// The matching release in finally runs even when an aligner throws; intraAligner may be
		// null at this point.
		ROperation.Lock.lock(this.intraAligner);
		try {
			// A single ILabeled list anywhere in the input sends the whole run down the labeled
			// path.
			final boolean isLabeledData = this.isLabeled();
			
			final List<IPeakList<ExperimentalData>> alignedPeakList;

			if(this.intraAligner == null) {
				this.progress.handler.totalSteps(1);
				// Without intra alignment, the input lists are passed on as they are.
				alignedPeakList = Arrays.asList(this.data);
			} else {
				this.progress.handler.totalSteps(2);
				this.progress.handler.currentTask("Intra-sample alignment");				
				alignedPeakList = this.intraSampleAlignment();
			}

			this.progress.handler.currentTask("Inter-sample alignment");
			// Spectra from every list are aligned together in one call; alignSamples later relies
			// on the returned array keeping the extraction order and at least the same length.
			final SpectrumData[] alignedSpectra = this.interAligner.preprocess(this.extractSpectra(alignedPeakList));
			
			//LABELED OR UNLABELED
			final Clipboard clipboard = Core.getInstance().getClipboard();
			if(!isLabeledData){
				
				final List<IPeakList<? extends ExperimentalData>> interAlignedUnlabeledPeakList = this.interSampleUnlabeledAligment(alignedPeakList, alignedSpectra);
				
				for(IPeakList<? extends ExperimentalData> peakList : interAlignedUnlabeledPeakList){
					// Each unlabeled result goes on the clipboard under its own INTER-MATCHED id.
					clipboard.putItem(peakList, ((Identifiable)peakList).getId());
				}
				
			} else{	
				
				// Every peak list must implement ILabeled here, because interSampleLabeledAligment
				// casts each one.
				final List<LabeledAlignedPeakList> interAlignedLabeledPeakList = this.interSampleLabeledAligment(alignedPeakList, alignedSpectra);
				
				// All labeled results share one set, and this fixed string serves both as the
				// set's id and as its clipboard name.
				String id = "Labeled Matched Peak List Set ";
				clipboard.putItem(new LabeledAlignedPeakListSet(id, interAlignedLabeledPeakList), id);
			}
			
			// Completes the step count announced above: 1 without intra alignment and 2 with it.
			this.progress.handler.finishedSteps(this.intraAligner != null ? 2 : 1);	
			this.progress.handler.finished();
			
		} finally {
			ROperation.Lock.release(this.intraAligner);
		}
	}
	
	/**
	 * Flattens spectra list by list and sample by sample, keeping each sample's order; for
	 * example, a list whose two samples hold 3 and 2 spectra, followed by a list with one sample
	 * of 4, gives a 9-element array.
	 */
	protected SpectrumData[] extractSpectra(List<IPeakList<ExperimentalData>> alignedPeakList){
		List<SpectrumData> toPreprocessList = new LinkedList<>();

		for (IPeakList<ExperimentalData> peakList : alignedPeakList) {
			for(ExperimentalData sample : peakList.getExperimentalData()) {
				for (SpectrumData sdata : (SpectrumData[])sample.data)
					toPreprocessList.add(sdata);
			}
		}

		return toPreprocessList.toArray(new SpectrumData[toPreprocessList.size()]);
	}

	protected List<IPeakList<ExperimentalData>> intraSampleAlignment(){
		final List<IPeakList<ExperimentalData>> alignedPeakList =
				performIntraSampleAlignment(this.data, this.intraAligner, this.rsGenerator);

		// Marks the first of the two steps announced in align().
		this.progress.handler.finishedSteps(1);
		
		return alignedPeakList;
	}
	
	protected List<LabeledAlignedPeakList> interSampleLabeledAligment(List<IPeakList<ExperimentalData>> alignedPeakList, SpectrumData[] alignedSpectra){
		
		final List<LabeledAlignedPeakList> interAlignedLabeledPeakList= new ArrayList<>();
		
		// One counter spans all peak lists, so each list resumes where the previous one stopped in
		// the flattened array.
		AtomicInteger sampleId = new AtomicInteger(0);
		
		for (IPeakList<ExperimentalData> peakList : alignedPeakList) {
			final List<ExperimentalData> alignedSamples = alignSamples(sampleId, peakList, alignedSpectra);
			final String className = ((ILabeled)peakList).getClassName();
			
			final List<LabeledExperimentalData> alignedPeakListLEData = new ArrayList<>();
			for(ExperimentalData eData : alignedSamples) {
				alignedPeakListLEData.add(new LabeledExperimentalData(eData, className));
			}
			
			String id = ((Identifiable)peakList).getId() + " INTER-MATCHED";
			interAlignedLabeledPeakList.add(new LabeledAlignedPeakList(id, className, alignedPeakListLEData));
		}
		
		return interAlignedLabeledPeakList;
	}
	
	
protected List<IPeakList<? extends ExperimentalData>> interSampleUnlabeledAligment(List<IPeakList<ExperimentalData>> alignedPeakList, SpectrumData[] alignedSpectra){
	
	final List<IPeakList<? extends ExperimentalData>> interAlignedPeakList= new ArrayList<>();
		
		// This is the same shared cursor as in the labeled case, starting at 0.
		final AtomicInteger sampleId = new AtomicInteger();

				for (IPeakList<ExperimentalData> peakList : alignedPeakList) {				
					final List<ExperimentalData> alignedSamples = alignSamples(sampleId, peakList, alignedSpectra);	
					
					String id = ((Identifiable)peakList).getId() + " INTER-MATCHED";
					interAlignedPeakList.add(new UnlabeledAlignedPeakList(id, alignedSamples));
				}
		
		return interAlignedPeakList;
	}
	
private boolean isLabeled(){
	for(IPeakList<ExperimentalData> peakList : this.data) {
		if(peakList instanceof ILabeled) return true;
	}
	return false;
}
	
	
	/**
	 * Takes consecutive spectra from alignedSpectra and advances the shared counter by each
	 * sample's spectrum count; in the 9-spectrum example, the samples get indices 0-2, 3-4 and
	 * 5-8. A result array shorter than the total makes the index step throw
	 * ArrayIndexOutOfBoundsException.
	 */
	protected static List<ExperimentalData> alignSamples(AtomicInteger sampleId, IPeakList<ExperimentalData> peakList, SpectrumData[] alignedSpectra){
		final List<ExperimentalData> alignedSamples = new ArrayList<>();
		
		for(ExperimentalData sample : peakList.getExperimentalData()){
			final ExperimentalData alignedEData = sample.clone();	
	
			SpectrumData[] currentSpectra = new SpectrumData[((SpectrumData[])sample.data).length];
		
			// Aligned spectra are consumed in the same order they were extracted
			for(int i=0; i<((SpectrumData[])sample.data).length; i++){
				currentSpectra[i] = alignedSpectra[sampleId.getAndIncrement()];
			}
			alignedEData.data = currentSpectra;
			alignedSamples.add(alignedEData);
		}
		
		return alignedSamples;
	}
		
	/**
	 * Produces one new INTRA-MATCHED list per input list and keeps its labeled or unlabeled kind;
	 * intraSampleAligner must not be null.
	 */
	public static List<IPeakList<ExperimentalData>> performIntraSampleAlignment(IPeakList<ExperimentalData>[] data,
			final SampleAligner intraSampleAligner, final RepresentativeSpectrumGenerator representativeSpectrumGenerator) {

		final List<IPeakList<ExperimentalData>> alignedPeakList = new ArrayList<>();

		for (IPeakList<ExperimentalData> peakList : data) {
			final List<ExperimentalData> peakListEData = peakList.getExperimentalData();

			final List<ExperimentalData> alignedPeakListEData = new ArrayList<>();
			for(ExperimentalData eData : peakListEData) {
				// Each sample is aligned against its own spectra only.
				final SpectrumData[] alignedSpectra = intraSampleAligner.preprocess((SpectrumData[])eData.data);
				
				final ExperimentalData alignedEData = eData.clone();

				if(representativeSpectrumGenerator == null) {
					// Writes the aligned spectra into the clone's existing data array by position,
					// so the aligner must not return more spectra than the sample had.
					int targetIndex = 0;
					for(SpectrumData sData : alignedSpectra){
						((SpectrumData[])alignedEData.data)[targetIndex++] = sData;
					}
				} else {
					// With a generator, each sample ends up with exactly one spectrum, which is
					// the count the inter-sample stage later extracts for it.
					alignedEData.data = new SpectrumData[]{representativeSpectrumGenerator.preprocess(alignedSpectra)};
				}
				alignedPeakListEData.add(alignedEData);
			}
									
			String id = ((Identifiable)peakList).getId() + " INTRA-MATCHED";

			if(peakList instanceof ILabeled) {
				final String className = ((ILabeled)peakList).getClassName();

				final List<LabeledExperimentalData> alignedPeakListLEData = new ArrayList<>();
				for(ExperimentalData eData : alignedPeakListEData) {				
					alignedPeakListLEData.add(new LabeledExperimentalData(eData, className));
				}
				
				final LabeledPeakList toret = new LabeledAlignedPeakList(id, className, alignedPeakListLEData);
				// The raw cast lets the labeled list fit the list's declared element type.
				alignedPeakList.add((IPeakList) toret);
			
			} else {
			
				final UnlabeledPeakList toret = new UnlabeledAlignedPeakList(id, alignedPeakListEData);
				alignedPeakList.add(toret);
			}
		}
		return alignedPeakList;
	}

	/**
	 * The bean is created along with the operation, and each call to align() reports through the
	 * same instance.
	 */
	@Progress
	public FiniteProgressBean getProgress() {
		return this.progress;
	}
}
