/*
 * Checked exception for a malformed DNI, so callers must catch or declare it.
 */
package es.pelvefen.ei.sing.sepia.domain.exceptions;

public class MalFormedDNI extends Exception {

	private static final long serialVersionUID = 1L;
	
	public MalFormedDNI() {
		super();
	}
	
	public MalFormedDNI(String message) {
		super(message);
	}
}
