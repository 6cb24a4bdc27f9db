/*
 * Runs a parameter sweep over every combination of peak intensity, filtering value, mass tolerance
 * and intra-sample presence in the configured ranges. For each combination it loads each class's
 * data, exports a merged ARFF file and runs FullKCVAnalysisWithFeatureSelection into a
 * subdirectory named after the combination. The setters only store settings in fields.
 * setResultsDirectory, the last port, sizes the progress counter, submits one TestingRunnable per
 * grid point to a fixed thread pool and blocks until all of them end. Tasks read the shared
 * settings from the enclosing instance, and each one increases the shared progress counter once.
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

@Operation(name = "Load and Full KCV Analysis With Feature Selection")
public class LoadAndFullKCVAnalysisWithFeatureSelection {
	/**
	 * One entry per class: each entry is handed to the loader as a data directory, and its name
	 * becomes the class name.
	 */
	protected File[] dataFiles;

	/**
	 * Passed unchanged to every analysis the tasks run.
	 */
	protected AnalysisType analysisType = AnalysisType.BOTH;
	protected String fieldSeparator = ",";

	protected String massColumn = "m/z";
	protected String intensityColumn = "Rel. Intens.";
	protected String filteringColumn = "SN";
	/**
	 * Has no field default, so it stays null unless setToleranceType is called; tasks pass it as
	 * is to the exporter.
	 */
	protected MassPeptideToleranceType toleranceType;

	/**
	 * Copied into each TestingRunnable when it is created.
	 */
	protected int numFolds = 10;

	/**
	 * Each min/max/step triple below is one axis of the grid swept by setResultsDirectory.
	 */
	protected float minPI = 0.0f;
	protected float maxPI = 0.25f;
	protected float stepPI = 0.05f;

	protected float minFV = 3.0f;
	protected float maxFV = 10.0f;
	protected float stepFV = 1.0f;

	protected double minPresence = 0.6;
	protected double maxPresence = 1.0;
	protected double stepPresence = 0.2;

	protected double minTolerance = 100f;
	protected double maxTolerance = 300f;
	protected double stepTolerance = 50f;

	/**
	 * Size of the thread pool; Executors.newFixedThreadPool throws IllegalArgumentException for
	 * values below 1.
	 */
	protected int cores = 2;

	/**
	 * Shared by all tasks: its total is set before any task is submitted, and each task increases
	 * it once.
	 */
	protected CustomProgressBean progress = new CustomProgressBean();

	@Progress
	public CustomProgressBean getProgress() {
		return this.progress;
	}

	@Port(name = "Cores",
			description = "Number of cores (threads) to use",
			allowNull = false,
			defaultValue = "2",
			direction = Direction.INPUT,
			order = 0)
	public void setCores(int cores) {
		this.cores = cores;
	}

	@Port(name = "AnalysisType", allowNull = false, defaultValue = "BOTH", direction = Direction.INPUT, order = 1)
	public void setAnalysisType(AnalysisType analysisType) {
		this.analysisType = analysisType;
	}

	@Port(name = "Min. Presence",
			description = "Minimum presence value",
			allowNull = false,
			defaultValue = "0.6",
			direction = Direction.INPUT,
			order = 2)
	public void setMinPresence(double minPresence) {
		this.minPresence = minPresence;
	}
	@Port(name = "Max. Presence",
			description = "Maximum presence value",
			allowNull = false,
			defaultValue = "1",
			direction = Direction.INPUT,
			order = 3)
	public void setMaxPresence(double maxPresence) {
		this.maxPresence = maxPresence;
	}

	@Port(name = "Step. Presence",
			description = "Step presence value",
			allowNull = false,
			defaultValue = "0.2",
			direction = Direction.INPUT,
			order = 4)
	public void setStepPresence(double stepPresence) {
		this.stepPresence = stepPresence;
	}

	@Port(name = "Tolerance Type",
			description = "Tolerance type (PPM, Absolute, Relative)",
			allowNull = false,
			defaultValue = "PPM",
			direction = Direction.INPUT,
			order = 5)
	public void setToleranceType(MassPeptideToleranceType toleranceType) {
		this.toleranceType = toleranceType;
	}

	@Port(name = "Min. Tolerance",
			description = "Minimum tolerance value",
			allowNull = false,
			defaultValue = "100",
			direction = Direction.INPUT,
			order = 6)
	public void setMinTolerance(double minTolerance) {
		this.minTolerance = minTolerance;
	}
	@Port(name = "Max. Tolerance",
			description = "Maximum tolerance value",
			allowNull = false,
			defaultValue = "300",
			direction = Direction.INPUT,
			order = 7)
	public void setMaxTolerance(double maxTolerance) {
		this.maxTolerance = maxTolerance;
	}

	@Port(name = "Step Tolerance",
			description = "Step tolerance value",
			allowNull = false,
			defaultValue = "50",
			direction = Direction.INPUT,
			order = 8)
	public void setStepTolerance(double stepTolerance) {
		this.stepTolerance = stepTolerance;
	}

	@Port(name = "Folds", direction = Direction.INPUT, defaultValue = "10", order = 10)
	public void setNumFolds(int numFolds) {
		this.numFolds = numFolds;
	}


	/**
	 * Read by every task at run time, so it must be set before setResultsDirectory starts the
	 * sweep.
	 */
	@Port(name = "Data Files", description = "Data Files.", direction = Direction.INPUT, order = 1000, allowNull = false)
	public void setDataFiles(File[] dataFiles) {
		this.dataFiles = dataFiles;
	}

	@Port(direction = Direction.INPUT,
			allowNull = false,
			name = "Field Separator",
			description = "Field delimiter character or string.",
			defaultValue = ",",
			order = 1005)
	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}
	@Port(name = "Mass Column",
			description = "Column used as mass column.",
			direction = Direction.INPUT,
			order = 1010,
			allowNull = false,
			defaultValue = "m/z")
	public void setMassColumn(String massColumn) {
		this.massColumn = massColumn;
	}
	@Port(name = "Intensity Column",
			description = "Column used as intensity column.",
			direction = Direction.INPUT,
			order = 1020,
			allowNull = false,
			defaultValue = "Rel. Intens.")
	public void setIntensityColumn(String intensityColumn) {
		this.intensityColumn = intensityColumn;
	}
	@Port(name = "Filtering Column",
			description = "Column used as filter.",
			direction = Direction.INPUT,
			order = 1030,
			allowNull = false,
			defaultValue = "SN")
	public void setFilteringColumn(String filteringColumn) {
		this.filteringColumn = filteringColumn;
	}

	@Port(name = "Min. Peak Intensity",
			description = "Minimum peak intensity",
			allowNull = false,
			defaultValue = "0.0",
			direction = Direction.INPUT,
			order = 1040)
	public void setMinPI(float minPI) {
		this.minPI = minPI;
	}
	@Port(name = "Max. Peak Intensity",
			description = "Maximum peak intensity",
			allowNull = false,
			defaultValue = "0.25",
			direction = Direction.INPUT,
			order = 1050)
	public void setMaxPI(float maxPI) {
		this.maxPI = maxPI;
	}
	@Port(name = "Step Peak Intensity",
			allowNull = false,
			description = "Step peak intensity",
			defaultValue = "0.05",
			direction = Direction.INPUT,
			order = 1060)
	public void setStepPI(float stepPI) {
		this.stepPI = stepPI;
	}

	@Port(name = "Min. Filtering Value",
			description = "Minimum filtering value",
			allowNull = false,
			defaultValue = "3.0",
			direction = Direction.INPUT,
			order = 1070)
	public void setMinFV(float minFV) {
		this.minFV = minFV;
	}
	@Port(name = "Max. Filtering Value",
			description = "Maximum filtering value",
			allowNull = false,
			defaultValue = "10.0",
			direction = Direction.INPUT,
			order = 1080)
	public void setMaxFV(float maxFV) {
		this.maxFV = maxFV;
	}
	@Port(name = "Step Filtering Value",
			allowNull = false,
			description = "Step filtering value",
			defaultValue = "1.0",
			direction = Direction.INPUT,
			order = 1090)
	public void setStepFV(float stepFV) {
		this.stepFV = stepFV;
	}

	/**
	 * Starts the whole sweep and blocks until it ends, so every other setting must already be in
	 * place; its port order of 2000 puts it after all other ports.
	 */
	@Port(name = "Results Directory",
			allowNull = false,
			description = "Results directory",
			direction = Direction.INPUT,
			order = 2000)
	public void setResultsDirectory(File resultsDirectory) throws Exception {
		// The total is the product of the per-axis counts from calculateSteps. With the defaults,
		// the tolerance axis gives (300-100)/50 = 4 and the filtering axis gives (10-3)/1 = 7.
		progress.setTotal(
				calculateSteps(minPI, maxPI, stepPI) *
				calculateSteps(minFV, maxFV, stepFV) *
				calculateSteps(minTolerance, maxTolerance, stepTolerance) *
				calculateSteps(minPresence, maxPresence, stepPresence)
		);
		progress.setProcessed(0);

		// Tasks run concurrently on cores threads. They start in loop order, but they may finish
		// in any order.
		ExecutorService executor = Executors.newFixedThreadPool(cores);
		// The peak intensity is computed from its index in float arithmetic. The other loop
		// variables are doubles that grow by repeated addition. Each bound is compared inclusively with <=.
		for (int piIndex = 0; minPI + piIndex * stepPI <= maxPI; piIndex++) {
			// Computing each value from the index gives it a single rounding, instead of rounding
			// errors that build up step by step.
			double pi = minPI + piIndex * stepPI;
			for (double fv = minFV; fv <= maxFV; fv += stepFV) {
				for (double tolerance = minTolerance; tolerance <= maxTolerance; tolerance += stepTolerance) {
					for (double presence = minPresence; presence <= maxPresence; presence += stepPresence) {
						// Each task receives its own copy of the four grid values; submitting does
						// not wait for earlier tasks to run.
						executor.execute(new TestingRunnable(resultsDirectory, pi, fv, tolerance, presence, numFolds));
					}
				}
			}
		}
		// shutdown refuses new tasks but lets queued ones run; awaitTermination then blocks the
		// caller until the last one ends, with an effectively unbounded timeout.
		executor.shutdown();
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
	}

	/**
	 * Handles one grid point. It loads every class using this point's peak intensity and filtering
	 * value, then exports the merged data with this point's tolerance and presence. Finally it
	 * runs the analysis into the point's own result directory.
	 */
	protected class TestingRunnable implements Runnable {
		protected File resultsDirectory;
		protected double pi;
		protected double fv;
		protected double tolerance;
		protected double presence;
		protected int numFolds;

		public TestingRunnable(File resultsDirectory, double pi, double fv, double tolerance, double presence, int numFolds) {
			this.resultsDirectory = resultsDirectory;
			this.pi = pi;
			this.fv = fv;
			this.tolerance = tolerance;
			this.presence = presence;
			this.numFolds = numFolds;
		}

		@Override
		public void run() {
			try {

				// One loader serves all classes in this task; only the class name and directory
				// change between load calls, so the column and filter settings apply to every
				// class.
				LoadAndFilterClassifiedData load = new LoadAndFilterClassifiedData();
				load.setFieldSeparator(fieldSeparator);
				load.setFilteringColumn(filteringColumn);
				load.setIntensityColumn(intensityColumn);
				load.setMassColumn(massColumn);
				load.setPeakIntensity((float) pi);
				load.setFilteringValue((float) fv);

				// data[i] holds the class loaded from dataFiles[i].
				LabeledData[] data = new LabeledData[dataFiles.length];
				for (int i = 0; i < dataFiles.length; i++) {
					load.setClassName(dataFiles[i].getName());
					load.setDataDirectory(dataFiles[i]);
					data[i] = load.load();
				}

				// The name encodes the grid point to three decimals. For example, pi 0.05, fv 3,
				// tolerance 100 and presence 0.6 give PI0.050_FV3.000_TOL100.000_PRE0.600.
				// String.format uses the default locale, so the decimal mark can vary.
				File resultDirectory = new File(resultsDirectory, String.format("PI%.3f_FV%.3f_TOL%.3f_PRE%.3f", pi, fv, tolerance, presence));
				// An existing directory marks the point as done by an earlier run, so it is
				// skipped; the finally block still counts it toward progress.
				if (resultDirectory.isDirectory()) {
					return;
				} else {
					resultDirectory.mkdirs();
				}

				// Any failure after the directory exists deletes it and rethrows, so a later run
				// does not mistake a half-finished point for a done one.
				try {
					File dataFile = new File(resultDirectory, "data.arff");

					ExportMergedClassifiedDataSampleToWeka exporter = new ExportMergedClassifiedDataSampleToWeka();
					exporter.setData(data);
					exporter.setMassPeptideToleranceType(toleranceType);
					exporter.setMassPeptideTolerance((float) tolerance);
					exporter.setIntraSamplePresence(presence);
					exporter.setExportFile(dataFile);

					FullKCVAnalysisWithFeatureSelection analysis = new FullKCVAnalysisWithFeatureSelection();
					analysis.setArffFiles(new File[] {dataFile});

					analysis.setAnalysisType(analysisType);
					analysis.analyzeArff(resultDirectory);
				} catch (Exception e) {
					deleteRecursively(resultDirectory);
					throw e;
				}
			} catch (Exception e) {
				// A failure ends only this task; the pool keeps running the other grid points.
				e.printStackTrace();
			} finally {
				// Runs after success, skip and failure alike, so each submitted task increases the
				// counter exactly once.
				LoadAndFullKCVAnalysisWithFeatureSelection.this.progress.increase();
			}
		}
	}

	/**
	 * Counts intervals rather than points, truncating toward zero with a floor of 1. For example,
	 * min 100, max 300 and step 50 give 4, and an empty range or a step wider than the range gives
	 * 1.
	 */
	private static int calculateSteps(double min, double max, double step) {
		return Math.max(1, (int) ((max-min)/step));
	}

	/**
	 * listFiles returns null for a plain file or on an I/O error, which ends the recursion there.
	 * Children are removed first because File.delete only removes empty directories, and the
	 * results of delete are ignored.
	 */
	private static void deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}


}
