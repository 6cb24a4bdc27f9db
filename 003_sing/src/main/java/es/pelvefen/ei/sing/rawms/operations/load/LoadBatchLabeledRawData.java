/*
 * Turns each chosen label directory into a LabeledRawData: loadLabel reads its sample
 * subdirectories in name order and loads each one's raw files through one
 * LoadLabeledStrainRawData. load puts each label on the clipboard and counts one progress step per
 * label. Failing directories are collected and reported together in one exception, after the good
 * ones are already on the clipboard.
 */
package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.utils.ExtensionsFilter;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledRawData;
import es.pelvefen.ei.sing.rawms.util.FiniteProgressBean;
import es.pelvefen.ei.sing.rawms.util.ProgressBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Operation for loading labeled raw data: one directory per label, holding one directory per
 * sample with its raw files. Each label is put on the clipboard as a LabeledRawData named as its
 * directory.
 */
@Operation(name = "Load Labeled Raw Data", description = "Loads several labels in several Labeled Raw Data. Label data must be in separated directories.")
public class LoadBatchLabeledRawData {
	/**Extensions of the raw files loaded*/
	protected String[] strainFileExtensions = { LoadUnlabeledRawData.EXTENSION_mzML, LoadUnlabeledRawData.EXTENSION_mzXML, LoadUnlabeledRawData.EXTENSION_CSV };
	/**File filter used by the data loading*/
	protected final ExtensionsFilter extensionsFilter = new ExtensionsFilter(strainFileExtensions);
	protected File[] dataDirectories;

	@Port(name = "Raw Data Directories", description = "<html>Directories that contain the data.<br/>" +
			"Add one folder per label in your experiment.<br/>" +
			"At the same time, each label folder, must contain one folder per sample.<br/>" +
			"Finally, the sample folders contain the raw files.<br/>" +
			"Supported formats for raw files are mzML, mzXML and CSV.</html>",
			direction = Direction.INPUT, order = 1, allowNull = false)
	public void setDataDirectory(File[] dataDirectories) {
		this.dataDirectories = dataDirectories;
	}

	/**
	 * A label directory that can not be read, or holds no spectra, is reported in the
	 * RuntimeException thrown once the others are loaded.
	 */
	@Port(direction = Direction.OUTPUT, order = 1000)
	public void load() {
		final List<File> invalidDirectories = new LinkedList<File>();
		// One step per directory; a failing directory does not advance the count, so with one
		// failure out of four the bar stops at three before finished is called.
		this.progress.handler.totalSteps(this.dataDirectories.length);
		for (File dataDirectory : this.dataDirectories) {
			try {
				// A path the directory filter rejects throws here, so it is reported like a
				// directory whose loading failed.
				if (!LoadBatchAlignedPeakList.DIRECTORY_FILTER.accept(dataDirectory)) {
					throw new IllegalArgumentException("Invalid data directory");
				}
				this.progress.handler.currentTask("Loading directory \"" + dataDirectory.getName() + "\"");
				// loadLabel throws when no sample of the label has spectra, which sends the
				// directory to the invalid list.
				final LabeledRawData data = loadLabel(dataDirectory);
				Core.getInstance().getClipboard().putItem(data, data.getId());
				this.progress.handler.finishedSteps(this.progress.handler.getCurrentStep() + 1);
			} catch (Exception e) {
				invalidDirectories.add(dataDirectory);
			}
		}
		// Finished before the error is thrown, so the progress ends even when some directories
		// failed.
		this.progress.handler.finished();
		if (!invalidDirectories.isEmpty()) {
			// Absolute paths, comma separated, in the order the directories were given.
			StringBuilder sb = new StringBuilder("Invalid data directories: ");
			boolean first = true;
			for (File invalidDirectory : invalidDirectories) {
				if (!first) {
					sb.append(", ");
				} else {
					first = false;
				}
				sb.append(invalidDirectory.getAbsolutePath());
			}
			throw new RuntimeException(sb.toString());
		}
	}

	/**
	 * The samples of one label, in name order; samples without raw files are left out.
	 */
	protected LabeledRawData loadLabel(File labelDirectory) throws Exception {
		final String className = labelDirectory.getName();
		// One loader per label: its class is set once, and only the id changes per sample.
		final LoadLabeledStrainRawData loadStrain = new LoadLabeledStrainRawData();
		loadStrain.setClassName(className);

		final List<LabeledExperimentalData> data = new ArrayList<LabeledExperimentalData>();
		// If the label directory can't be listed, listFiles returns null and the sort below
		// throws, which load reports as an invalid directory.
		final File[] sampleDirectories = labelDirectory.listFiles(LoadBatchAlignedPeakList.DIRECTORY_FILTER);
		// File ordering compares paths as text, so "S10" comes before "S2".
		Arrays.sort(sampleDirectories);
		for (File directory : sampleDirectories) {
			final File[] spectraFiles = directory.listFiles(this.extensionsFilter);
			// Sorted so that "Spectrum 1", "Spectrum 2"... follow the files' path order.
			Arrays.sort(spectraFiles);
			loadStrain.setId(directory.getName());
			final LabeledExperimentalData strainData = loadStrain.loadExperimentalData(spectraFiles);
			// A sample whose loaded data has size 0 is dropped rather than kept as an empty
			// sample.
			if (strainData.size() > 0) {
				data.add(strainData);
			}
		}
		// A label with no usable sample at all is an error, not an empty LabeledRawData.
		if (data.isEmpty()) {
			throw new IllegalArgumentException("No spectra found");
		}
		// The directory name is both id and class, so the clipboard item is named after the label
		// directory.
		return new LabeledRawData(className, className, data);
	}

	@Progress
	public ProgressBean getProgress() {
		return this.progress;
	}

	protected ProgressBean progress = new FiniteProgressBean();
}
