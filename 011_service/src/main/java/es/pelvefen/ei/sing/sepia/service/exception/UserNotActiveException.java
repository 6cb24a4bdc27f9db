/*
 * Unchecked subtype of JPA's NoResultException with an optional message, caught by
 * NoResultException handlers too.
 */
package es.pelvefen.ei.sing.sepia.service.exception;

import javax.persistence.NoResultException;

public class UserNotActiveException extends NoResultException {
	private static final long serialVersionUID = 1L;

	public UserNotActiveException() {
		super();
	}

	public UserNotActiveException(String message) {
		super(message);
	}

}
