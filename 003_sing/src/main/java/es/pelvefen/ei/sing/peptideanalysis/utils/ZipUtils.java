package es.pelvefen.ei.sing.peptideanalysis.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip archive helpers.
 */
public final class ZipUtils {

	private ZipUtils() {
	}

	/**
	 * Writes the directory's files, subdirectories included, into the zip file. Entry names are
	 * relative to the directory's parent, so the archive holds the directory itself.
	 */
	public static void zipDirectory(File directory, File zipFile) throws IOException {
		// The stream is closed even when adding a file fails. Closing also finishes the archive.
		final ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			// For /tmp/run holding x.csv, the entries are "run/" and "run/x.csv".
			addToZip(zos, directory, directory.getName());
		} finally {
			zos.close();
		}
	}

	private static void addToZip(ZipOutputStream zos, File file, String entryName) throws IOException {
		if (file.isDirectory()) {
			// Each directory gets its own entry ending in "/", so empty directories are kept in
			// the archive.
			zos.putNextEntry(new ZipEntry(entryName + "/"));
			zos.closeEntry();

			// listFiles returns null when the directory cannot be listed. Such a directory is kept
			// as an empty entry.
			final File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					addToZip(zos, child, entryName + "/" + child.getName());
				}
			}
		} else {
			zos.putNextEntry(new ZipEntry(entryName));
			final InputStream is = new FileInputStream(file);
			try {
				final byte[] buffer = new byte[8192];
				int read;
				while ((read = is.read(buffer)) != -1) {
					zos.write(buffer, 0, read);
				}
			} finally {
				is.close();
			}
			zos.closeEntry();
		}
	}
}
