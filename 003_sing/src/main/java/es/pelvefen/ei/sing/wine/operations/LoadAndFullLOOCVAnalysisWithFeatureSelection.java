/*
 * Runs a grid search over peak intensity, filtering value, mass tolerance and intra-sample
 * presence. For each combination it loads every data file with LoadAndFilterClassifiedData, hands
 * the labelled data to ExportMergedClassifiedDataSampleToWeka to write an ARFF file, and runs
 * FullLOOCVAnalysisWithFeatureSelection on that file inside a per-combination directory. The port
 * setters only store values in fields, which the worker tasks read later. The run itself starts in
 * setResultsDirectory (port order 2000, the highest), so every other field must hold its value by
 * the time that setter is called.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.data.LoadAndFilterClassifiedData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.wine.operations.FullCVAnalysis.CustomProgressBean;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

@Operation(name = "Load and Full LOOCV Analysis With Feature Selection")
public class LoadAndFullLOOCVAnalysisWithFeatureSelection {
	/**
	 * One entry per class: each file's name becomes the class name, and the file is passed as the
	 * data directory to the loader. All tasks read this array.
	 */
	protected File[] dataFiles;
	protected AnalysisType analysisType = AnalysisType.BOTH;
	protected String fieldSeparator = ",";
	protected String massColumn = "m/z";
	protected String intensityColumn = "Rel. Intens.";
	protected String filteringColumn = "SN";
	/**
	 * Has no initializer, so it stays null unless setToleranceType is called; every exporter gets
	 * it unchanged.
	 */
	protected MassPeptideToleranceType toleranceType;
	
	/**
	 * The peak intensity and filtering value bounds are floats but are widened to double in the
	 * loops, so 0.05f is used as 0.05000000074505806 rather than 0.05.
	 */
	protected float minPI = 0.0f;
	protected float maxPI = 0.25f;
	protected float stepPI = 0.05f;
	protected float minFV = 3.0f;
	protected float maxFV = 10.0f;
	protected float stepFV = 1.0f;
	/**
	 * Float literals widened to double, so minPresence starts as 0.6000000238418579; the %.3f
	 * directory name still shows 0.600.
	 */
	protected double minPresence = 0.6f;
	protected double maxPresence = 1.0f;
	protected double stepPresence = 0.2f;
	protected double minTolerance = 100;
	protected double maxTolerance = 300;
	protected double stepTolerance = 50;
	/**
	 * Size of the fixed thread pool; Executors.newFixedThreadPool throws IllegalArgumentException
	 * for zero or below.
	 */
	protected int cores = 2;
	
	/**
	 * Shared by every worker task, each of which calls increase exactly once, whether it finishes,
	 * is skipped or fails.
	 */
	protected CustomProgressBean progress = new CustomProgressBean();
	
	@Progress
	public CustomProgressBean getProgress() {
		return progress;
	}
	
	@Port(name = "Cores", description="Number of cores (threads) to use", allowNull = false, defaultValue = "2", direction = Direction.INPUT, order = 0)
	public void setCores(int cores) {
		this.cores = cores;
	}
	
	@Port(name = "AnalysisType", allowNull = false, defaultValue = "BOTH", direction = Direction.INPUT, order=1)
	public void setAnalysisType(AnalysisType analysisType) {
		this.analysisType = analysisType;
	}
	
	@Port(name="Min. Presence", description = "Minimum presence value", allowNull = false, defaultValue = "0.6", direction = Direction.INPUT, order = 2)
	public void setMinPresence (double minPresence) {
		this.minPresence = minPresence;
	}
	
	@Port(name="Max. Presence", description = "Maximum presence value", allowNull = false, defaultValue = "1", direction = Direction.INPUT, order = 3)
	public void setMaxPresence (double maxPresence) {
		this.maxPresence = maxPresence;
	}
	
	@Port(name="Step. Presence", description = "Step presence value", allowNull = false, defaultValue = "0.2", direction = Direction.INPUT, order = 4)
	public void setStepPresence (double stepPresence) {
		this.stepPresence = stepPresence;
	}
	
	@Port(name="Tolerance Type", description="Tolerance type (PPM, Absolute, Relative)", allowNull = false, defaultValue = "PPM", direction = Direction.INPUT, order = 5)
	public void setToleranceType (MassPeptideToleranceType toleranceType) {
		this.toleranceType = toleranceType;
	}
	
	@Port(name="Min. Tolerance", description="Minimum tolerance value", allowNull = false, defaultValue = "100", direction = Direction.INPUT, order = 6)
	public void setMinTolerance (double minTolerance) {
		this.minTolerance = minTolerance;
	}
	
	@Port(name="Max. Tolerance", description="Maximum tolerance value", allowNull = false, defaultValue = "300", direction = Direction.INPUT, order = 7)
	public void setMaxTolerance (double maxTolerance) {
		this.maxTolerance = maxTolerance;
	}
	
	@Port(name="Step Tolerance", description="Step tolerance value", allowNull = false, defaultValue = "50", direction = Direction.INPUT, order = 8)
	public void setStepTolerance (double stepTolerance) {
		this.stepTolerance = stepTolerance;
	}
	
	@Port(name = "Data Files", description="Data Files.", direction = Direction.INPUT, order = 1000, allowNull = false)
	public void setDataFiles (File[] dataFiles) {
		this.dataFiles = dataFiles;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Field Separator", description = "Field delimiter character or string.", defaultValue = ",", order = 1005)
	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}
	
	@Port(name = "Mass Column", description="Column used as mass column.", direction = Direction.INPUT, order = 1010, allowNull = false, defaultValue = "m/z")
	public void setMassColumn (String massColumn) {
		this.massColumn = massColumn;
	}
	
	@Port(name = "Intensity Column", description="Column used as intensity column.", direction = Direction.INPUT, order = 1020, allowNull = false, defaultValue = "Rel. Intens.")
	public void setIntensityColumn (String intensityColumn) {
		this.intensityColumn = intensityColumn;
	}
	
	@Port(name = "Filtering Column", description="Column used as filter.", direction = Direction.INPUT, order = 1030, allowNull = false, defaultValue = "SN")
	public void setFilteringColumn (String filteringColumn) {
		this.filteringColumn = filteringColumn;
	}
	
	@Port(name="Min. Peak Intensity", description = "Minimum peak intensity", allowNull = false, defaultValue = "0.0", direction = Direction.INPUT, order = 1040)
	public void setMinPI (float minPI) {
		this.minPI = minPI;
	}
	
	@Port(name="Max. Peak Intensity", description = "Maximum peak intensity", allowNull = false, defaultValue = "0.25", direction = Direction.INPUT, order = 1050)
	public void setMaxPI (float maxPI) {
		this.maxPI = maxPI;
	}
	
	@Port(name="Step Peak Intensity", allowNull = false, description="Step peak intensity", defaultValue = "0.05", direction = Direction.INPUT, order = 1060)
	public void setStepPI (float stepPI) {
		this.stepPI = stepPI;
	}
	
	@Port(name="Min. Filtering Value", description = "Minimum filtering value", allowNull = false, defaultValue = "3.0", direction = Direction.INPUT, order = 1070)
	public void setMinFV (float minFV) {
		this.minFV = minFV;
	}
	
	@Port(name="Max. Filtering Value", description = "Maximum filtering value", allowNull = false, defaultValue = "10.0", direction = Direction.INPUT, order = 1080)
	public void setMaxFV (float maxFV) {
		this.maxFV = maxFV;
	}

	@Port(name="Step Filtering Value", allowNull = false, description="Step filtering value", defaultValue = "1.0", direction = Direction.INPUT, order = 1090)
	public void setStepFV (float stepFV) {
		this.stepFV = stepFV;
	}
	
	@Port(name = "Results Directory", allowNull = false, description = "Results directory", direction = Direction.INPUT, order = 2000)
	public void setResultsDirectory (File resultsDirectory) throws Exception {
		// calculateSteps counts whole steps per range, at least 1, and the total is their product;
		// with the filtering value defaults (10 - 3) / 1 gives 7.
		progress.setTotal(
		calculateSteps(minPI, maxPI, stepPI) *
		calculateSteps(minFV, maxFV, stepFV) *
		calculateSteps(minTolerance, maxTolerance,
			stepTolerance) *
		calculateSteps(minPresence, maxPresence, stepPresence)
		);
		progress.setProcessed(0);
			
		// Every combination is queued before any waiting starts; at most cores tasks run at once.
		ExecutorService executor = Executors.newFixedThreadPool(this.cores);
		// Loop variables are doubles accumulating float or double steps; half a step of slack on the
		// peak intensity and presence bounds keeps rounding drift from skipping the max bound itself.
		// A step of zero or below never terminates and keeps submitting tasks to the executor.
		for (double pi = minPI; pi <= maxPI + stepPI / 2; pi+=stepPI) {
			// No half-step slack on these two bounds, so the max is reached only if repeated
			// addition lands on or below it; whole-number defaults stay exact: 3 to 10 gives 8
			// values, 100 to 300 gives 5.
			for (double fv = minFV; fv <= maxFV; fv+=stepFV) {
				for (double tolerance = minTolerance; tolerance <= maxTolerance; tolerance+=stepTolerance) {
					for (double presence = minPresence; presence <= maxPresence + stepPresence / 2; presence+=stepPresence) {
						// Each task keeps its own copy of the four loop values; all other settings
						// are read from the outer fields when the task runs.
						executor.execute(new TestingRunnable(resultsDirectory, pi, fv, tolerance, presence));
					}
				}
			}
		}
		// shutdown refuses new tasks but lets queued ones finish; awaitTermination then blocks
		// this setter until all have run. Tasks catch their own exceptions, so a failing
		// combination does not end the wait early.
		executor.shutdown();
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
	}

	/**
	 * Inner class, so it reads the outer object's fields when it runs, not when it is created.
	 */
	protected class TestingRunnable implements Runnable {
		protected File resultsDirectory;
		protected double pi, fv;
		protected double tolerance;
		protected double presence;
		
		public TestingRunnable (
			File resultsDirectory, 
			double pi, 
			double fv, 
			double tolerance, 
			double presence
		) {
			this.resultsDirectory = resultsDirectory;
			this.pi = pi;
			this.fv = fv;
			this.tolerance = tolerance;
			this.presence = presence;
		}
		
		@Override
		public void run() {
			// Declared outside the try so the catch can delete it; if loading fails before it is
			// assigned, deleteQuietly is called with null and does nothing.
			File resultDirectory = null;
			try {
				// A new loader per task keeps parallel tasks from sharing its settings; pi and fv
				// are narrowed back to float.
				LoadAndFilterClassifiedData load = new LoadAndFilterClassifiedData();
				load.setFieldSeparator(fieldSeparator);
				load.setFilteringColumn(filteringColumn);
				load.setIntensityColumn(intensityColumn);
				load.setMassColumn(massColumn);
				load.setPeakIntensity((float)pi);
				load.setFilteringValue((float)fv);
				
				// Loading happens before the existence check below, so a combination that is
				// skipped still reads every data file.
				LabeledData[] data = new LabeledData[dataFiles.length];
				for (int i = 0; i < dataFiles.length; i++) {
					// The class label is the file name alone; for example, a directory named red
					// yields class red.
					load.setClassName(dataFiles[i].getName());
					load.setDataDirectory(dataFiles[i]);
					data[i] = load.load();
				}

				// For the first default combination the name is
				// PI0.000_FV3.000_TOL100.000_PRE0.600. String.format uses the default locale,
				// which may write commas as decimal separators.
				resultDirectory = new File(
					resultsDirectory,
					String.format("PI%.3f_FV%.3f_TOL%.3f_PRE%.3f", pi, fv, tolerance, presence));
				// Combinations whose results directory already exists are skipped
				if (resultDirectory.isDirectory()) return;
				// Created before the export and analysis; a run that fails afterwards deletes it
				// again, so later runs do that combination again.
				resultDirectory.mkdirs();
				// The ARFF file lives inside the combination directory and is the only input
				// handed to the analysis below.
				File dataFile = new File (resultDirectory, "data.arff");
				
				// Receives the loaded classes together with the tolerance type, tolerance narrowed
				// to float, and presence for this combination.
				ExportMergedClassifiedDataSampleToWeka exporter = new ExportMergedClassifiedDataSampleToWeka();
				exporter.setData(data);
				exporter.setMassPeptideToleranceType(toleranceType);
				exporter.setMassPeptideTolerance((float)tolerance);
				exporter.setIntraSamplePresence(presence);
				exporter.setExportFile(dataFile);
				
				FullLOOCVAnalysisWithFeatureSelection analysis = new FullLOOCVAnalysisWithFeatureSelection();
				analysis.setArffFiles(new File[]{dataFile});
				analysis.setAnalysisType(analysisType);
				// Writes its results into the same combination directory that holds data.arff.
				analysis.analyzeArff(resultDirectory);
			} catch (Exception e) {
				// Removes the whole combination directory, including partial output; the stack
				// trace is printed and the task ends normally, so the other combinations keep
				// running.
				FileUtils.deleteQuietly(resultDirectory);
				e.printStackTrace();
			} finally {
				// Runs also after the early return for an existing directory, so skipped
				// combinations still count as processed.
				progress.increase();
			}
			
		}
	}
	
	
	
	/**
	 * The cast truncates, so a partial step is dropped. For tolerance defaults (300 - 100) / 50
	 * gives 4. When max is below min the result is 1. A step of zero with max above min gives
	 * Infinity, which casts to Integer.MAX_VALUE.
	 */
	private static int calculateSteps(double min, double max, double step) {
		return Math.max(1, (int)((max - min) / step));
	}
}
