/*
 * Turns a SecurityException that escapes a resource method into a 401 Unauthorized plain-text
 * response carrying the exception's message, unlike the fixed text of the EJB access mapper.
 */
package es.pelvefen.ei.sing.grimoire.rest.mapper;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class SecurityExceptionMapper implements ExceptionMapper<SecurityException> {

	@Override
	public Response toResponse(SecurityException se) {
		return Response.status(Status.UNAUTHORIZED)
					   .type(MediaType.TEXT_PLAIN)
					   .entity(se.getMessage())
					   .build();
	}

}
