package es.pelvefen.ei.sing.peptideanalysis.tad;

import java.io.PrintWriter;

/**
 * Common interface for all the data types that can be stored to a text file in
 * some way.
 */
public interface Storeable {

	/**
	 * Stores the data to the provided {@link PrintWriter}.
	 */
	public void store(PrintWriter pw, boolean header, boolean formatted,
			String beforeHeader, String afterHeader);

}
