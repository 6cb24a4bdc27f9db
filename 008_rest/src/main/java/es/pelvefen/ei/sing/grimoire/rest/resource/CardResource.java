/*
 * Exposes card endpoints under /cards: a paged, filtered and sorted listing, search by an uploaded
 * image, printing images and lookup of a single card. The listing turns query parameters ending in
 * Sort or Filt into maps and hands them to CardService. Search decodes a Base64 image and passes
 * it to CardRecognitionService. Image requests fall back to a card-back picture that is loaded
 * once, when the class is initialised.
 */
package es.pelvefen.ei.sing.grimoire.rest.resource;

import static java.util.stream.Collectors.toMap;

import es.pelvefen.ei.sing.grimoire.domain.entity.PrintingId;
import es.pelvefen.ei.sing.grimoire.rest.entity.ListResult;
import es.pelvefen.ei.sing.grimoire.service.CardRecognitionService;
import es.pelvefen.ei.sing.grimoire.service.CardService;
import es.pelvefen.ei.sing.grimoire.service.entity.CardRecognitionResult;
import es.pelvefen.ei.sing.grimoire.service.entity.CardSummary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("/cards")
@Produces(MediaType.APPLICATION_JSON)
public class CardResource {

	/**
	 * Read once, at class initialisation, from cardback.jpg in this class's package; null if an
	 * IOException occurs while reading.
	 */
	private static final byte[] DEFAULT_CARD_IMAGE;
	
	static {
		byte[] data = null;
		
		try (final InputStream is = CardResource.class.getResourceAsStream("cardback.jpg"); 
			 final ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			// Copies the stream in 4096-byte chunks until read returns -1 at the end of the
			// stream.
			final byte[] buffer = new byte[4096];
			
			int read;
			while ((read = is.read(buffer)) != -1) {
				baos.write(buffer, 0, read);
			}
			
			data = baos.toByteArray();
		}catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		// Assigned exactly once, after the try, because a static final field must be definitely
		// assigned on both the normal path and the catch path.
		DEFAULT_CARD_IMAGE = data;
	}
	
	@Inject
	private CardService service;
	
	@Inject
	private CardRecognitionService crService;
	
	@GET
	public Response list(@QueryParam("page") @DefaultValue("0") int page,
						 @QueryParam("count") @DefaultValue("0") int count,
						 @Context UriInfo uriInfo) {		
		// Each parameter named <field>Sort becomes an entry mapping field to value; for example,
		// ?nameSort=asc gives {name=asc}. Only the first value of a repeated parameter is kept,
		// and replace removes every occurrence of Sort in the key, not just the suffix.
		final Map<String, String> sorting = 
			uriInfo.getQueryParameters().entrySet().stream()
				   .filter(e -> e.getKey().endsWith("Sort"))
				   .collect(toMap(e -> e.getKey().replace("Sort", ""), e -> e.getValue().get(0)));
		
		// Same rule for the Filt suffix; for example, ?typeFilt=Creature gives {type=Creature}.
		final Map<String, String> filters = 
			uriInfo.getQueryParameters().entrySet().stream()
				   .filter(e -> e.getKey().endsWith("Filt"))
				   .collect(toMap(e -> e.getKey().replace("Filt", ""), e -> e.getValue().get(0)));
		
		// The total comes from count(filters), which ignores paging and sorting, so the client
		// gets one page together with the full number of matches; page and count default to 0 when
		// absent.
		return Response.ok(new ListResult<>(this.service.list(page, count, filters, sorting), this.service.count(filters))).build();
	}
	
	@POST
	public Response search(@FormParam("image") String imageBase64) {
		// Malformed Base64 throws IllegalArgumentException, which IllegalArgumentExceptionMapper
		// answers with a 400.
		final byte[] image = Base64.getDecoder().decode(imageBase64);
		final CardRecognitionResult recognitionResult = this.crService.list(image, 10);
		// Each summary receives this method reference so it can look up the recognition score of a
		// printing by its PrintingId.
		final Function<PrintingId, Double> printingScore = recognitionResult::getPrintingScore;
		final List<CardSummary> cardSummaries = 
			recognitionResult.getCards().stream()
							 .map(c -> new CardSummary(c, printingScore))
							 .collect(Collectors.toList());
		
		return Response.ok(cardSummaries).build();
	}
	
	@GET
	@Path("/printing/{setName}/{cardName}/{version}/image")
	@Produces("image/jpeg")
	public Response getCardImage(@PathParam("setName") String setName,
							     @PathParam("cardName") String cardName,
							     @PathParam("version") String version) {
		final byte[] image = this.service.getPrinting(cardName, setName, version).getImage();
		// A printing with no stored image is answered with the default card back rather than an
		// empty body.
		return Response.ok(image != null ? image : DEFAULT_CARD_IMAGE).build();
	}
	
	@GET
	@Path("/printing/{setName}/{cardName}/image")
	@Produces("image/jpeg")
	public Response getCardImage(@PathParam("setName") String setName,
							     @PathParam("cardName") String cardName) {
		// The path without a version delegates with "" as the version, leaving its meaning to
		// CardService.getPrinting.
		return getCardImage(setName, cardName, "");
	}
	
	@GET
	@Path("/{id}")	
	public Response getCard(@PathParam("id") int cardId) {
		// cardId is bound from the path as an int, so JAX-RS rejects a non-numeric segment before
		// this method runs.
		return Response.ok(this.service.get(cardId)).build();
	}
}
