package es.pelvefen.ei.sing.grimoire.rest.resource;

import es.pelvefen.ei.sing.grimoire.service.UserService;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Added to the deployment by GrimoireApplicationIT only: no resource of the application calls
 * UserService, so this one hands it a login. It lies under the collection's path, so its callers
 * sign in as the collection's callers do.
 */
@Path("/collection/users")
@Produces(MediaType.APPLICATION_JSON)
public class UserTestResource {

	/**
	 * Set by CDI when the resource is created; the class has no constructor that takes the
	 * service.
	 */
	@Inject
	private UserService service;
	
	@GET
	@Path("/{login}")
	public Response get(@PathParam("login") String login) {
		// Passes the path segment to the service unchanged and sends back whatever it returns as
		// the JSON body of an OK response.
		return Response.ok(this.service.get(login)).build();
	}
}
