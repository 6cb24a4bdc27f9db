package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.utils.ExtensionsFilter;
import es.pelvefen.ei.sing.rawms.datatypes.UnclassifiedRawData;
import es.pelvefen.ei.sing.rawms.operations.load.LoadExperimentalRawData;
import es.pelvefen.ei.sing.rawms.util.FiniteProgressBean;
import es.pelvefen.ei.sing.rawms.util.ProgressBean;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.ac.ebi.pride.tools.jmzreader.JMzReaderException;
import uk.ac.ebi.pride.tools.mzxml_parser.MzXMLParsingException;

/**
 * Like the classified raw loader but without a class name, and with progress reported per strain
 * directory.
 */
@Operation(name = "Load Unclassified Raw Data", description = "Loads several strains (raw) data. Strains data must be in separated directories.")
public class LoadUnclassifiedRawData {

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

	protected String id;
	protected File dataDirectory;
	protected String[] strainFileExtensions = { EXTENSION_mzML, EXTENSION_mzXML };

	protected final ExtensionsFilter extensionsFilter = new ExtensionsFilter(this.strainFileExtensions);

	public LoadUnclassifiedRawData() {}

	@Port(name = "Identifier", description = "Unclassified data id.", order = 1, defaultValue = "Unclassified Raw Data", direction = Direction.INPUT, allowNull = false)
	public void setId(final String id) {
		this.id = id;
	}

	/**
	 * The default comes from LoadClassifiedRawData and lists the same mzML and mzXML extensions as
	 * this class's field default.
	 */
	@Port(name = "Spectra File Extensions", description = "Valid extensions of the files containing the spectra data. (Use comma to separate extensions)", order = 4, defaultValue = LoadClassifiedRawData.DEFAULT_EXTENSIONS, direction = Direction.INPUT, allowNull = false)
	public void setStrainFileExtensions(String fileExtensions) {
		fileExtensions = fileExtensions.replaceAll("\\s", "");
		// Whitespace is dropped before splitting, so "mzML, mzXML" gives ["mzML", "mzXML"].
		this.strainFileExtensions = fileExtensions.split(",");
		this.extensionsFilter.setFileExtensions(this.strainFileExtensions);
	}

	@Port(name = "Raw Data Directory", description = "Directory that contains the strains data.", order = 5, direction = Direction.INPUT, allowNull = false)
	public void setDataDirectory(final File dataDirectory) {
		this.dataDirectory = dataDirectory;
	}

	@Port(order = 1000, direction = Direction.OUTPUT)
	public UnclassifiedRawData load() throws PAException, MzXMLParsingException, JMzReaderException {

		if (!this.dataDirectory.isDirectory() || !this.dataDirectory.canRead()) {
			throw new IllegalArgumentException("Invalid data directory");
		}

		final List<ExperimentalData> data = new ArrayList<>();

		// Strains
		final LoadExperimentalRawData loadStrain = new LoadExperimentalRawData();

		File[] listFiles = this.dataDirectory.listFiles(LoadUnclassifiedRawData.DIRECTORY_FILTER);
		// Sorted by path so strains load in a stable order, whatever order listFiles returns.
		Arrays.sort(listFiles);
		// One progress step per readable strain directory.
		this.progress.handler.totalSteps(listFiles.length);

		for (final File directory : listFiles) {
			this.progress.handler.currentTask("Loading directory \"" + directory.getName() + "\"");
			final File[] spectraFiles = directory.listFiles(this.extensionsFilter);

			Arrays.sort(spectraFiles);

			loadStrain.setId(directory.getName());
			final ExperimentalData strainData = loadStrain.loadExperimentalData(spectraFiles);

			if (strainData.size() > 0) {
				data.add(strainData);
			}
			// The step advances for every directory, including those skipped for having no
			// spectra, so the count reaches the total.
			this.progress.handler.finishedSteps(this.progress.handler.getCurrentStep() + 1);
		}

		if (data.isEmpty()) {
			throw new PAException("No spectra found");
		}
		// Reached only when at least one strain has spectra.
		this.progress.handler.finished();
		return new UnclassifiedRawData(this.id, data);
	}


	@Progress
	public ProgressBean getProgress() {
		return this.progress;
	}

	protected ProgressBean progress = new FiniteProgressBean();
}
