package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.rawms.datatypes.ClassifiedPreprocessedData;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads several classes of preprocessed data, one directory per class (named as the class, holding
 * one directory per strain), and puts each on the clipboard as ClassifiedPreprocessedData.
 */
public class LoadBatchClassifiedData {

	/**
	 * Only readable directories pass. Plain files and unreadable directories are reported as
	 * invalid by load.
	 */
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

	protected File[] dataDirectories;
	/**
	 * One loader serves every directory. Intensity, percentage and extensions set here apply to
	 * all classes, while class name and id are reset for each directory.
	 */
	protected LoadClassifiedPreprocessedData load = new LoadClassifiedPreprocessedData();

	public void setDataDirectory(File[] dataDirectories) {
		this.dataDirectories = dataDirectories;
	}

	public void setPeakIntensity(float peakIntensity) {
		this.load.setPeakIntensity(peakIntensity);
	}

	public void setPercentage(boolean isPercentage) {
		this.load.setPercentage(isPercentage);
	}

	public void setStrainFileExtensions(String fileExtensions) {
		this.load.setStrainFileExtensions(fileExtensions);
	}

	/**
	 * Every readable directory is loaded even when another fails; the failed ones are then named
	 * in the PAException thrown.
	 */
	public void load() throws PAException {
		final List<File> invalidDirectories = new LinkedList<File>();

		// dataDirectories must have been set; null throws here.
		for (File dataDirectory : this.dataDirectories) {
			try {
				if (DIRECTORY_FILTER.accept(dataDirectory)) {
					// The directory name is used as both the class and the clipboard id.
					this.load.setClassName(dataDirectory.getName());
					this.load.setId(dataDirectory.getName());
					this.load.setDataDirectory(dataDirectory);
					final ClassifiedPreprocessedData data = this.load.load();
					// Each class goes on the clipboard as soon as it is loaded, so it stays there
					// even if a later directory fails.
					Core.getInstance().getClipboard().putItem(data, data.getId());
				} else {
					invalidDirectories.add(dataDirectory);
				}
			} catch (PAException e) {
				// Only PAException is collected; any other exception ends the loop.
				invalidDirectories.add(dataDirectory);
			}
		}

		if (!invalidDirectories.isEmpty()) {
			final StringBuilder sb = new StringBuilder("Invalid data directories: ");
			boolean first = true;
			for (File invalidDirectory : invalidDirectories) {
				if (!first) {
					sb.append(", ");
				} else {
					first = false;
				}
				sb.append(invalidDirectory.getAbsolutePath());
			}
			// The absolute paths, comma separated, in the order the directories were given.
			throw new PAException(sb.toString());
		}
	}
}
