/*
 * Preprocesses every replica of every sample in an unclassified raw dataset, writes the results as
 * CSV files under the output directory, and reloads that directory as the returned data. The
 * setters choose the stages and must all be called before preprocess. preprocess runs each replica
 * through the stages and either exports it or, when an aligner is set, merges a sample's replicas
 * into one file. Created files and directories are tracked so that a stop request, polled before
 * each replica, can remove them, and the progress bean counts one step per sample.
 */
package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Cancel;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.rawms.NoPreprocessing;
import es.pelvefen.ei.sing.rawms.alignment.IntraSampleAligner;
import es.pelvefen.ei.sing.rawms.baseline.BaselineCorrector;
import es.pelvefen.ei.sing.rawms.datatypes.UnclassifiedPreprocessedData;
import es.pelvefen.ei.sing.rawms.datatypes.UnclassifiedRawData;
import es.pelvefen.ei.sing.rawms.normalization.Normalizer;
import es.pelvefen.ei.sing.rawms.peackdetection.PeakDetector;
import es.pelvefen.ei.sing.rawms.smoothing.Smoother;
import es.pelvefen.ei.sing.rawms.transform.Transformer;
import es.pelvefen.ei.sing.rawms.util.FiniteProgressBean;
import es.pelvefen.ei.sing.rawms.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

@Operation(name = "Preprocess Unclassified Data", description = "Preprocess Unclassified Data.")
public class PreprocessUnclassifiedData {

	private UnclassifiedRawData data;

	private PeakDetector peakDetectionMethod;
	private Smoother smoothingMethod;
	private BaselineCorrector baselineCorrectionMethod;
	private Normalizer normalizationMethod;
	private Transformer intensityTransformMethod;	
	/**
	 * Used as the parent of every sample directory; this class does not record it for deletion on
	 * cancel.
	 */
	private File outputDir;

	/**
	 * Null is kept and means no alignment, so each replica gets its own CSV file; every other
	 * stage setter swaps null for NoPreprocessing instead.
	 */
	private IntraSampleAligner intraSampleAlignmentMethod;

	@Port(direction = Direction.INPUT, allowNull = false, name = "Raw Data", order = 1)
	public void setData(UnclassifiedRawData data) {
		this.data = data;
	}

	@Port(name = "Intensity transformation", description = "Intensity transformation method.", direction = Direction.INPUT, order = 2, allowNull = true)
	public void setIntensityTransformationnMethod(Transformer transform) {	 
		// Null becomes a NoPreprocessing instance so preprocess can call the stage directly.
		if (transform == null) {transform = new NoPreprocessing();}
		this.intensityTransformMethod = transform;		
	}		

	@Port(name = "Smoothing", description = "Smoothing method.", direction = Direction.INPUT, order = 5, allowNull = true)
	public void setSmoothingMethod(Smoother smoothing) {
		if (smoothing == null) {smoothing = new NoPreprocessing();}
		this.smoothingMethod = smoothing;
	}

	@Port(name = "Baseline correction", description = "Baseline correction method.", direction = Direction.INPUT, order = 6, allowNull = true)
	public void setBaselineCorrectionMethod(BaselineCorrector baseline) {
		if (baseline == null) {baseline = new NoPreprocessing();}
		this.baselineCorrectionMethod = baseline;
	}

	@Port(name = "Standarization", description = "Apply total ion current.", direction = Direction.INPUT, order = 7, allowNull = false)
	public void setStandarizationMethod(Normalizer normalization) {
		if (normalization == null) {normalization = new NoPreprocessing();}
		normalizationMethod = normalization;	
	}

	@Port(name = "Peak detection", description = "Peak detection method.", direction = Direction.INPUT, order = 8, allowNull = true)
	public void setPeakDetectionMethod(PeakDetector peakD) {
		if (peakD == null) {peakD = new NoPreprocessing();}
		this.peakDetectionMethod = peakD;
	}	

	@Port(name = "Peak detection", description = "Peak detection method.", direction = Direction.INPUT, order = 8, allowNull = true)
	public void setIntraSampleAlignmentMethod(IntraSampleAligner align) {
		this.intraSampleAlignmentMethod = align;
	}
	
	@Port(direction = Direction.INPUT, allowNull = false, name = "Output directory", order = 9)
	public void setOutputDirectory(File outputDir) {
		this.outputDir = outputDir;
	}

	
	@Port(direction = Direction.OUTPUT, order = 1000)
	public UnclassifiedPreprocessedData preprocess() throws IOException, PAException, IllegalArgumentException {

		// Requires data and outputDir to be set; the progress total is the sample count.
		List<ExperimentalData> samples = this.data.getExperimentalData();
		
		this.progress.handler.totalSteps(samples.size());
		List<File> written = new ArrayList<File>();
		
		for (ExperimentalData sample : samples) {
			this.progress.handler.currentTask("Preprocessing sample "+sample.getName());
			
			// mkdirs also creates outputDir and any missing parents, but only the sample directory
			// is recorded, so a cancelled run leaves those behind.
			File sampleDir = new File(this.outputDir,sample.getId());
			if (!sampleDir.exists()) {written.add(sampleDir);}
			sampleDir.mkdirs();

			int replicaNumber = 1;
			SpectrumData[] replicas = new SpectrumData[sample.data.length];
			int replicaId = 0;
			
			for (SpectrumData replica : sample.data) {
				// Checked before each replica. On stop only the files and sample directories
				// created by this run are deleted.
				if(this.getProgress().handler.shouldStop()) {
					replicas = new SpectrumData[0];
					for (File f : written) {FileUtils.deleteQuietly(f);}
					return null;
				}
				
				// Replicas are numbered from 1: sample U7 with two replicas gives U7.1.csv and
				// U7.2.csv in directory U7.
				File spectraFile = new File(sampleDir,
						sample.getId()+"."+(replicaNumber++)+".csv");

				// The stages run in this order: intensity transform, smoothing, baseline
				// correction, normalization, then peak detection, each fed the previous result.
				SpectrumData preprocessed = this.intensityTransformMethod.preprocess(replica);

				preprocessed = this.smoothingMethod.preprocess(preprocessed);

				preprocessed = this.baselineCorrectionMethod.preprocess(preprocessed);			
				
				preprocessed = this.normalizationMethod.preprocess(preprocessed);

				preprocessed = this.peakDetectionMethod.preprocess(preprocessed);
				
				// The copy's source is the replica's CSV name even when alignment is on and that
				// file is never written.
				preprocessed = Util.cloneSpectrumDataAndChangeSource(preprocessed, spectraFile.getName());
				
				if(this.intraSampleAlignmentMethod == null ) {
				
					Util.exportSpectraToCSV(preprocessed, spectraFile);
					written.add(spectraFile);
					
				} else {
										
					// replicaId matches the loop index, so the array ends fully filled in input
					// order.
					replicas[replicaId++] = preprocessed;
				}					
			}
			
			if(this.intraSampleAlignmentMethod != null) {
				
				// All replicas of the sample become one spectrum saved as <id>.csv, which is the
				// only file written for that sample in this mode.
				SpectrumData alignment = this.intraSampleAlignmentMethod.preprocess(replicas);
				
				File alignmentFile = new File(sampleDir,sample.getId()+".csv");
				
				alignment = Util.cloneSpectrumDataAndChangeSource(alignment, alignmentFile.getName());

				Util.exportSpectraToCSV(alignment, alignmentFile);				
				written.add(alignmentFile);
			}
			
			
			// One step per sample, advanced after its files are written.
			this.progress.handler.finishedSteps(this.progress.handler.getCurrentStep()+1);
		}
		
		// The result is read back from the written CSV files, with the input's id plus '
		// preprocessed' and no class name.
		LoadUnclassifiedPreprocessedData loader = new LoadUnclassifiedPreprocessedData();
		loader.setDataDirectory(this.outputDir);
		loader.setId(this.data.getId()+" preprocessed");
		loader.setStrainFileExtensions("csv");

		return loader.load();
	}

	@Progress
	public FiniteProgressBean getProgress(){
		return this.progress;
	}

	@Cancel 
	public void cancel() {
		// Only sets the stop flag; preprocess acts on it at its next per-replica check.
		this.progress.handler.requestStop();
	}
	
	private FiniteProgressBean progress = new FiniteProgressBean();
}
