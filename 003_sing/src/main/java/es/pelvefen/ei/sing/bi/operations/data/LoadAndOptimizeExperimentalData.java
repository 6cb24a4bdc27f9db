/*
 * Chooses loading parameters for a set of spectra files by running a parameter optimization over
 * them, then reads the same files with the chosen settings. The setters only store the search
 * space: column names, field separator, tolerance type, distance function and the min/max/step
 * ranges. loadExperimentalData hands all of this to a SampleParameterOptimization and takes the
 * optimal parameters it returns. It then configures a LoadAndFilterExperimentalData from them and
 * returns that loader's result. Each call creates a new optimizer and loader, so only the
 * configured fields carry over between calls.
 */
package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.tests.SampleParameterOptimization;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadAndFilterExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;

import org.apache.log4j.Logger;

@Operation(name = "Load And Optimize Experimental Data", description = "Loads and optimizes experimental data.")
public class LoadAndOptimizeExperimentalData {

	private final static Logger LOG = Logger.getLogger(LoadAndOptimizeExperimentalData.class);

	protected String id;
	
	protected String fieldSeparator = ",";
	protected String massColumn = "m/z";
	protected String intensityColumn = "Rel. Intens.";
	protected String filteringColumn = "SN";
	
	protected MassPeptideToleranceType toleranceType = MassPeptideToleranceType.PPM;
	/**
	 * Starts null; only setDistanceFunction assigns it, and it is handed to the optimizer as it
	 * stands.
	 */
	private DistanceFunctionType distanceFunction;
	
	/**
	 * These range defaults match those in LoadAndOptimizeClassifiedData, which overwrites them
	 * anyway when it configures a strain loader.
	 */
	protected float minPI = 0;
	protected float maxPI = 0.25f;
	protected float stepPI = 0.05f;
	
	protected float minFV = 5.0f;
	protected float maxFV = 10.0f;
	protected float stepFV = 1;
	
	protected float minTolerance = 100;
	protected float maxTolerance = 200;
	protected float stepTolerance = 50;
	
	protected double alpha = 1.0;
	
	private double minPeaks = 10;

	public LoadAndOptimizeExperimentalData() {
	}

	@Port(name = "Id", description = "Data identifier.", direction = Direction.INPUT, order = 1, allowNull = false)
	public void setId(String id) {
		this.id = id;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Field Separator", description = "Field delimiter character or string.", defaultValue = ",", order = 2)
	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}

	@Port(name = "Mass Column", description = "Column used as mass column.", direction = Direction.INPUT, order = 3, allowNull = false, defaultValue = "m/z")
	public void setMassColumn(String massColumn) {
		this.massColumn = massColumn;
	}

	@Port(name = "Intensity Column", description = "Column used as intensity column.", direction = Direction.INPUT, order = 4, allowNull = false, defaultValue = "Rel. Intens.")
	public void setIntensityColumn(String intensityColumn) {
		this.intensityColumn = intensityColumn;
	}

	@Port(name = "Filtering Column", description = "Column used as filter.", direction = Direction.INPUT, order = 5, allowNull = false, defaultValue = "SN")
	public void setFilteringColumn(String filteringColumn) {
		this.filteringColumn = filteringColumn;
	}

	@Port(name = "Tolerance Type", direction = Direction.INPUT, order = 6, allowNull = false, defaultValue = "PPM")
	public void setToleranceType(MassPeptideToleranceType toleranceType) {
		this.toleranceType = toleranceType;
	}
	
	@Port(name = "Distance Function", direction = Direction.INPUT, order = 7, allowNull = false, defaultValue = "Jaccard")
	public void setDistanceFunction(DistanceFunctionType distanceFunction) {
		this.distanceFunction = distanceFunction;
	}

	@Port(name = "Min. Peak Intensity", description = "Minimum peak intensity", allowNull = false, defaultValue = "0.0", direction = Direction.INPUT, order = 100)
	public void setMinPI(float minPI) {
		this.minPI = minPI;
	}

	@Port(name = "Max. Peak Intensity", description = "Maximum peak intensity", allowNull = false, defaultValue = "0.25", direction = Direction.INPUT, order = 101)
	public void setMaxPI(float maxPI) {
		this.maxPI = maxPI;
	}

	@Port(name = "Step Peak Intensity", allowNull = false, description = "Step peak intensity", defaultValue = "0.05", direction = Direction.INPUT, order = 102)
	public void setStepPI(float stepPI) {
		this.stepPI = stepPI;
	}

	@Port(name = "Min. Filtering Value", description = "Minimum filtering value", allowNull = false, defaultValue = "5.0", direction = Direction.INPUT, order = 103)
	public void setMinFV(float minFV) {
		this.minFV = minFV;
	}

	@Port(name = "Max. Filtering Value", description = "Maximum filtering value", allowNull = false, defaultValue = "10.0", direction = Direction.INPUT, order = 104)
	public void setMaxFV(float maxFV) {
		this.maxFV = maxFV;
	}

	@Port(name = "Step Filtering Value", allowNull = false, description = "Step filtering value", defaultValue = "1.0", direction = Direction.INPUT, order = 105)
	public void setStepFV(float stepFV) {
		this.stepFV = stepFV;
	}

	@Port(name = "Min. Tolerance", description = "Minimum tolerance value", allowNull = false, defaultValue = "100", direction = Direction.INPUT, order = 106)
	public void setMinTolerance(float minTolerance) {
		this.minTolerance = minTolerance;
	}

	@Port(name = "Max. Tolerance", description = "Maximum tolerance value", allowNull = false, defaultValue = "200", direction = Direction.INPUT, order = 107)
	public void setMaxTolerance(float maxTolerance) {
		this.maxTolerance = maxTolerance;
	}

	@Port(name = "Step Tolerance", description = "Step tolerance value", allowNull = false, defaultValue = "50", direction = Direction.INPUT, order = 108)
	public void setStepTolerance(float stepTolerance) {
		this.stepTolerance = stepTolerance;
	}
	
	@Port(name = "Min. Peaks", description = "Minimum number of peaks", allowNull = false, defaultValue = "10", direction = Direction.INPUT, order = 109)
	public void setMinPeaks(double minPeaks) {
		this.minPeaks = minPeaks;
	}
	
	@Port(name = "Alpha", description = "Distance Weight vs. Peaks Weight", allowNull = false, defaultValue = "1", direction = Direction.INPUT, order = 110)
	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	/**
	 * Returns the spectra read from dataFiles after filtering with the settings the optimizer
	 * chose. Any failure in optimization or loading is wrapped in a PAException.
	 */
	@Port(direction = Direction.BOTH, allowNull = false, name = "Data File", description = "CSV file containing spectrum data.", order = 1000)
	public ExperimentalData loadExperimentalData(File[] dataFiles) throws PAException {
		// Optimize
		final SampleParameterOptimization optimizer = new SampleParameterOptimization();
		// The same file array goes to the optimizer here and to the loader below, so both work on
		// the same files in the same order.
		optimizer.setDataFiles(dataFiles);
		optimizer.setFieldSeparator(this.fieldSeparator);
		optimizer.setMassColumn(this.massColumn);
		optimizer.setIntensityColumn(this.intensityColumn);
		optimizer.setFilteringColumn(this.filteringColumn);
		
		optimizer.setToleranceType(this.toleranceType);
		optimizer.setDistanceFunction(this.distanceFunction);
		optimizer.setMinPI(this.minPI);
		optimizer.setMaxPI(this.maxPI);
		optimizer.setStepPI(this.stepPI);
		optimizer.setMinFV(this.minFV);
		optimizer.setMaxFV(this.maxFV);
		optimizer.setStepFV(this.stepFV);
		optimizer.setMinTolerance(this.minTolerance);
		optimizer.setMaxTolerance(this.maxTolerance);
		optimizer.setStepTolerance(this.stepTolerance);
		optimizer.setMinPeaks(this.minPeaks);
		optimizer.setAlpha(this.alpha);
		optimizer.setResultsDirectory(null);

		try {
			// Only six values from the result are used below: field separator, filtering column,
			// filtering value, intensity column, mass column and peak intensity. Tolerance,
			// distance function, minPeaks and alpha steer the search but never reach the loader.
			final SampleParameterOptimization.OptimalParameters params = optimizer.optimize();
			final LoadAndFilterExperimentalData load = new LoadAndFilterExperimentalData();
			// The loader gets this object's id, not a value from the optimizer, so the returned
			// data is named as set through setId.
			load.setId(this.id);
			load.setFieldSeparator(params.getFieldSeparator());
			load.setFilteringColumn(params.getFilteringColumn());
			load.setFilteringValue(params.getFilteringValue());
			load.setIntensityColumn(params.getIntensityColumn());
			load.setMassColumn(params.getMassColumn());
			load.setPeakIntensity(params.getPeakIntensity());
			
			// Logged before the final read, so the chosen parameters are recorded even if that
			// load throws.
			LOG.info("Optimal " + this.id + ": " + params);

			return load.loadExperimentalData(dataFiles);
		} catch (Exception e) {
			// Every exception is caught here, including a PAException from the final load, so
			// callers always get one PAException with the cause attached and this optimization
			// message.
			throw new PAException("Error optimizing parameters.", e);
		}
	}
}
