package es.pelvefen.ei.sing.peptideanalysis.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A simple file filter implementation intended to be instantiated with the
 * extensions of the filetypes to accept.
 * <p>
 * A file name is accepted if it ends with any of the supplied extensions,
 * ignoring case. If no extensions are supplied, every file is accepted.
 * 
 */
public final class ExtensionsFilter implements FilenameFilter {

	/**
	 * The extensions to accept (Files with names with those extensions will be
	 * accepted.)
	 */
	private String[] fileExtensions;

	/**
	 * Creates a new <code>ExtensionsFilter</code> instance.
	 */
	public ExtensionsFilter(String... fileExtensions) {
		this.fileExtensions = fileExtensions;
	}

	/**
	 * @return the fileExtensions
	 */
	public String[] getFileExtensions() {
		return this.fileExtensions;
	}

	/**
	 * @param fileExtensions
	 *            the fileExtensions to set
	 */
	public void setFileExtensions(String[] fileExtensions) {
		this.fileExtensions = fileExtensions;
	}

	@Override
	public boolean accept(File dir, String name) {

		// No filter -> every filetype is accepted
		if (this.fileExtensions == null || this.fileExtensions.length == 0) {
			return true;
		}

		final int filenameLength = name.length();

		// Extensions longer than the name are skipped; a null entry throws NullPointerException.
		for (String extension : this.fileExtensions) {
			final int extensionLength = extension.length();

			// A name equal to a whole extension (ignoring case) also matches.
			if (extensionLength == filenameLength) {
				if (name.equalsIgnoreCase(extension))
					return true;
			} else if (extensionLength <= filenameLength) {
				// Compares the tail of the name, e.g. "DATA.CSV" against ".csv" matches. An
				// extension given without a dot, such as "csv", also matches "mycsv".
				final String fileExtension = name
						.substring(filenameLength - extensionLength);
				if (fileExtension.equalsIgnoreCase(extension)) {
					return true;
				}
			}
		}

		return false;
	}
}
