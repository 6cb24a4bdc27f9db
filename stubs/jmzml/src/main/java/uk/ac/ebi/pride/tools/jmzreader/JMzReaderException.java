/*
 * Stand-in for jmzReader's JMzReaderException (uk.ac.ebi.pride.tools.jmzreader), which no registry
 * here serves: thrown when a file or one of its spectra can not be read.
 */
package uk.ac.ebi.pride.tools.jmzreader;

public class JMzReaderException extends Exception {

	private static final long serialVersionUID = 1L;

	public JMzReaderException(String message) {
		super(message);
	}

	public JMzReaderException(String message, Throwable cause) {
		super(message, cause);
	}
}
