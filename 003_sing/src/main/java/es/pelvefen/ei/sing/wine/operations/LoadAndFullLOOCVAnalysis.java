/*
 * Sweeps a grid of peak intensity, filtering value, mass tolerance and intra-sample presence,
 * running FullLOOCVAnalysis for each point. The setters store settings in fields.
 * setResultsDirectory sizes the progress counter, queues one TestingRunnable per grid point on a
 * fixed pool of cores threads and waits for all of them. Each task loads every class with the
 * point's peak intensity and filtering value, then exports a merged ARFF with the point's
 * tolerance and presence. It then analyses that file into a directory named after the point, and
 * skips points whose directory already exists.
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

@Operation(name = "Load and Full LOOCV Analysis")
public class LoadAndFullLOOCVAnalysis {
	/**
	 * One entry per class: each entry is loaded as a data directory, and its name becomes the
	 * class name.
	 */
	protected File[] dataFiles;

	protected String fieldSeparator = ",";

	protected String massColumn = "m/z";
	protected String intensityColumn = "Rel. Intens.";
	protected String filteringColumn = "SN";
	/**
	 * Has no field default, so it stays null unless setToleranceType is called; it is passed as is
	 * to every exporter.
	 */
	protected MassPeptideToleranceType toleranceType;

	/**
	 * Each min/max/step triple below is one axis of the grid; setResultsDirectory visits values
	 * from min up to max.
	 */
	protected float minPI = 0.0f;
	protected float maxPI = 0.25f;
	protected float stepPI = 0.05f;

	protected float minFV = 3.0f;
	protected float maxFV = 10.0f;
	protected float stepFV = 1.0f;

	/**
	 * These defaults are float literals widened to double, so they carry float rounding; for
	 * example, 0.6f is not exactly 0.6 as a double.
	 */
	protected double minPresence = 0.6f;
	protected double maxPresence = 1.0f;
	protected double stepPresence = 0.2f;

	protected double minTolerance = 100f;
	protected double maxTolerance = 300f;
	protected double stepTolerance = 50f;

	/**
	 * Size of the thread pool; Executors.newFixedThreadPool throws IllegalArgumentException for
	 * values below 1.
	 */
	protected int cores = 2;


	/**
	 * Shared by all tasks: its total is set before submission, and each task increases it once.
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
			order = 1)
	public void setCores(int cores) {
		this.cores = cores;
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
	public void setStepTolerance(float stepTolerance) {
		this.stepTolerance = stepTolerance;
	}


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

	@Port(name = "Results Directory",
			allowNull = false,
			description = "Results directory",
			direction = Direction.INPUT,
			order = 2000)
	public void setResultsDirectory(File resultsDirectory) throws Exception {
		// The total is the product of the per-axis counts from calculateSteps; for example,
		// filtering values from 3 to 10 with step 1 contribute 7.
		progress.setTotal(
				calculateSteps(minPI, maxPI, stepPI) *
				calculateSteps(minFV, maxFV, stepFV) *
				calculateSteps(minTolerance, maxTolerance, stepTolerance) *
				calculateSteps(minPresence, maxPresence, stepPresence)
		);
		progress.setProcessed(0);

		// Tasks run concurrently on cores threads, and submitting does not wait for earlier tasks.
		ExecutorService executor = Executors.newFixedThreadPool(cores);
		// Grid values accumulate by repeated double addition and are compared against each maximum
		// plus half a step, so rounding does not drop the last value.
		for (double pi = minPI; pi <= maxPI + stepPI / 2; pi += stepPI) {
			for (double fv = minFV; fv <= maxFV + stepFV / 2; fv += stepFV) {
				// With the default tolerances the bound is 300 + 25 = 325, so the loop visits 100,
				// 150, 200, 250 and 300, and 350 stops it.
				for (double tolerance = minTolerance; tolerance <= maxTolerance + stepTolerance / 2; tolerance += stepTolerance) {
					for (double presence = minPresence; presence <= maxPresence + stepPresence / 2; presence += stepPresence) {
						// Each task keeps its own grid values; the column names, data files and
						// tolerance type are read from the enclosing instance when the task runs.
						executor.execute(new TestingRunnable(resultsDirectory, pi, fv, tolerance, presence ));
					}
				}
			}
		}
		// shutdown refuses new tasks but lets queued ones run; awaitTermination then blocks the
		// caller until the last one ends.
		executor.shutdown();
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
	}

	/**
	 * Handles one grid point: load, export and analyse, with all output going to a directory named
	 * after the point.
	 */
	protected class TestingRunnable implements Runnable {
		protected File resultsDirectory;
		protected double pi;
		protected double fv;
		protected double tolerance;
		protected double presence;

		public TestingRunnable(File resultsDirectory, double pi, double fv, double tolerance, double presence) {
			this.resultsDirectory = resultsDirectory;
			this.pi = pi;
			this.fv = fv;
			this.tolerance = tolerance;
			this.presence = presence;
		}

		@Override
		public void run() {
			// Declared outside the try so the catch block can remove it; if loading fails it is
			// still null, which FileUtils.deleteQuietly accepts.
			File resultDirectory = null;
			try {
				// One loader serves all classes in this task; only the class name and directory
				// change between load calls.
				LoadAndFilterClassifiedData load = new LoadAndFilterClassifiedData();
				load.setFieldSeparator(fieldSeparator);
				load.setFilteringColumn(filteringColumn);
				load.setIntensityColumn(intensityColumn);
				load.setMassColumn(massColumn);
				load.setPeakIntensity((float) pi);
				load.setFilteringValue((float) fv);

				LabeledData[] data = new LabeledData[dataFiles.length];
				for (int i = 0; i < dataFiles.length; i++) {
					load.setClassName(dataFiles[i].getName());
					load.setDataDirectory(dataFiles[i]);
					data[i] = load.load();
				}

				// The name encodes the point to three decimals, for example
				// PI0.050_FV3.000_TOL100.000_PRE0.600; String.format uses the default locale, so
				// the decimal mark can vary.
				resultDirectory = new File(resultsDirectory, String.format("PI%.3f_FV%.3f_TOL%.3f_PRE%.3f", pi, fv, tolerance, presence));
				// An existing directory marks the point as done by an earlier run, so it is
				// skipped; the finally block still counts it.
				if (resultDirectory.isDirectory()) {
					return;
				} else {
					resultDirectory.mkdirs();
				}

				// The exported ARFF sits inside the point's own directory, next to the analysis
				// results.
				File dataFile = new File(resultDirectory, "data.arff");

				ExportMergedClassifiedDataSampleToWeka exporter = new ExportMergedClassifiedDataSampleToWeka();
				exporter.setData(data);
				exporter.setMassPeptideToleranceType(toleranceType);
				exporter.setMassPeptideTolerance((float) tolerance);
				exporter.setIntraSamplePresence(presence);
				exporter.setExportFile(dataFile);

				FullLOOCVAnalysis analysis = new FullLOOCVAnalysis();
				analysis.setArffFile(dataFile);
				// The analysis writes into the same directory that holds its input file.
				analysis.analyzeArff(resultDirectory);

			} catch (Exception e) {
				// A grid point that failed leaves no directory behind, so a rerun does it again.
				FileUtils.deleteQuietly(resultDirectory);
				// A failure ends only this task; the pool keeps running the other grid points.
				e.printStackTrace();
			} finally {
				// Runs after success, skip and failure alike, so each submitted task increases the
				// counter exactly once.
				LoadAndFullLOOCVAnalysis.this.progress.increase();
			}
		}
	}

	/**
	 * Counts intervals rather than points, truncating toward zero with a floor of 1; for example,
	 * (300-100)/50 gives 4, and an empty range gives 1.
	 */
	private static int calculateSteps(double min, double max, double step) {
		return Math.max(1, (int) ((max-min)/step));
	}
}
