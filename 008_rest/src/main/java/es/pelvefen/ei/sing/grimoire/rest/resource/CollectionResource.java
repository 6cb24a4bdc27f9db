/*
 * Serves collection entries under /collection through CollectionService. It offers a paged list
 * that uses the same Sort/Filt query-parameter convention as the card listing, plus POST, PUT and
 * DELETE, each taking a CollectionCardDelta from the request body. Only POST answers with a body:
 * a plain-text message telling whether the card was added or updated.
 */
package es.pelvefen.ei.sing.grimoire.rest.resource;

import static java.util.stream.Collectors.toMap;

import es.pelvefen.ei.sing.grimoire.rest.entity.ListResult;
import es.pelvefen.ei.sing.grimoire.service.CollectionService;
import es.pelvefen.ei.sing.grimoire.service.entity.CollectionCardDelta;
import es.pelvefen.ei.sing.grimoire.service.entity.SingleCollectionCardSummary;

import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.UriInfo;

@Path("/collection")
@Produces(MediaType.APPLICATION_JSON)
public class CollectionResource {

	@Inject
	private CollectionService service;
	
	@GET
	public Response list(@QueryParam("page") @DefaultValue("0") int page,
						 @QueryParam("count") @DefaultValue("0") int count,
						 @Context UriInfo uriInfo) {		
		// Keys ending in Sort or Filt lose that word and keep their first value; for example,
		// ?quantitySort=desc&nameFilt=bolt gives sorting {quantity=desc} and filters {name=bolt}.
		final Map<String, String> sorting = 
			uriInfo.getQueryParameters().entrySet().stream()
				   .filter(e -> e.getKey().endsWith("Sort"))
				   .collect(toMap(e -> e.getKey().replace("Sort", ""), e -> e.getValue().get(0)));
		
		final Map<String, String> filters = 
			uriInfo.getQueryParameters().entrySet().stream()
				   .filter(e -> e.getKey().endsWith("Filt"))
				   .collect(toMap(e -> e.getKey().replace("Filt", ""), e -> e.getValue().get(0)));
		
		
		return Response.ok(new ListResult<>(this.service.list(page, count, filters, sorting), this.service.count(filters))).build();
	}
	
	@POST
	@Produces(MediaType.TEXT_PLAIN)
	public Response add(CollectionCardDelta card) {
		final SingleCollectionCardSummary newCard = this.service.add(card);
		
		// The reply compares the quantity the service returns with the delta's quantity. A delta
		// of 3 that returns 3 gives "Card added", while a total of 5 gives "Card updated". Both
		// cases answer 201 Created.
		return Response.status(Status.CREATED).entity(
				newCard.getStatus().getQuantity() == card.getQuantity() ? "Card added" : "Card updated").build();
	}
	
	@PUT
	public Response modify(CollectionCardDelta card) {
		// Unlike add, modify and delete return 200 with no body.
		this.service.modify(card);
		
		return Response.ok().build();
	}
	
	@DELETE
	public Response delete(CollectionCardDelta card) {
		this.service.delete(card);
		
		return Response.ok().build();
	}
}
