package es.pelvefen.ei.sing.aibench.documentor.generators;

import java.io.File;

/**
 * The set of HTML pages written by {@link HTMLMultifileGenerator}; the index
 * is the page to open first.
 */
public class HTMLMultifileDocument {
	private File index;

	/**
	 * @param index
	 *            the entry page of the set
	 */
	public void setIndex(File index) {
		// Stored as given; the file is not checked to exist.
		this.index = index;
	}
}
