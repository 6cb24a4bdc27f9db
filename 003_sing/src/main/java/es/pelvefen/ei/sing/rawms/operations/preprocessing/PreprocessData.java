/*
 * Runs every spectrum replica of each input dataset through a fixed chain of preprocessing steps
 * and puts each result on the clipboard as a new dataset. The port setters store the chosen
 * methods and replace a null method with NoPreprocessing, so every stage can be called without
 * checks. setMinIntensity builds the peak filter from its threshold. preprocess is the output
 * port: it locks the six method objects, processes samples replica by replica, reports progress
 * through the shared FiniteProgressBean, and releases the locks in finally. cancel only sets a
 * stop flag, and the replica loop checks that flag.
 */
package es.pelvefen.ei.sing.rawms.operations.preprocessing;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.operation.annotation.Cancel;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.data.interfaces.ILabeled;
import es.pelvefen.ei.sing.bi.data.interfaces.IPreprocesableData;
import es.pelvefen.ei.sing.bi.data.interfaces.IRawData;
import es.pelvefen.ei.sing.bi.data.interfaces.IUnlabeled;
import es.pelvefen.ei.sing.bi.data.interfaces.Identifiable;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.rawms.ROperation;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledRawData;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledRawData;
import es.pelvefen.ei.sing.rawms.preprocessing.NoPreprocessing;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;
import es.pelvefen.ei.sing.rawms.preprocessing.baseline.BaselineCorrector;
import es.pelvefen.ei.sing.rawms.preprocessing.filtering.IntensityFilter;
import es.pelvefen.ei.sing.rawms.preprocessing.filtering.PeakFilter;
import es.pelvefen.ei.sing.rawms.preprocessing.normalization.Normalizer;
import es.pelvefen.ei.sing.rawms.preprocessing.peakdetection.PeakDetector;
import es.pelvefen.ei.sing.rawms.preprocessing.peakdetection.ToPeakListPeakDetection;
import es.pelvefen.ei.sing.rawms.preprocessing.smoothing.Smoother;
import es.pelvefen.ei.sing.rawms.preprocessing.transform.Transformer;
import es.pelvefen.ei.sing.rawms.util.FiniteProgressBean;
import es.pelvefen.ei.sing.rawms.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Operation(name = "Preprocess Data", description = "Preprocess each spectra, allowing the user to apply intensity transformation, "
	+ "smoothing, baseline correction, filters, standardization and peak detection.")
public class PreprocessData {
	/**
	 * Input datasets. Each one is later cast to Identifiable, and to ILabeled unless it is
	 * IUnlabeled, so every input must implement those interfaces.
	 */
	private IPreprocesableData<ExperimentalData>[] data;

	private PeakDetector peakDetectionMethod;
	private Smoother smoothingMethod;
	private BaselineCorrector baselineCorrectionMethod;
	private Normalizer normalizationMethod;
	private Transformer intensityTransformMethod;
	/**
	 * Kept next to the filter because getPreprocessingString reads it to decide whether to add the
	 * PF tag.
	 */
	private Float minIntensity;

	/**
	 * When false, each input is removed from the clipboard after its preprocessed copy has been
	 * stored.
	 */
	private boolean keepOriginalData;

	/**
	 * Built by setMinIntensity. It is the last stage of the chain, so it filters the peaks that
	 * peak detection produced.
	 */
	private PeakFilter intensityPeakFilter;

	@Port(direction = Direction.INPUT, allowNull = false, name = "Raw Data", description = "The raw data to preprocess.", order = 1)
	public void setData(final IPreprocesableData<ExperimentalData>[] data) {
		this.data = data;
	}

	@Port(name = "Intensity transformation", description = "Intensity transformation (scaling) method.", direction = Direction.INPUT, order = 2, allowNull = false)
	public void setIntensityTransformationnMethod(Transformer transform) {
		// A null method becomes NoPreprocessing. This lets preprocess call every stage
		// unconditionally and lets getPreprocessingString tell by type which steps were skipped.
		if (transform == null)
			transform = new NoPreprocessing();
		this.intensityTransformMethod = transform;
	}

	@Port(name = "Smoothing", description = "Smoothing method.", direction = Direction.INPUT, order = 5, allowNull = false)
	public void setSmoothingMethod(Smoother smoothing) {
		if (smoothing == null)
			smoothing = new NoPreprocessing();
		this.smoothingMethod = smoothing;
	}

	@Port(name = "Baseline correction", description = "Baseline correction method.", direction = Direction.INPUT, order = 6, allowNull = false)
	public void setBaselineCorrectionMethod(BaselineCorrector baseline) {
		if (baseline == null)
			baseline = new NoPreprocessing();
		this.baselineCorrectionMethod = baseline;
	}

	@Port(name = "Standardization", description = "Standardization method.", direction = Direction.INPUT, order = 7, allowNull = false)
	public void setStandarizationMethod(Normalizer normalization) {
		if (normalization == null)
			normalization = new NoPreprocessing();
		this.normalizationMethod = normalization;
	}

	@Port(name = "Peak detection", description = "Peak detection method.", direction = Direction.INPUT, order = 8, allowNull = true)
	public void setPeakDetectionMethod(PeakDetector peakD) {
		// This is the only method port that accepts null. Mapping null to NoPreprocessing is also
		// what lets preprocess keep raw data as raw instead of producing a peak list.
		if (peakD == null) {
			peakD = new NoPreprocessing();
		}
		this.peakDetectionMethod = peakD;
	}

	

	@Port(name = "Minimum peak intensity", description = "Exlude peaks with an intensity lower than this threshold", direction = Direction.INPUT, order = 9, defaultValue = "0.0", validateMethod = "validatePI", allowNull = false)
	public void setMinIntensity(Float minIntensity) {
		this.minIntensity = minIntensity;
		// Only a strictly positive threshold creates an IntensityFilter. For example, 5.0 becomes
		// the parameter min_intensity="5.0". The default 0.0 gives NoPreprocessing, so no peaks
		// are dropped.
		if (this.minIntensity > 0.0f) {
			HashMap<String, String> parameters = new HashMap<>();
			parameters.put("min_intensity", minIntensity.toString());
			this.intensityPeakFilter = new IntensityFilter(parameters);
		}else
			this.intensityPeakFilter = new NoPreprocessing();
	}

	/**
	 * Validation hook named by the Minimum peak intensity port. It rejects negative thresholds;
	 * 0.0 passes and means no filtering.
	 */
	public void validatePI(Float pi) {
		if (pi < 0.0) {
			throw new IllegalArgumentException("PI must be higher than 0.0");
		}
	}

	@Port(name = "Keep original data", description = "If selected, input data is maintained in the clipboard", direction = Direction.INPUT, defaultValue = "false", order = 10, allowNull = true)
	public void setKeepOriginalData(boolean keepOriginalData) {
		this.keepOriginalData = keepOriginalData;
	}

	/**
	 * This output port has the highest order, so it runs after all inputs are set. Results go to
	 * the clipboard instead of being returned.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Port(direction = Direction.OUTPUT, order = 1000)
	public void preprocess() throws IOException, PAException, IllegalArgumentException {
		/* The preprocessing methods stay locked while they are in use */
		final Object[] preprocessingObjects = new Object[]{peakDetectionMethod, smoothingMethod, baselineCorrectionMethod, normalizationMethod, intensityTransformMethod, intensityPeakFilter};
		// The same array is passed to release in finally, so the locks are freed even when a stage
		// throws or the run is cancelled.
		ROperation.Lock.lock(preprocessingObjects);
		try{
			for (IPreprocesableData<ExperimentalData> currentData : data) {
				List<ExperimentalData> samples = currentData.getExperimentalData();
				List<ExperimentalData> preprocessedSamples = new ArrayList<>();
				// The step total is set again for each dataset, at one step per sample.
				progress.handler.totalSteps(samples.size());
				for (ExperimentalData sample : samples) {
					// The new ExperimentalData copies the id, peak intensity and size of the input
					// and receives the processed replicas, so the input sample keeps its own data
					// array.
					ExperimentalData preprocessedSample = new ExperimentalData(sample.getId(), sample.getPeakIntensity(), sample.size());
					progress.handler.currentTask("Preprocessing sample " + sample.getName());
					SpectrumData[] replicas = new SpectrumData[sample.data.length];
					int replicaId = 0;
					for (SpectrumData replica : sample.data) {
						// Cancellation is checked before each replica. On stop, R is released and
						// the method returns without storing the current dataset; datasets
						// finished earlier stay on the clipboard.
						if (progress.handler.shouldStop()) {
							RScripts.releaseR();
							return;
						}
						// Fixed order: transform, smooth, correct baseline, normalize, detect
						// peaks, then filter by intensity. Each stage takes the previous stage's
						// output.
						SpectrumData preprocessed = intensityTransformMethod.preprocess(replica);
						preprocessed = smoothingMethod.preprocess(preprocessed);
						preprocessed = baselineCorrectionMethod.preprocess(preprocessed);
						preprocessed = normalizationMethod.preprocess(preprocessed);
						preprocessed = peakDetectionMethod.preprocess(preprocessed);
						preprocessed = intensityPeakFilter.preprocess(preprocessed);
						// Copies the final spectrum through Util, passing its current source
						// unchanged.
						preprocessed = Util.cloneSpectrumDataAndChangeSource(preprocessed, preprocessed.getSource());
						replicas[replicaId++] = preprocessed;
					}
					preprocessedSample.data = replicas;
					preprocessedSamples.add(preprocessedSample);
					// Advances progress by one step once every replica of the sample is done.
					progress.handler.finishedSteps(progress.handler.getCurrentStep() + 1);
				}
				// Anything that is not IUnlabeled is treated as labeled and cast to ILabeled. Its
				// class name is attached to every preprocessed sample.
				if(!(currentData instanceof IUnlabeled)){
					String className = ((ILabeled)currentData).getClassName();
					List<LabeledExperimentalData> labeledPreprocessedSamples  = new ArrayList<LabeledExperimentalData>(); 
					for(ExperimentalData edata : preprocessedSamples){
						labeledPreprocessedSamples.add(new LabeledExperimentalData(edata, className));
					}
					// The new id is the input id plus the step tags; for example, input A with
					// smoothing and a 5.0 threshold becomes "A S PF". The same string names the
					// clipboard item.
					final String newId = ((Identifiable) currentData).getId() + getPreprocessingString();
					// The result stays raw data only when no peak detection was chosen and the
					// input was raw. Otherwise it becomes a peak list, which includes
					// ToPeakListPeakDetection and peak-list inputs.
					if (peakDetectionMethod instanceof NoPreprocessing && currentData instanceof IRawData) {
						final LabeledRawData toret = new LabeledRawData(newId, className, labeledPreprocessedSamples);
						Core.getInstance().getClipboard().putItem(toret, newId);
					} else {
						final LabeledPeakList toret = new LabeledPeakList(newId, className, labeledPreprocessedSamples);
						Core.getInstance().getClipboard().putItem(toret, newId);
					}
				}else{
					// Same naming and the same raw-versus-peak-list choice as the labeled branch,
					// but without class labels.
					final String newId = ((Identifiable) currentData).getId() + getPreprocessingString();
					if (peakDetectionMethod instanceof NoPreprocessing && currentData instanceof IRawData) {
						final UnlabeledRawData toret = new UnlabeledRawData(newId, preprocessedSamples);
						Core.getInstance().getClipboard().putItem(toret, newId);
					} else {
						final UnlabeledPeakList toret = new UnlabeledPeakList(newId, preprocessedSamples);
						Core.getInstance().getClipboard().putItem(toret, newId);
					}
				}
				
				// The input's clipboard item is looked up and removed only after the new item has
				// been stored.
				if (!keepOriginalData) {
					Core.getInstance().getClipboard().removeClipboardItem(Core.getInstance().getClipboard().getClipboardItem(currentData));
				}
			}
		}finally{
			ROperation.Lock.release(preprocessingObjects);
		}
	}

	/**
	 * Progress bean exposed to the framework. preprocess and cancel both act on its handler.
	 */
	@Progress
	public FiniteProgressBean getProgress() {
		return progress;
	}

	/**
	 * Only requests a stop; a running preprocess sees the request before its next replica.
	 */
	@Cancel
	public void cancel() {
		progress.handler.requestStop();
	}

	private FiniteProgressBean progress = new FiniteProgressBean();

	/**
	 * Builds the id suffix from the steps that are not NoPreprocessing, in the order S, BC, N, IT,
	 * PD, PF; smoothing plus normalization gives " S N". ToPeakListPeakDetection adds no PD tag,
	 * and PF depends only on minIntensity being positive.
	 */
	private String getPreprocessingString() {
		StringBuilder toret = new StringBuilder();
		if (!(smoothingMethod instanceof NoPreprocessing))
			toret.append(" S");
		if (!(baselineCorrectionMethod instanceof NoPreprocessing))
			toret.append(" BC");
		if ((!(normalizationMethod instanceof NoPreprocessing)))
			toret.append(" N");
		if ((!(intensityTransformMethod instanceof NoPreprocessing)))
			toret.append(" IT");
		if ((!(peakDetectionMethod instanceof NoPreprocessing)) && (!(peakDetectionMethod instanceof ToPeakListPeakDetection)))
			toret.append(" PD");
		if (minIntensity > 0.0f) {
			toret.append(" PF");
		}
		return toret.toString();

	}
}
