/*
 * Preprocesses every replica of every sample in a classified dataset, writes the results as CSV
 * files under the output directory, and reloads that directory as the returned dataset. The
 * setters choose the stage implementations and must be called before preprocess. preprocess chains
 * the stages for each replica and either exports each replica or, when an aligner is set, merges a
 * sample's replicas into one file. A shared list of created files and directories lets a cancel
 * request, polled once per replica, undo the run, and the progress bean counts one step per
 * sample.
 */
package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Cancel;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.bi.data.ClassifiedExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.rawms.NoPreprocessing;
import es.pelvefen.ei.sing.rawms.alignment.IntraSampleAligner;
import es.pelvefen.ei.sing.rawms.baseline.BaselineCorrector;
import es.pelvefen.ei.sing.rawms.normalization.Normalizer;
import es.pelvefen.ei.sing.rawms.peackdetection.PeakDetector;
import es.pelvefen.ei.sing.rawms.smoothing.Smoother;
import es.pelvefen.ei.sing.rawms.transform.Transformer;
import es.pelvefen.ei.sing.rawms.util.FiniteProgressBean;
import es.pelvefen.ei.sing.rawms.util.ProgressBean;
import es.pelvefen.ei.sing.rawms.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.io.FileUtils;

@Operation(name = "Preprocess Classified Data", description = "Preprocess Classified Data.")
public class PreprocessClassifiedData {

	/**
	 * Protected, like outputDir and progress, so PreprocessSeveralClassifiedData can drive this
	 * class with one dataset and one directory at a time.
	 */
	protected ClassifiedData data;

	private PeakDetector peakDetectionMethod;
	private Smoother smoothingMethod;
	private BaselineCorrector baselineCorrectionMethod;
	private Normalizer normalizationMethod;
	private Transformer intensityTransformMethod;

	/**
	 * Unlike the other stages, null is kept here and means no alignment, so each replica is then
	 * written to its own CSV file.
	 */
	private IntraSampleAligner intraSampleAlignmentMethod;
	
	protected File outputDir;

	@Port(direction = Direction.INPUT, allowNull = false, name = "Classified Data", order = 1)
	public void setData(ClassifiedData data) {
		this.data = data;
	}


	@Port(name = "Intensity transformation", description = "Intensity transformation method.", direction = Direction.INPUT, order = 2, allowNull = false)
	public void setIntensityTransformationnMethod(Transformer transform) {	 
		// A null choice becomes a NoPreprocessing instance, so preprocess can call this stage
		// without a null check; the other stage setters, except the aligner's, do the same.
		if (transform == null) {transform = new NoPreprocessing();}
		this.intensityTransformMethod = transform;		
	}		

	@Port(name = "Smoothing", description = "Smoothing method.", direction = Direction.INPUT, order = 5, allowNull = false)
	public void setSmoothingMethod(Smoother smoothing) {
		if (smoothing == null) {smoothing = new NoPreprocessing();}
		this.smoothingMethod = smoothing;
	}

	@Port(name = "Baseline correction", description = "Baseline correction method.", direction = Direction.INPUT, order = 6, allowNull = false)
	public void setBaselineCorrectionMethod(BaselineCorrector baseline) {
		if (baseline == null) {baseline = new NoPreprocessing();}
		this.baselineCorrectionMethod = baseline;
	}

	@Port(name = "Standarization", description = "Apply total ion current.", direction = Direction.INPUT, order = 7, allowNull = false)
	public void setStandarizationMethod(Normalizer normalization) {
		if (normalization == null) {normalization = new NoPreprocessing();}
		normalizationMethod = normalization;	
	}

	@Port(name = "Peak detection", description = "Peak detection method.", direction = Direction.INPUT, order = 8, allowNull = false)
	public void setPeakDetectionMethod(PeakDetector peakD) {
		if (peakD == null) {peakD = new NoPreprocessing();}
		this.peakDetectionMethod = peakD;
	}	

	@Port(name = "Intra-sample alignment", description = "Intra-sample alignment method.", direction = Direction.INPUT, order = 8, allowNull = false)
	public void setIntraSampleAlignmentMethod(IntraSampleAligner align) {
		this.intraSampleAlignmentMethod = align;
	}
	
	@Port(direction = Direction.INPUT, allowNull = false, name = "Output directory", order = 9)
	public void setOutputDirectory(File outputDir) {
		this.outputDir = outputDir;
	}

	@Port(direction = Direction.OUTPUT, order = 1000)
	public ClassifiedData preprocess() throws IOException, PAException, NoSuchElementException {

		// setData and setOutputDirectory must have been called first. The progress total is the
		// number of samples, not replicas.
		List<ClassifiedExperimentalData> samples = this.data.getExperimentalData();
		File classifiedDataDir = this.outputDir;
		
		this.progress.handler.totalSteps(samples.size());
		List<File> written = new ArrayList<File>();
		
		// Only directories that did not exist beforehand are recorded, so a cancellation deletes
		// what this run created rather than a directory that was already there.
		if (!classifiedDataDir.exists()) {written.add(classifiedDataDir);}
		classifiedDataDir.mkdirs();

		for (ClassifiedExperimentalData sample : samples) {
							
			this.progress.handler.currentTask("Preprocessing sample "+sample.getName());
									
			// Replica files are numbered from 1 under a directory named by the sample id: sample
			// S1 with three replicas gives S1/S1.1.csv, S1/S1.2.csv and S1/S1.3.csv.
			File sampleDir = new File(classifiedDataDir,sample.getId());
			if (!sampleDir.exists()) {written.add(sampleDir);}
			sampleDir.mkdirs();

			int replicaNumber = 1;
			// Filled only when an aligner is set; it then holds every replica in input order.
			SpectrumData[] replicas = new SpectrumData[sample.data.length];
			int replicaId = 0;
			
			for (SpectrumData replica : sample.data) {
								
				// Cancellation is checked once per replica. On stop the files and directories this
				// run created are deleted, including samples already finished, and null is returned
				// instead of partial data.
				if(this.getProgress().handler.shouldStop()) {
					replicas = new SpectrumData[0];
					for (File f : written) {FileUtils.deleteQuietly(f);}
					return null;
				}
				
				File spectraFile = new File(sampleDir,
						sample.getId()+"."+(replicaNumber++)+".csv");

				// The stages run in a fixed order: intensity transform, smoothing, baseline
				// correction, normalization, then peak detection, each taking the previous output.
				SpectrumData preprocessed = this.intensityTransformMethod.preprocess(replica);
				
				preprocessed = this.smoothingMethod.preprocess(preprocessed);
								
				preprocessed = this.baselineCorrectionMethod.preprocess(preprocessed);			
				
				preprocessed = this.normalizationMethod.preprocess(preprocessed);

				preprocessed = this.peakDetectionMethod.preprocess(preprocessed);
				
				// The copy's source becomes the replica's CSV name, even when alignment is on and
				// that file is never written.
				preprocessed = Util.cloneSpectrumDataAndChangeSource(preprocessed, spectraFile.getName());
				
				if(this.intraSampleAlignmentMethod == null ) {
				
					Util.exportSpectraToCSV(preprocessed, spectraFile);
					written.add(spectraFile);
					
				} else {
					
					replicas[replicaId++] = preprocessed;
				}					
			}
			
			if(this.intraSampleAlignmentMethod != null) {
				
				// The sample's replicas are combined into one spectrum saved as <id>.csv, which is
				// the only file written for that sample in this mode.
				SpectrumData alignment = this.intraSampleAlignmentMethod.preprocess(replicas);
								
				File alignmentFile = new File(sampleDir,sample.getId()+".csv");
				
				alignment = Util.cloneSpectrumDataAndChangeSource(alignment, alignmentFile.getName());

				Util.exportSpectraToCSV(alignment, alignmentFile);				
				written.add(alignmentFile);
			}
			
			// Advances one step per finished sample.
			this.progress.handler.finishedSteps(this.progress.handler.getCurrentStep()+1);
		}
		this.progress.handler.finished();
		
		// The result is read back from the CSV files rather than built from the in-memory spectra,
		// and it carries the input's class name and its id plus ' preprocessed'.
		LoadClassifiedPreprocessedData loader = new LoadClassifiedPreprocessedData();
		loader.setDataDirectory(classifiedDataDir);
		loader.setClassName(this.data.getClassName());
		loader.setId(this.data.getId()+" preprocessed");
		loader.setStrainFileExtensions("csv");		
		
		return loader.load();
	}


	@Progress
	public ProgressBean getProgress(){
		return this.progress;
	}

	@Cancel 
	public void cancel() {
		// Only sets the stop flag; the running preprocess sees it at its next per-replica check
		// and then cleans up.
		this.progress.handler.requestStop();
	}
	
	/**
	 * Not final, so the subclass constructor can replace it with a bean that tracks a batch total.
	 */
	protected ProgressBean progress = new FiniteProgressBean();
}
