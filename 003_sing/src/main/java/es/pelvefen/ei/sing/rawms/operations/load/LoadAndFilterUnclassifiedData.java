/*
 * Loads an unclassified dataset from a directory whose readable subdirectories each hold one
 * sample's spectrum files. The setters store parsing and filtering options. Load copies them into
 * a LoadAndFilterExperimentalData, runs it once per subdirectory using that subdirectory's name as
 * id, and optionally rescales intensities from percent to fraction. It collects the non-empty
 * results into an UnlabeledData, so the data directory must be set before load.
 */
package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadAndFilterExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.utils.ExtensionsFilter;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledData;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Operation(
	name = "Load Unclassified Data",
	description = "Loads several strains bacteriaData of the same class. Strains data must be in separated directories."
)
public class LoadAndFilterUnclassifiedData {

	/**
	 * Accepts only readable directories, so plain files and unreadable folders under the data
	 * directory are skipped rather than loaded.
	 */
	private static final FileFilter DIRECTORY_FILTER = new FileFilter() {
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
	protected File dataDirectory;
	protected float noiseLevel;
	/**
	 * Default extension list. The filter below is built from it, and later changes go through
	 * setStrainFileExtensions.
	 */
	protected String[] strainFileExtensions = { "csv" };
	protected boolean isPercentage;
	protected String fieldSeparator;
	protected String massColumn;
	protected String intensityColumn;
	protected String filteringColumn;
	protected float filteringValue;
	/**
	 * Shared by every sample directory's file listing. It is only updated through
	 * setFileExtensions and is never replaced.
	 */
	protected final ExtensionsFilter extensionsFilter = new ExtensionsFilter(
			strainFileExtensions);

	@Port(name = "Identifier", description = "Classified data id.", direction = Direction.INPUT, order = 1, allowNull = false, defaultValue="Classified Data")
	public void setId(String id) {
		this.id = id;
	}

	@Port(name = "Class", description = "Class name.", direction = Direction.INPUT, order = 2, allowNull = false)
	public void setClassName(String className) {
		this.className = className;
	}

	@Port(name = "Peak Intensity", description = "Peaks with an intensity lower than this percentage will be excluded.", direction = Direction.INPUT, order = 3, allowNull = false, defaultValue="0.0")
	public void setPeakIntensity(float noiseLevel) {
		this.noiseLevel = noiseLevel;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Field Separator", description = "Field delimiter character or string.", defaultValue = ",", order = 4)
	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}

	@Port(name = "Mass Column", description = "Column used as mass column.", direction = Direction.INPUT, order = 5, allowNull = false, defaultValue="m/z")
	public void setMassColumn(String massColumn) {
		this.massColumn = massColumn;
	}

	@Port(name = "Intensity Column", description = "Column used as intensity column.", direction = Direction.INPUT, order = 6, allowNull = false, defaultValue="Rel. Intens.")
	public void setIntensityColumn(String intensityColumn) {
		this.intensityColumn = intensityColumn;
	}

	@Port(name = "Filtering Column", description = "Column used as filter.", direction = Direction.INPUT, order = 7, allowNull = false, defaultValue="SN")
	public void setFilteringColumn(String filteringColumn) {
		this.filteringColumn = filteringColumn;
	}

	@Port(name = "Filtering Value", description = "Minimum value of the filtering column.", direction = Direction.INPUT, order = 8, allowNull = false, defaultValue="0.0")
	public void setFilteringValue(float filteringValue) {
		this.filteringValue = filteringValue;
	}

	@Port(name = "Spectra File Extensions", description = "Valid extensions of the files containing the spectra data. (Use comma to separate extensions)", direction = Direction.INPUT, order = 9, allowNull = false, defaultValue="csv")
	public void setStrainFileExtensions(String fileExtensions) {
		// Whitespace is removed before splitting, so " csv, txt " becomes "csv,txt" and then the
		// two extensions csv and txt.
		fileExtensions = fileExtensions.replaceAll("\\s", "");
		strainFileExtensions = fileExtensions.split(",");
		extensionsFilter.setFileExtensions(strainFileExtensions);
	}

	@Port(name = "Data Directory", description = "Directory that contains the strains data.", direction = Direction.INPUT, order = 10, allowNull = false)
	public void setDataDirectory(File dataDirectory) {
		this.dataDirectory = dataDirectory;
	}

	@Port(name = "Is percentage?", description = "Data is in percentage or decimal.", direction = Direction.INPUT, order = 11, allowNull = false)
	public void setPercentage(boolean isPercentage) {
		this.isPercentage = isPercentage;
	}

	@Port(direction = Direction.OUTPUT, order = 1000)
	public UnlabeledData load() throws PAException {
		// Fails at once when the root is not a directory or is unreadable, before any loader is
		// configured.
		if (!dataDirectory.isDirectory() || !dataDirectory.canRead()) {
			throw new IllegalArgumentException("Invalid data directory");
		}
		List<ExperimentalData> data = new ArrayList<ExperimentalData>();
		// One loader is configured once and reused for every sample directory; only its id changes
		// per iteration.
		LoadAndFilterExperimentalData loadStrain = new LoadAndFilterExperimentalData();
		loadStrain.setFieldSeparator(fieldSeparator);
		loadStrain.setFilteringColumn(filteringColumn);
		loadStrain.setFilteringValue(filteringValue);
		loadStrain.setIntensityColumn(intensityColumn);
		loadStrain.setMassColumn(massColumn);
		loadStrain.setPeakIntensity(noiseLevel);

		File[] listFiles = dataDirectory.listFiles(DIRECTORY_FILTER);
		// Sorting by pathname fixes the sample order, and below the file order too, so repeated
		// loads of the same folder yield the same sequence.
		Arrays.sort(listFiles);

		for (File directory : listFiles) {
			File[] spectraFiles = directory.listFiles(extensionsFilter);
			Arrays.sort(spectraFiles);
			loadStrain.setId(directory.getName());
			ExperimentalData strainData = loadStrain
					.loadExperimentalData(spectraFiles);
			// Percentage input is turned into a fraction in place, so an intensity of 45 becomes
			// 0.45.
			if (isPercentage) {
				for (SpectrumData sData : (SpectrumData[]) strainData.data) {
					for (IPeak peak : sData) {
						peak.setIntensity(peak.getIntensity() / 100f);
					}
				}
			}
			// Directories that yield no spectra are dropped silently. Load fails below only if
			// every one of them is empty.
			if (strainData.size() > 0) {
				data.add(strainData);
			}
		}

		if (data.isEmpty()) {
			throw new PAException("No spectra found");
		}

		return new UnlabeledData(id, data);
	}
}
