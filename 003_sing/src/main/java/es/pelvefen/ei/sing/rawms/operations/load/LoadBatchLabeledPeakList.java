/*
 * Loads every chosen label directory with one shared LoadLabeledData, reconfigured per directory
 * with the directory name as class and id, while the intensity and percentage set through the
 * ports apply to all of them. Progress counts one step per directory. A failing directory does not
 * stop the loop: it is collected and reported after the others are on the clipboard.
 */
package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.data.LoadLabeledData;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledPeakList;
import es.pelvefen.ei.sing.rawms.util.FiniteProgressBean;
import es.pelvefen.ei.sing.rawms.util.ProgressBean;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Operation for loading labeled peak lists: one directory per label, holding one directory per
 * sample with its peak list files (CSV). Each label is put on the clipboard as a LabeledPeakList
 * named as its directory.
 */
@Operation(name = "Load Labeled Peak List", description = "Loads several labels in several Labeled Peak Lists. Label data must be in separated directories.")
public class LoadBatchLabeledPeakList {
	/**
	 * One loader serves every label: its intensity and percentage settings persist, while class,
	 * id and directory are overwritten before each load.
	 */
	private final LoadLabeledData load = new LoadLabeledData();
	protected File[] dataDirectories;

	@Port(name = "Peak Intensity", description = "Peaks with an intensity lower than this percentage will be excluded.", direction = Direction.INPUT, order = 1, allowNull = false, defaultValue = "0.0")
	public void setPeakIntensity(float peakIntensity) {
		this.load.setPeakIntensity(peakIntensity);
	}

	@Port(name = "Data Directories", description = "<html>Directories that contains the data.<br/>Add one folder per label in your experiment.<br/>At the same time, each label folder, must contain one folder per sample.<br/>Finally, the sample folders contain the peak list files (in CSV format).</html>", direction = Direction.INPUT, order = 2, allowNull = false)
	public void setDataDirectory(File[] dataDirectories) {
		this.dataDirectories = dataDirectories;
	}

	@Port(name = "Is percentage?", description = "Data is in percentage or decimal.", direction = Direction.INPUT, order = 6, allowNull = false)
	public void setPercentage(boolean isPercentage) {
		this.load.setPercentage(isPercentage);
	}

	/**
	 * A label directory that can not be read, or holds no peaks, is reported in the
	 * RuntimeException thrown once the others are loaded.
	 */
	@Port(direction = Direction.OUTPUT, order = 1000)
	public void load() {
		final List<File> invalidDirectories = new LinkedList<File>();
		// One step per directory, so three directories give three steps; a failing directory never
		// advances the count, and the bar can end short of the total.
		this.progress.handler.totalSteps(this.dataDirectories.length);
		for (File dataDirectory : this.dataDirectories) {
			try {
				// A path the directory filter rejects is turned into an exception here, so it goes
				// through the same catch as a failed load.
				if (!LoadBatchAlignedPeakList.DIRECTORY_FILTER.accept(dataDirectory)) {
					throw new IllegalArgumentException("Invalid data directory");
				}
				this.progress.handler.currentTask("Loading directory \"" + dataDirectory.getName() + "\"");
				// Class and id are both the directory name, so a directory "control" becomes a
				// clipboard item named "control".
				this.load.setClassName(dataDirectory.getName());
				this.load.setId(dataDirectory.getName());
				this.load.setDataDirectory(dataDirectory);
				final LabeledData data = this.load.load();
				final LabeledPeakList peakList = new LabeledPeakList(data.getId(), data.getClassName(), data.getExperimentalData());
				Core.getInstance().getClipboard().putItem(peakList, peakList.getId());
				this.progress.handler.finishedSteps(this.progress.handler.getCurrentStep() + 1);
			} catch (Exception e) {
				invalidDirectories.add(dataDirectory);
			}
		}
		// Progress is finished before the error is thrown, so it ends even when some directories
		// failed.
		this.progress.handler.finished();
		if (!invalidDirectories.isEmpty()) {
			// The failed directories are listed by absolute path, comma separated, in the order
			// they were given, for example "Invalid data directories: /data/a, /data/b".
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

	@Progress
	public ProgressBean getProgress() {
		return this.progress;
	}

	/**
	 * Initialised when the operation is created, before any port method runs, although it is
	 * declared last.
	 */
	protected ProgressBean progress = new FiniteProgressBean();
}
