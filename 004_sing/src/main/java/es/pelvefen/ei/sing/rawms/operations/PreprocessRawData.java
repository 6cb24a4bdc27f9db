/*
 * Applies baseline correction, smoothing and peak detection, in that order, to the single spectrum
 * of one RAWData. It returns a new RAWData with the same file, the processed spectrum and the name
 * suffixed ' (Preprocessed)'. Nothing is written to disk, and there is no progress or cancel
 * support.
 */
package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.rawms.NoPreprocessing;
import es.pelvefen.ei.sing.rawms.baseline.BaselineCorrector;
import es.pelvefen.ei.sing.rawms.peackdetection.PeakDetector;
import es.pelvefen.ei.sing.rawms.rawdata.RAWData;
import es.pelvefen.ei.sing.rawms.smoothing.Smoother;

@Operation(name = "Preprocess Raw Data", description = "Preprocess a raw data.")
public class PreprocessRawData {

	private RAWData data;

	
	private PeakDetector peakDetectionMethod;
	private Smoother smoothingMethod;
	private BaselineCorrector baselineCorrectionMethod;

	@Port(direction = Direction.INPUT, allowNull = false, name = "RAW data", order = 1)
	public void setData(RAWData data) {
		this.data = data;
	}

	/**
	 * The port allows null, which becomes a NoPreprocessing instance; the smoothing and
	 * peak-detection setters do the same, so preprocess meets no null stage once every setter has
	 * been called.
	 */
	@Port(name = "Baseline correction", description = "Baseline correction method.", direction = Direction.INPUT, order = 6, allowNull = true)
	public void setBaselineCorrectionMethod(BaselineCorrector baseline) {
		if (baseline == null) {baseline = new NoPreprocessing();}
		this.baselineCorrectionMethod = baseline;
	}

	@Port(name = "Smoothing", description = "Smoothing method.", direction = Direction.INPUT, order = 7, allowNull = true)
	public void setSmoothingMethod(Smoother smoothing) {
		if (smoothing == null) {smoothing = new NoPreprocessing();}
		this.smoothingMethod = smoothing;
	}

	@Port(name = "Peak detection", description = "Peak detection method.", direction = Direction.INPUT, order = 8, allowNull = true)
	public void setPeakDetectionMethod(PeakDetector peakD) {
		if (peakD == null) {peakD = new NoPreprocessing();}
		this.peakDetectionMethod = peakD;
	}	

	@Port(direction = Direction.OUTPUT, order = 1000)
	public RAWData preprocess() {
		
		SpectrumData preprocessed;				
		
		// Baseline correction runs before smoothing here, the opposite of the classified and
		// unclassified operations, which also add transform and normalization steps.
		preprocessed = this.baselineCorrectionMethod.preprocess(this.data.getSpectrum());		
		preprocessed = this.smoothingMethod.preprocess(preprocessed);
		preprocessed = this.peakDetectionMethod.preprocess(preprocessed);
		
		return new RAWData(this.data.getFile(), preprocessed, this.data.getName()+" (Preprocessed)");
	}

}
