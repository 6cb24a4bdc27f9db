/*
 * Lists, counts and edits the calling user's collection entries, always restricted to the login of
 * the injected principal. Public filter and sort keys are translated to JPQL paths through
 * FILTER_MAPPER. Their values are bound as numbered parameters by walking the same map in
 * createWhere and setWhereParameters. Listing and counting both work per printing: a page holds a
 * number of distinct printings, each summarizing all of the user's entries for it.
 */
package es.pelvefen.ei.sing.grimoire.service;

import es.pelvefen.ei.sing.grimoire.domain.entity.CollectionCard;
import es.pelvefen.ei.sing.grimoire.domain.entity.Printing;
import es.pelvefen.ei.sing.grimoire.service.entity.CollectionCardDelta;
import es.pelvefen.ei.sing.grimoire.service.entity.CollectionCardSummary;
import es.pelvefen.ei.sing.grimoire.service.entity.SingleCollectionCardSummary;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.security.PermitAll;
import javax.ejb.Stateless;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

@Stateless
@PermitAll
public class CollectionService {
	/**
	 * Only these four keys have a path, and keys are looked up here rather than written into the
	 * query text.
	 */
	private static final Map<String, String> FILTER_MAPPER = new HashMap<>();

	static {
		FILTER_MAPPER.put("name", "cc.printing.card.name");
		FILTER_MAPPER.put("set", "cc.printing.cardSet.name");
		FILTER_MAPPER.put("version", "cc.printing.variation");
		FILTER_MAPPER.put("rarity", "cc.printing.rarity");
	}

	@PersistenceContext
	private EntityManager em;

	@Inject
	private Principal principal;

	public List<CollectionCardSummary> list(int page, int count, Map<String, String> filters, Map<String, String> sorting) {
		final String where = this.createWhere(filters);

		String orderBy = "";
		if (!sorting.isEmpty()) {
			orderBy = sorting.entrySet().stream()
				.map(entry ->  FILTER_MAPPER.get(entry.getKey()) + " " + checkDirection(entry.getValue()))
				.collect(Collectors.joining(", ", " ORDER BY ", ""));
		}

		TypedQuery<CollectionCard> query;
		if (page > 0 && count > 0) {
			// With paging, a first query picks the page of distinct printings. For example, page 2
			// with count 10 takes printings 11 to 20, so a printing with several entries is never
			// split across pages.
			List<Printing> printings = this.setWhereParameters(em.createQuery(
				"SELECT DISTINCT cc.printing FROM CollectionCard cc " + where + orderBy
			, Printing.class), filters).setFirstResult((page - 1) * count).setMaxResults(count).getResultList();

			// Returning early also avoids running the second query with an empty IN list.
			if (printings.isEmpty()) {
				return Collections.emptyList();
			} else {
				query = this.setWhereParameters(em.createQuery(
					"SELECT cc FROM CollectionCard cc " + where + " AND cc.printing IN :printings"
					+ orderBy
				, CollectionCard.class), filters);

				query.setParameter("printings", printings);
			}
		} else {
			query = this.setWhereParameters(em.createQuery(
				"SELECT cc FROM CollectionCard cc " + where
				+ orderBy
			, CollectionCard.class), filters);
		}

		// LinkedHashMap keeps the groups in the order the query returned them, so the requested
		// sort order survives the grouping.
		return query.getResultList().stream()
			.collect(Collectors.groupingBy(CollectionCard::getPrinting, LinkedHashMap::new, Collectors.toList()))
			.values().stream()
			.map(CollectionCardSummary::new)
			.collect(Collectors.toList());
	}

	private String createWhere(Map<String, String> filters) {
		// Values are passed to the query as parameters
		String where = " WHERE userId = :userId";
		// The user condition always comes first, so filters are appended with AND. For example,
		// {set: "Alpha"} adds " AND cc.printing.cardSet.name LIKE :filter0".
		if (!filters.isEmpty()) {
			final List<String> conditions = new ArrayList<>();
			int index = 0;
			for (Map.Entry<String, String> entry : filters.entrySet()) {
				conditions.add(FILTER_MAPPER.get(entry.getKey()) + " LIKE :filter" + index++);
			}
			where += conditions.stream()
				.collect(Collectors.joining(" AND ", " AND ", ""));
		}
		return where;
	}

	private <T> TypedQuery<T> setWhereParameters(TypedQuery<T> query, Map<String, String> filters) {
		query.setParameter("userId", this.principal.getName());
		int index = 0;
		for (Map.Entry<String, String> entry : filters.entrySet()) {
			query.setParameter("filter" + index++, "%" + entry.getValue() + "%");
		}
		return query;
	}

	private static String checkDirection(String direction) {
		final String trimmed = direction == null ? "" : direction.trim();
		if (trimmed.isEmpty() || trimmed.equalsIgnoreCase("ASC") || trimmed.equalsIgnoreCase("DESC")) {
			return trimmed;
		}
		throw new IllegalArgumentException("Invalid sort direction: " + direction);
	}

	/**
	 * Counts distinct printings rather than entries, matching the unit that list pages over.
	 */
	public long count(Map<String, String> filters) {
		return this.setWhereParameters(
			em.createQuery("SELECT COUNT(DISTINCT cc.printing) FROM CollectionCard cc" + this.createWhere(filters), Long.class), filters
		).getSingleResult();
	}

	public SingleCollectionCardSummary modify(CollectionCardDelta delta) {
		CollectionCard card = delta.toCollectionCard();
		card.setUserId(principal.getName());
		// merge inserts or updates the entry from the delta's values. flush writes it and refresh
		// reloads it, so the summary shows what the database now stores.
		card = this.em.merge(card);
		this.em.flush();
		this.em.refresh(card);

		return new SingleCollectionCardSummary(card);
	}

	public void delete(CollectionCardDelta delta) {
		CollectionCard card = delta.toCollectionCard();
		card.setUserId(principal.getName());

		CollectionCard existingCard;
		// The lookup uses the id of the entry built from the delta after the caller's login is set
		// on it. A missing entry is reported as IllegalArgumentException.
		if ((existingCard = this.em.find(CollectionCard.class, card.getId())) != null) {
			this.em.remove(existingCard);
		} else {
			throw new IllegalArgumentException("Card does not exist");
		}
	}

	public SingleCollectionCardSummary add(CollectionCardDelta delta) {
		CollectionCard card = delta.toCollectionCard();
		card.setUserId(principal.getName());

		CollectionCard existingCard;
		if ((existingCard = this.em.find(CollectionCard.class, card.getId())) == null) {
			this.em.persist(card);
			this.em.flush();
			this.em.refresh(card);
		} else {
			// An existing entry absorbs the delta: 3 held plus 2 added gives 5. The managed
			// entity's change is written when the transaction commits.
			existingCard.setQuantity(existingCard.getQuantity() + card.getQuantity());
			card = existingCard;
		}

		return new SingleCollectionCardSummary(card);
	}
}
