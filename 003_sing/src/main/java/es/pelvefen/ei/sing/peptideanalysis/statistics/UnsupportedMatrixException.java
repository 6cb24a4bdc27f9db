/*
 * Unchecked exception that the multiTest methods declare for contingency matrices the test cannot
 * handle; it offers the usual message and cause constructors.
 */
package es.pelvefen.ei.sing.peptideanalysis.statistics;

public class UnsupportedMatrixException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UnsupportedMatrixException() {
	}

	public UnsupportedMatrixException(String message) {
		super(message);
	}

	public UnsupportedMatrixException(Throwable cause) {
		super(cause);
	}

	public UnsupportedMatrixException(String message, Throwable cause) {
		super(message, cause);
	}
}
