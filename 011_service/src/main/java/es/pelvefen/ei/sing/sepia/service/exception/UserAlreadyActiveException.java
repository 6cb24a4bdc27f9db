/*
 * Unchecked exception type built on JPA's NoResultException, so any handler for NoResultException
 * also catches it.
 */
package es.pelvefen.ei.sing.sepia.service.exception;

import javax.persistence.NoResultException;

public class UserAlreadyActiveException extends NoResultException {
	private static final long serialVersionUID = 1L;

	public UserAlreadyActiveException() {
		super();
	}

	public UserAlreadyActiveException(String message) {
		super(message);
	}

}
