/*
 * Loads the spectra of one class from a directory tree in which each readable subdirectory holds
 * the files of one strain. The setters store parsing and filtering options. load() copies them
 * into a single LoadAndFilterClassifiedStrainData, reuses that loader for every subdirectory with
 * the subdirectory name as the strain id, and optionally rescales intensities from percentages. It
 * then gathers the non-empty strains into one LabeledData under the given id and class.
 */
package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.utils.ExtensionsFilter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Operation(name = "Load Classified Data", description = "Loads several strains bacteriaData of the same class. Strains data must be in separated directories.")
public class LoadAndFilterClassifiedData {

	/**
	 * Accepts only entries that are both directories and readable, so plain files at the top level
	 * are ignored.
	 */
	private static final FileFilter DIRECTORY_FILTER = new FileFilter() {

		@Override
		public boolean accept(final File pathname) {
			if (pathname.isDirectory() && pathname.canRead())
				return true;

			return false;
		}
	};

	protected String id;
	protected String className;
	protected File dataDirectory;
	/**
	 * Passed to the strain loader as its peak intensity threshold.
	 */
	protected float noiseLevel = 0.0f;
	/**
	 * Must stay declared before extensionsFilter: field initializers run in declaration order, and
	 * the filter is built from this array's initial value.
	 */
	protected String[] strainFileExtensions = { "csv" };
	protected boolean isPercentage;
	protected String fieldSeparator = ",";
	protected String massColumn = "m/z";
	protected String intensityColumn = "Rel. Intens.";
	protected String filteringColumn = "SN";
	protected float filteringValue = 0.0f;

	/**
	 * Built once and then updated in place by setStrainFileExtensions, so the array and the filter
	 * stay in step only through that setter.
	 */
	protected final ExtensionsFilter extensionsFilter = new ExtensionsFilter(
			this.strainFileExtensions);

	@Port(name = "Identifier", description = "Classified data id.", direction = Direction.INPUT, order = 1, allowNull = false, defaultValue = "Classified Data")
	public void setId(final String id) {
		this.id = id;
	}

	@Port(name = "Class", description = "Class name.", direction = Direction.INPUT, order = 2, allowNull = false)
	public void setClassName(final String className) {
		this.className = className;
	}

	@Port(name = "Peak Intensity", description = "Peaks with an intensity lower than this percentage will be excluded.", direction = Direction.INPUT, order = 3, allowNull = false, defaultValue = "0.0")
	public void setPeakIntensity(final float noiseLevel) {
		this.noiseLevel = noiseLevel;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Field Separator", description = "Field delimiter character or string.", defaultValue = ",", order = 4)
	public void setFieldSeparator(final String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}

	@Port(name = "Mass Column", description = "Column used as mass column.", direction = Direction.INPUT, order = 5, allowNull = false, defaultValue = "m/z")
	public void setMassColumn(final String massColumn) {
		this.massColumn = massColumn;
	}

	@Port(name = "Intensity Column", description = "Column used as intensity column.", direction = Direction.INPUT, order = 6, allowNull = false, defaultValue = "Rel. Intens.")
	public void setIntensityColumn(final String intensityColumn) {
		this.intensityColumn = intensityColumn;
	}

	@Port(name = "Filtering Column", description = "Column used as filter.", direction = Direction.INPUT, order = 7, allowNull = false, defaultValue = "SN")
	public void setFilteringColumn(final String filteringColumn) {
		this.filteringColumn = filteringColumn;
	}

	@Port(name = "Filtering Value", description = "Minimum value of the filtering column.", direction = Direction.INPUT, order = 8, allowNull = false, defaultValue = "0.0")
	public void setFilteringValue(final float filteringValue) {
		this.filteringValue = filteringValue;
	}

	@Port(name = "Spectra File Extensions", description = "Valid extensions of the files containing the spectra data. (Use comma to separate extensions)", direction = Direction.INPUT, order = 9, allowNull = false, defaultValue = "csv")
	public void setStrainFileExtensions(String fileExtensions) {
		// Whitespace is stripped before splitting, so " csv, txt " becomes {"csv", "txt"}.
		fileExtensions = fileExtensions.replaceAll("\\s", "");
		this.strainFileExtensions = fileExtensions.split(",");
		this.extensionsFilter.setFileExtensions(this.strainFileExtensions);
	}

	@Port(name = "Data Directory", description = "Directory that contains the strains data.", direction = Direction.INPUT, order = 10, allowNull = false)
	public void setDataDirectory(final File dataDirectory) {
		this.dataDirectory = dataDirectory;
	}

	@Port(name = "Is percentage?", description = "Data is in percentage or decimal.", direction = Direction.INPUT, order = 11, allowNull = false)
	public void setPercentage(final boolean isPercentage) {
		this.isPercentage = isPercentage;
	}

	@Port(direction = Direction.OUTPUT, order = 1000)
	public LabeledData load() throws PAException {
		// The directory is checked here rather than in its setter, so an invalid directory fails
		// only when loading starts.
		if (!(this.dataDirectory.isDirectory() && this.dataDirectory.canRead()))
			throw new IllegalArgumentException("Invalid data directory");

		final List<LabeledExperimentalData> data = new ArrayList<LabeledExperimentalData>();

		// One loader is shared by every strain. All its settings are applied once before the loop,
		// and only its id changes per subdirectory.
		final LoadAndFilterClassifiedStrainData loadStrain = new LoadAndFilterClassifiedStrainData();
		loadStrain.setClassName(this.className);
		loadStrain.setFieldSeparator(this.fieldSeparator);
		loadStrain.setFilteringColumn(this.filteringColumn);
		loadStrain.setFilteringValue(this.filteringValue);
		loadStrain.setIntensityColumn(this.intensityColumn);
		loadStrain.setMassColumn(this.massColumn);
		loadStrain.setPeakIntensity(this.noiseLevel);

		final File[] listFiles = this.dataDirectory.listFiles(DIRECTORY_FILTER);
		// Sorting by path gives strains, and below them spectra, a repeatable order whatever order
		// the file system lists them in.
		Arrays.sort(listFiles);
		for (final File directory : listFiles) {
			final File[] spectraFiles = directory
					.listFiles(this.extensionsFilter);
			Arrays.sort(spectraFiles);

			loadStrain.setId(directory.getName());
			final LabeledExperimentalData strainData = loadStrain
					.loadExperimentalData(spectraFiles);
			// Converts percentages to fractions: an intensity of 45.0 becomes 0.45. The peaks are
			// changed in place after the strain loader has already applied its filters.
			if (this.isPercentage) {
				for (final SpectrumData sData : (SpectrumData[]) strainData.data) {
					for (final IPeak peak : sData) {
						peak.setIntensity(peak.getIntensity() / 100);
					}
				}
			}
			// A subdirectory whose strain data comes back empty is skipped rather than added.
			if (strainData.size() > 0)
				data.add(strainData);
		}

		// Fails instead of returning an empty class when no subdirectory yielded any spectra.
		if (data.isEmpty())
			throw new PAException("No spectra found");

		return new LabeledData(this.id, this.className, data);
	}

}
