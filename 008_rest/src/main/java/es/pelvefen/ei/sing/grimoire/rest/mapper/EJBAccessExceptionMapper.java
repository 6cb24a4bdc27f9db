/*
 * Turns an EJBAccessException that escapes a resource method into a 401 Unauthorized plain-text
 * response with a fixed message; the exception's own message is not included.
 */
package es.pelvefen.ei.sing.grimoire.rest.mapper;

import javax.ejb.EJBAccessException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class EJBAccessExceptionMapper implements ExceptionMapper<EJBAccessException> {

	@Override
	public Response toResponse(EJBAccessException eae) {
		return Response.status(Status.UNAUTHORIZED)
					   .type(MediaType.TEXT_PLAIN)
					   .entity("You are not allowed to perform the requested action")
					   .build();
	}

}
