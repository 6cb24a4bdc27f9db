package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.ClassifiedExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.utils.ExtensionsFilter;
import es.pelvefen.ei.sing.rawms.datatypes.ClassifiedRawData;
import es.pelvefen.ei.sing.rawms.rawdata.LoadClassifiedStrainRAWData;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.ac.ebi.pride.tools.jmzreader.JMzReaderException;
import uk.ac.ebi.pride.tools.mzxml_parser.MzXMLParsingException;

@Operation(name = "Load Classified Raw Data", description = "Loads several strains (raw) data of the same class. Strains data must be in separated directories.")
public class LoadClassifiedRawData {

	/**
	 * Only readable subdirectories count as strains. Plain files in the data directory are
	 * ignored.
	 */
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

	public static final String EXTENSION_mzML = "mzML";
	public static final String EXTENSION_mzXML = "mzXML";

	/**
	 * Comma-joined as "mzML,mzXML", the same list as the field default below. The port default and
	 * an untouched loader therefore accept the same files.
	 */
	public static final String DEFAULT_EXTENSIONS = EXTENSION_mzML + "," + EXTENSION_mzXML;

	protected String id;
	protected String className;
	protected File dataDirectory;
	protected String[] strainFileExtensions = { EXTENSION_mzML, EXTENSION_mzXML };

	/**
	 * Must stay declared after strainFileExtensions, because field initializers run in textual
	 * order. The setter updates this final filter in place rather than replacing it.
	 */
	protected final ExtensionsFilter extensionsFilter = new ExtensionsFilter(this.strainFileExtensions);

	public LoadClassifiedRawData() {}

	@Port(name = "Identifier", description = "Classified data id.", order = 1, defaultValue = "Classified Raw Data", direction = Direction.INPUT, allowNull = false)
	public void setId(final String id) {
		this.id = id;
	}

	@Port(name = "Class", description = "Class name.", order = 2, direction = Direction.INPUT, allowNull = false)
	public void setClassName(final String className) {
		this.className = className;
	}

	@Port(name = "Spectra File Extensions", description = "Valid extensions of the files containing the spectra data. (Use comma to separate extensions)", order = 4, defaultValue = LoadClassifiedRawData.DEFAULT_EXTENSIONS, direction = Direction.INPUT, allowNull = false)
	public void setStrainFileExtensions(String fileExtensions) {
		// Whitespace is removed before splitting, so "mzML, mzXML" gives ["mzML", "mzXML"]. A
		// trailing comma adds no empty entry, since split drops trailing empty strings.
		fileExtensions = fileExtensions.replaceAll("\\s", "");
		this.strainFileExtensions = fileExtensions.split(",");
		this.extensionsFilter.setFileExtensions(this.strainFileExtensions);
	}

	@Port(name = "Raw Data Directory", description = "Directory that contains the strains data.", order = 5, direction = Direction.INPUT, allowNull = false)
	public void setDataDirectory(final File dataDirectory) {
		this.dataDirectory = dataDirectory;
	}

	@Port(order = 1000, direction = Direction.OUTPUT)
	public ClassifiedRawData load() throws PAException, MzXMLParsingException, JMzReaderException {

		if (!this.dataDirectory.isDirectory() || !this.dataDirectory.canRead()) {
			throw new IllegalArgumentException("Invalid data directory");
		}

		final List<ClassifiedExperimentalData> data = new ArrayList<>();

		// Strains
		final LoadClassifiedStrainRAWData loadStrain = new LoadClassifiedStrainRAWData();
		loadStrain.setClassName(this.className);
		// Sorted by path so strains load in a stable order. listFiles gives no ordering guarantee.
		File[] listFiles = this.dataDirectory.listFiles(LoadClassifiedRawData.DIRECTORY_FILTER);
		Arrays.sort(listFiles);

		for (final File directory : listFiles) {
			final File[] spectraFiles = directory.listFiles(this.extensionsFilter);

			Arrays.sort(spectraFiles);

			loadStrain.setId(directory.getName());
			final ClassifiedExperimentalData strainData = loadStrain.loadExperimentalData(spectraFiles);

			// Strain directories without matching spectra are left out. If none remain, the load
			// fails with "No spectra found".
			if (strainData.size() > 0) {
				data.add(strainData);
			}
		}

		if (data.isEmpty()) {
			throw new PAException("No spectra found");
		}

		return new ClassifiedRawData(this.id, this.className, data);
	}
}
