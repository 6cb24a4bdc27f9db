/*
 * Checked exception for peptide-analysis failures. Each of its four constructors passes the
 * message and cause straight to Exception.
 */
package es.pelvefen.ei.sing.peptideanalysis;

public class PAException extends Exception {
	private static final long serialVersionUID = 1L;

	public PAException() {
		super();
	}

	public PAException(String message, Throwable cause) {
		super(message, cause);
	}

	public PAException(String message) {
		super(message);
	}

	public PAException(Throwable cause) {
		super(cause);
	}
}
