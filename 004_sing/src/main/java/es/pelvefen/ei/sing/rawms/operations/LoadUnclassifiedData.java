package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.utils.ExtensionsFilter;
import es.pelvefen.ei.sing.rawms.datatypes.UnclassifiedData;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Operation(name = "Load Unclassified Data", description = "Loads several strains data. Strains data must be in separated directories.")
public class LoadUnclassifiedData {

	private static final FileFilter DIRECTORY_FILTER = new FileFilter() {
		@Override
		public boolean accept(final File pathname) {
			if (pathname.isDirectory() && pathname.canRead()) {
				return true;
			} else {
				return false;
			}
		}
	};

	public static final String EXTENSION_CSV = "csv";

	protected String id;
	/**
	 * Stays 0 unless set, so by default no peak is excluded.
	 */
	protected float peakIntensity = 0;
	protected File dataDirectory;
	protected String[] strainFileExtensions = { LoadUnclassifiedData.EXTENSION_CSV };
	protected boolean isPercentage = false;

	/**
	 * Must stay declared after strainFileExtensions, because field initializers run in textual
	 * order. The setter updates this final filter in place.
	 */
	protected final ExtensionsFilter extensionsFilter = new ExtensionsFilter(this.strainFileExtensions);

	public LoadUnclassifiedData() {}

	@Port(name = "Identifier", description = "Unclassified data id.", order = 1, defaultValue = "Unclassified Data", direction = Direction.INPUT, allowNull = false)
	public void setId(final String id) {
		this.id = id;
	}

	@Port(name = "Peak Intensity", description = "Peaks with an intensity lower than this percentage will be excluded.", order = 3, defaultValue = "0.0", direction = Direction.INPUT, allowNull = false)
	public void setPeakIntensity(final float noiseLevel) {
		// Clamped to [0, 100], so 150 becomes 100 and -5 becomes 0. NaN fails both comparisons and
		// is stored as is.
		if (noiseLevel > 100) {
			this.peakIntensity = 100;
		} else if (noiseLevel < 0) {
			this.peakIntensity = 0;
		} else {
			this.peakIntensity = noiseLevel;
		}
	}

	@Port(name = "Spectra File Extensions", description = "Valid extensions of the files containing the spectra data. (Use comma to separate extensions)", order = 4, defaultValue = LoadUnclassifiedData.EXTENSION_CSV, direction = Direction.INPUT, allowNull = false)
	public void setStrainFileExtensions(String fileExtensions) {
		// "csv, txt" gives ["csv", "txt"]. A trailing comma adds no empty entry.
		fileExtensions = fileExtensions.replaceAll("\\s", "");
		this.strainFileExtensions = fileExtensions.split(",");
		this.extensionsFilter.setFileExtensions(this.strainFileExtensions);
	}

	@Port(name = "Data Directory", description = "Directory that contains the data samples.", order = 5, direction = Direction.INPUT, allowNull = false)
	public void setDataDirectory(final File dataDirectory) {
		this.dataDirectory = dataDirectory;
	}

	@Port(name = "Is percentage?", description = "Data is in percentage or decimal.", order = 6, direction = Direction.INPUT, allowNull = false)
	public void setPercentage(final boolean isPercentage) {
		this.isPercentage = isPercentage;
	}

	@Port(order = 1000, direction = Direction.OUTPUT)
	public UnclassifiedData load() throws PAException {

		if (!this.dataDirectory.isDirectory() || !this.dataDirectory.canRead()) {
			throw new IllegalArgumentException("Invalid data directory");
		}

		final List<ExperimentalData> data = new ArrayList<>();

		// Strains
		final LoadExperimentalData loadStrain = new LoadExperimentalData();
		// The threshold is set once before any directory is read, so it applies to every strain.
		loadStrain.setNoiseLevel(this.peakIntensity);
		final File[] listFiles = this.dataDirectory.listFiles(LoadUnclassifiedData.DIRECTORY_FILTER);
		// Sorted by path so strains load in a stable order.
		Arrays.sort(listFiles);

		for (final File directory : listFiles) {
			final File[] spectraFiles = directory.listFiles(this.extensionsFilter);

			Arrays.sort(spectraFiles);

			loadStrain.setId(directory.getName());
			final ExperimentalData strainData = loadStrain.loadExperimentalData(spectraFiles);

			// Percentage input is scaled in place to a fraction, so an intensity of 45 becomes
			// 0.45. This is done per strain, before the empty check.
			if (this.isPercentage) {
				for (final SpectrumData sData : (SpectrumData[]) strainData.data) {
					for (final IPeak peak : sData) {
						peak.setIntensity(peak.getIntensity() / 100);
					}
				}
			}

			// Strains without peaks are dropped. If none remain, the load fails with "No spectra
			// found".
			if (strainData.size() > 0) {
				data.add(strainData);
			}
		}

		if (data.isEmpty()) {
			throw new PAException("No spectra found");
		}

		return new UnclassifiedData(this.id, data);
	}
}
