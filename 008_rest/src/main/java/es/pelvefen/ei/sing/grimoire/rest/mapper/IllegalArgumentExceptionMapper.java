/*
 * Turns an IllegalArgumentException that escapes a resource method into a 400 Bad Request whose
 * plain-text body is the exception's message; a null message leaves the response without an
 * entity.
 */
package es.pelvefen.ei.sing.grimoire.rest.mapper;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class IllegalArgumentExceptionMapper implements ExceptionMapper<IllegalArgumentException> {

	@Override
	public Response toResponse(IllegalArgumentException e) {
		return Response.status(Status.BAD_REQUEST)
					   .type(MediaType.TEXT_PLAIN)
					   .entity(e.getMessage())
					   .build();
	}

}
