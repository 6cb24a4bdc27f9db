package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.rawms.datatypes.ClassifiedRawData;
import es.pelvefen.ei.sing.rawms.util.FiniteProgressBean;
import es.pelvefen.ei.sing.rawms.util.ProgressBean;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Each given directory is loaded as one class. Its name becomes both the class name and the
 * clipboard id, so two directories with the same name share one id.
 */
@Operation(name = "Load Classified Raw Data Directory", description = "Loads several classes in several classified (raw) data. Classes data must be in separated directories.")
public class LoadBatchClassifiedRawData {

	protected String id;
	protected File[] dataDirectories;
	/**
	 * One loader is reused for every directory. Only the extensions are forwarded up front; class
	 * name, id and directory are reset for each directory.
	 */
	protected LoadClassifiedRawData load = new LoadClassifiedRawData();

	@Port(name = "Spectra File Extensions", description = "Valid extensions of the files containing the spectra data. (Use comma to separate extensions)", order = 4, defaultValue = "mzML, mzXML", direction = Direction.INPUT, allowNull = false)
	public void setStrainFileExtensions(final String fileExtensions) {
		this.load.setStrainFileExtensions(fileExtensions);
	}

	@Port(name = "Raw Data Directory", description = "Directory that contains the data.", order = 5, direction = Direction.INPUT, allowNull = false)
	public void setDataDirectory(final File[] dataDirectories) {
		this.dataDirectories = dataDirectories;
	}

	@Port(order = 1000, direction = Direction.OUTPUT)
	public void load() {
		final List<File> invalidDirectories = new LinkedList<>();

		// Progress counts one step per directory passed in, including ones that later turn out
		// invalid.
		this.progress.handler.totalSteps(this.dataDirectories.length);

		for (final File dataDirectory : this.dataDirectories) {
			try {
				if (dataDirectory.isDirectory() && dataDirectory.canRead()) {
					this.progress.handler
							.currentTask("Loading directory \"" + dataDirectory.getName() + "\"");
					this.load.setClassName(dataDirectory.getName());
					this.load.setId(dataDirectory.getName());
					this.load.setDataDirectory(dataDirectory);
					final ClassifiedRawData crData = this.load.load();
					Core.getInstance().getClipboard().putItem(crData, crData.getId());
					this.progress.handler.finishedSteps(this.progress.handler.getCurrentStep() + 1);
				} else {
					throw new IllegalArgumentException("Invalid data directory");
				}
			} catch (final Exception e) {
				invalidDirectories.add(dataDirectory);
			}
		}
		// Progress is closed before the summary exception, so it ends even when some directories
		// failed.
		this.progress.handler.finished();
		if (!invalidDirectories.isEmpty()) {
			// Lists every failed directory by absolute path, e.g. "Invalid data directories: /a,
			// /b".
			final StringBuilder sb = new StringBuilder("Invalid data directories: ");
			boolean first = true;
			for (final File invalidDirectory : invalidDirectories) {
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


	@Progress
	public ProgressBean getProgress() {
		return this.progress;
	}

	protected ProgressBean progress = new FiniteProgressBean();
}
