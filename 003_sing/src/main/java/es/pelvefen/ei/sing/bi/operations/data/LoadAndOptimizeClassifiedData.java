/*
 * Builds one labeled dataset for a single class from a directory tree in which each readable
 * subdirectory holds the spectra files of one strain. The port setters only store configuration.
 * load copies every setting into a single LoadAndOptimizeClassifiedStrainData, then reuses that
 * loader for each subdirectory in sorted order, changing only its id. It optionally rescales
 * percentage intensities and collects the strain results that are not empty. Each strain is
 * optimized by its own loader call, so strains may end up filtered with different values. All
 * setters must be called before load, because load reads the fields only at that point.
 */
package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.utils.ExtensionsFilter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Operation(name = "Load and Optimize Classified Data", description = "Loads several strains data of the same class. Strains data must be in separated directories.")
public class LoadAndOptimizeClassifiedData {

	/**
	 * Accepts only entries that are both directories and readable, so plain files and unreadable
	 * folders directly under the data directory are never treated as strains.
	 */
	private final static FileFilter DIRECTORY_FILTER = new FileFilter() {

		@Override
		public boolean accept(File pathname) {
			if (pathname.isDirectory() && pathname.canRead()) {
				return true;
			} else {
				return false;
			}
		}
	};

	protected String id;
	protected String className;
	
	/**
	 * extensionsFilter is built from this initial array when the object is constructed, so a later
	 * change only reaches the filter through setStrainFileExtensions.
	 */
	protected String[] strainFileExtensions = {"csv"};
	
	protected boolean isPercentage;

	protected String fieldSeparator = ",";
	protected String massColumn = "m/z";
	protected String intensityColumn = "Rel. Intens.";
	protected String filteringColumn = "SN";

	protected MassPeptideToleranceType toleranceType = MassPeptideToleranceType.PPM;
	/**
	 * Has no initializer, so it stays null unless setDistanceFunction is called; the Jaccard
	 * default exists only in the port annotation.
	 */
	private DistanceFunctionType distanceFunction;

	/**
	 * Each min/max/step triple below (peak intensity, filtering value, tolerance) is forwarded
	 * unchanged to the strain loader. No range checks are made here.
	 */
	protected float minPI = 0;
	protected float maxPI = 0.25f;
	protected float stepPI = 0.05f;

	protected float minFV = 5.0f;
	protected float maxFV = 10.0f;
	protected float stepFV = 1.f;

	protected float minTolerance = 100;
	protected float maxTolerance = 200;
	protected float stepTolerance = 50;

	protected double minPeaks = 10;
	protected double alpha = 1.0;

	protected File dataDirectory;

	/**
	 * Built once per instance and used for every strain directory; setStrainFileExtensions changes
	 * it in place rather than replacing it.
	 */
	protected final ExtensionsFilter extensionsFilter = new ExtensionsFilter(this.strainFileExtensions);

	public LoadAndOptimizeClassifiedData() {
	}

	@Port(name = "Identifier", description = "Classified data id.", direction = Direction.INPUT, order = 1, allowNull = false, defaultValue = "Classified Data")
	public void setId(String id) {
		this.id = id;
	}

	@Port(name = "Class", description = "Class name.", direction = Direction.INPUT, order = 2, allowNull = false)
	public void setClassName(String className) {
		this.className = className;
	}
	
	@Port(name = "Spectra File Extensions", description = "Valid extensions of the files containing the spectra data. (Use comma to separate extensions)", direction = Direction.INPUT, order = 3, allowNull = false, defaultValue = "csv")
	public void setStrainFileExtensions(String fileExtensions) {
		// Whitespace is stripped before splitting, so "csv, txt" becomes the two extensions csv
		// and txt.
		fileExtensions = fileExtensions.replaceAll("\\s", "");
		this.strainFileExtensions = fileExtensions.split(",");
		this.extensionsFilter.setFileExtensions(this.strainFileExtensions);
	}
	
	@Port(name = "Is percentage?", description = "Data is in percentage or decimal.", direction = Direction.INPUT, order = 4, allowNull = false)
	public void setPercentage(boolean isPercentage) {
		this.isPercentage = isPercentage;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Field Separator", description = "Field delimiter character or string.", defaultValue = ",", order = 5)
	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}

	@Port(name = "Mass Column", description = "Column used as mass column.", direction = Direction.INPUT, order = 6, allowNull = false, defaultValue = "m/z")
	public void setMassColumn(String massColumn) {
		this.massColumn = massColumn;
	}

	@Port(name = "Intensity Column", description = "Column used as intensity column.", direction = Direction.INPUT, order = 7, allowNull = false, defaultValue = "Rel. Intens.")
	public void setIntensityColumn(String intensityColumn) {
		this.intensityColumn = intensityColumn;
	}

	@Port(name = "Filtering Column", description = "Column used as filter.", direction = Direction.INPUT, order = 8, allowNull = false, defaultValue = "SN")
	public void setFilteringColumn(String filteringColumn) {
		this.filteringColumn = filteringColumn;
	}

	@Port(name = "Tolerance Type", direction = Direction.INPUT, order = 9, allowNull = false, defaultValue = "PPM")
	public void setToleranceType(MassPeptideToleranceType toleranceType) {
		this.toleranceType = toleranceType;
	}

	@Port(name = "Distance Function", direction = Direction.INPUT, order = 10, allowNull = false, defaultValue = "Jaccard")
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
	
	@Port(name = "Data Directory", description = "Directory that contains the strains data.", direction = Direction.INPUT, order = 200, allowNull = false)
	public void setDataDirectory(File dataDirectory) {
		this.dataDirectory = dataDirectory;
	}

	/**
	 * Returns a LabeledData named by id and className that holds one LabeledExperimentalData per
	 * strain with data, in sorted directory order. Throws IllegalArgumentException for a directory
	 * that is not readable or not a directory, and PAException when no strain produced spectra or
	 * when a strain fails to load.
	 */
	@Port(direction = Direction.OUTPUT, order = 1000)
	public LabeledData load() throws PAException {
		// This check runs before any strain is optimized, so a bad path fails at once; a null
		// directory fails here too, with a NullPointerException.
		if (!this.dataDirectory.isDirectory() || !this.dataDirectory.canRead()) {
			throw new IllegalArgumentException("Invalid data directory");
		}

		final List<LabeledExperimentalData> data = new ArrayList<LabeledExperimentalData>();
		// One loader serves every strain: the shared settings are copied once below and only the
		// id changes inside the loop. A new setting on this class must also be copied here to have
		// any effect.
		final LoadAndOptimizeClassifiedStrainData loadStrain = new LoadAndOptimizeClassifiedStrainData();
				
		// Configure strain load
		loadStrain.setClassName(this.className);
		loadStrain.setFieldSeparator(this.fieldSeparator);
		loadStrain.setMassColumn(this.massColumn);
		loadStrain.setIntensityColumn(this.intensityColumn);
		loadStrain.setFilteringColumn(this.filteringColumn);
		loadStrain.setToleranceType(this.toleranceType);
		loadStrain.setDistanceFunction(this.distanceFunction);
		loadStrain.setMinPI(this.minPI);
		loadStrain.setMaxPI(this.maxPI);
		loadStrain.setStepPI(this.stepPI);
		loadStrain.setMinFV(this.minFV);
		loadStrain.setMaxFV(this.maxFV);
		loadStrain.setStepFV(this.stepFV);
		loadStrain.setMinTolerance(this.minTolerance);
		loadStrain.setMaxTolerance(this.maxTolerance);
		loadStrain.setStepTolerance(this.stepTolerance);
		loadStrain.setMinPeaks(this.minPeaks);
		loadStrain.setAlpha(this.alpha);

		// Load all strains data
		final File[] directories = this.dataDirectory.listFiles(DIRECTORY_FILTER);
		// Sorting by path fixes the strain order, and so the order of entries in the result,
		// whatever order the file system lists them in.
		Arrays.sort(directories);
		for (File directory : directories) {
			// Spectra files are filtered by extension and sorted the same way. A directory with no
			// matching files still reaches the strain loader, with an empty array.
			final File[] spectraFiles = directory.listFiles(this.extensionsFilter);
			Arrays.sort(spectraFiles);

			// The subdirectory name becomes the strain id: subdirectories A and B give strains
			// with ids A and B.
			loadStrain.setId(directory.getName());
			final LabeledExperimentalData strainData = loadStrain.loadExperimentalData(spectraFiles);
			
			// Rescaling runs after loadExperimentalData, so optimization and filtering see the raw
			// file values. With isPercentage set, a stored intensity of 45 becomes 0.45.
			if(isPercentage) {
				for(SpectrumData sData : strainData.data) {
					for(IPeak peak : sData) {
						// Peaks are changed in place, so the rescaled values are what the returned
						// LabeledData holds.
						peak.setIntensity(peak.getIntensity() / 100f);
					}
				}
			}

			// Only non-empty strains
			if (strainData.size() > 0) {
				// A strain whose loaded data has size zero is left out rather than added as an
				// empty entry.
				data.add(strainData);
			}
		}

		// At least a strain with data
		if (data.isEmpty()) {
			// Reached when every subdirectory gave empty data or there were no readable
			// subdirectories at all; one strain with data is enough to succeed.
			throw new PAException("No spectra found");
		}

		return new LabeledData(this.id, this.className, data);
	}

}
