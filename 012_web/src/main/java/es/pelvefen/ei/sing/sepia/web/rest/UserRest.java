/*
 * Serves the notifications of the user named in the URL path as JSON, but only to a caller whose
 * authenticated principal name equals that login. The user is looked up through UserEJB and passed
 * to SepiaRulesEJB.
 */
package es.pelvefen.ei.sing.sepia.web.rest;

import es.pelvefen.ei.sing.sepia.domain.User;
import es.pelvefen.ei.sing.sepia.service.SepiaRulesEJB;
import es.pelvefen.ei.sing.sepia.service.UserEJB;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

@Path("/user/{userlogin}/notifications")
@Produces(MediaType.APPLICATION_JSON)
public class UserRest {

    @Inject
    private SepiaRulesEJB sepiaRulesEJB;

    @Inject
    private UserEJB userEjb;

    @Context
    private SecurityContext securityContext;

    @GET
    public Response getNotifications(@PathParam("userlogin") String userLogin) {
        // Anonymous callers and callers asking for another login both get an empty 403. The null
        // check comes first so getName is never called on a missing principal.
        if (securityContext.getUserPrincipal() == null
                || !securityContext.getUserPrincipal().getName().equals(userLogin)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }
        User currentLoggedUser = userEjb.getUser(userLogin);

        return Response.ok(sepiaRulesEJB.getNotifications(currentLoggedUser)).build();
    }
}
