/*
 * Stand-in for jmzML's MzMLUnmarshallerException (uk.ac.ebi.jmzml.xml.io), which no registry here
 * serves: thrown when a spectrum can not be found or read.
 */
package uk.ac.ebi.jmzml.xml.io;

public class MzMLUnmarshallerException extends Exception {

	private static final long serialVersionUID = 1L;

	public MzMLUnmarshallerException(String message) {
		super(message);
	}

	public MzMLUnmarshallerException(String message, Throwable cause) {
		super(message, cause);
	}
}
