/*
 * Loads a set of labeled aligned peak lists, one per label directory, into a single
 * LabeledAlignedPeakListSet. For each chosen directory, load configures a shared
 * LoadLabeledAlignedPeakList with the directory name as both id and class, runs it and reports
 * progress. Failures are collected rather than stopping the loop. Any failure makes the whole load
 * throw after all directories have been tried.
 */
package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.peptideanalysis.utils.ExtensionsFilter;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakListSet;
import es.pelvefen.ei.sing.rawms.util.FiniteProgressBean;
import es.pelvefen.ei.sing.rawms.util.ProgressBean;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedList;
import java.util.List;

@Operation(
	name = "Load Labeled Aligned Peak List",
	description = "Loads several labels in several Labeled Matched Peak List contained in one Labeled Matched Peak List Set. Label data must be in separated directories."
)
public class LoadBatchAlignedPeakList {

	public static final FileFilter DIRECTORY_FILTER = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			if (pathname.isDirectory() && pathname.canRead()) {
				return true;
			} else {
				return false;
			}
		}
	};
	/**
	 * One inner loader is reused for every directory, and each iteration resets all of its inputs
	 * before calling it.
	 */
	private LoadLabeledAlignedPeakList load = new LoadLabeledAlignedPeakList();
	protected String id;
	protected File[] dataDirectories;
	protected String[] strainFileExtensions = { "csv" };
	private float peakIntensity;
	protected final ExtensionsFilter extensionsFilter = new ExtensionsFilter(
			strainFileExtensions);
	private boolean isPercentage;

	@Port(name = "Peak Intensity", description = "Peaks with an intensity lower than this percentage will be excluded.", direction = Direction.INPUT, order = 1, allowNull = false, defaultValue = "0.0")
	public void setPeakIntensity(float noiseLevel) {
		this.peakIntensity = noiseLevel;
	}

	@Port(name = "Data Directories", description = "<html>Directories that contains the data.<br/>Add one folder per label in your experiment.<br/>At the same time, each label folder, must contain one folder per sample.<br/>Finally, the sample folders contain the peak list files (in CSV format).</html>", direction = Direction.INPUT, order = 2, allowNull = false)
	public void setDataDirectory(File[] dataDirectories) {
		this.dataDirectories = dataDirectories;
	}

	@Port(name = "Is percentage?", description = "Data is in percentage or decimal.", direction = Direction.INPUT, order = 6, allowNull = false)
	public void setPercentage(boolean isPercentage) {
		this.isPercentage = isPercentage;
	}

	@Port(direction = Direction.OUTPUT, order = 1000)
	public LabeledAlignedPeakListSet load() {
		List<File> invalidDirectories = new LinkedList<File>();
		List<LabeledAlignedPeakList> alignedDataset = new LinkedList<LabeledAlignedPeakList>();
		// Total steps equal the number of directories, and a failing directory does not advance
		// the finished count.
		this.progress.handler.totalSteps(this.dataDirectories.length);
		for (File dataDirectory : this.dataDirectories) {
			try {
				if (!dataDirectory.isDirectory() && !dataDirectory.canRead()) {
					throw new IllegalArgumentException(
							"Invalid data directory");
				}
				this.progress.handler.currentTask(taskName(dataDirectory));
				this.load.setClassName(dataDirectory.getName());
				this.load.setPeakIntensity(this.peakIntensity);
				this.load.setId(dataDirectory.getName());
				this.load.setDataDirectory(dataDirectory);
				this.load.setPercentage(isPercentage);
				LabeledAlignedPeakList crData = this.load.load();
				alignedDataset.add(crData);
				this.progress.handler.finishedSteps(this.progress.handler
						.getCurrentStep() + 1);
			} catch (Exception e) {
				invalidDirectories.add(dataDirectory);
			}
		}
		// Progress is marked finished before the failure check, so it completes even when the load
		// then throws.
		this.progress.handler.finished();
		// Any failure discards every loaded list. For example, failures in /data/a and /data/b
		// give the message "Invalid data directories: /data/a, /data/b".
		if (!invalidDirectories.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			sb.append("Invalid data directories: ");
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
		// The set's name is fixed, while each list's id comes from its folder name.
		return new LabeledAlignedPeakListSet("Aligned Data Set",
				alignedDataset);
	}

	private String taskName(File dataDirectory) {
		StringBuilder sb = new StringBuilder();
		sb.append("Loading directory \"");
		sb.append(dataDirectory.getName());
		sb.append("\"");
		return sb.toString();
	}

	/**
	 * Returns the bean that load updates with task names and step counts.
	 */
	@Progress
	public ProgressBean getProgress() {
		return this.progress;
	}

	/**
	 * Initialized at construction, before load can use it, even though it is declared last.
	 */
	protected ProgressBean progress = new FiniteProgressBean();
}
