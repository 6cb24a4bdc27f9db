/*
 * Stand-in for jmzReader's MzXMLParsingException (uk.ac.ebi.pride.tools.mzxml_parser), which no
 * registry here serves: thrown when an mzXML file can not be parsed.
 */
package uk.ac.ebi.pride.tools.mzxml_parser;

public class MzXMLParsingException extends Exception {

	private static final long serialVersionUID = 1L;

	public MzXMLParsingException(String message) {
		super(message);
	}

	public MzXMLParsingException(String message, Throwable cause) {
		super(message, cause);
	}
}
