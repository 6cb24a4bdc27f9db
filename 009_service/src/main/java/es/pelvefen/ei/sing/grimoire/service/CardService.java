/*
 * Lists, counts and fetches cards and printings with JPQL built from caller-supplied filter and
 * sort maps. Field names enter the query text only after checkField accepts them, while filter
 * values are always bound as parameters wrapped in % for a contains match. createWhere and
 * setWhereParameters number the parameters by walking the same map, so both must see it unchanged
 * and in the same order.
 */
package es.pelvefen.ei.sing.grimoire.service;

import es.pelvefen.ei.sing.grimoire.domain.entity.Card;
import es.pelvefen.ei.sing.grimoire.domain.entity.Printing;
import es.pelvefen.ei.sing.grimoire.service.entity.CardSummary;
import es.pelvefen.ei.sing.grimoire.service.entity.PrintingSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.security.PermitAll;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

@Stateless
@PermitAll
public class CardService {
	@PersistenceContext
	private EntityManager em;

	public List<CardSummary> list(
		int page, int count, Map<String, String> filters, Map<String, String> sorting
	) {
		final String where = this.createWhere(filters);
		String orderBy = "";
		if (!sorting.isEmpty()) {
			orderBy = sorting.entrySet().stream()
				.map(entry ->  checkField(entry.getKey()) + " " + checkDirection(entry.getValue()))
				.collect(Collectors.joining(", ", " ORDER BY ", ""));
		}

		final TypedQuery<Card> query = this.setWhereParameters(em.createQuery(
			"SELECT c"
			+ " FROM Card c" + where
			+ orderBy
		, Card.class), filters);

		// Pages are 1-based: page 3 with count 20 skips 40 rows and returns up to 20. A zero or
		// negative page or count returns every match.
		if (page > 0 && count > 0) {
			query.setFirstResult((page - 1) * count);
			query.setMaxResults(count);
		}

		return query.getResultList().stream().map(CardSummary::new).collect(Collectors.toList());
	}

	private String createWhere(Map<String, String> filters) {
		String where = "";
		if (!filters.isEmpty()) {
			final List<String> conditions = new ArrayList<>();
			int index = 0;
			for (Map.Entry<String, String> entry : filters.entrySet()) {
				// For filters {name: "bolt"} this yields " WHERE name LIKE :filter0", which
				// setWhereParameters binds to "%bolt%".
				conditions.add(checkField(entry.getKey()) + " LIKE :filter" + index++);
			}
			where = conditions.stream()
				.collect(Collectors.joining(" AND ", " WHERE ", ""));
		}
		return where;
	}

	private <T> TypedQuery<T> setWhereParameters(TypedQuery<T> query, Map<String, String> filters) {
		int index = 0;
		for (Map.Entry<String, String> entry : filters.entrySet()) {
			query.setParameter("filter" + index++, "%" + entry.getValue() + "%");
		}
		return query;
	}

	private static String checkField(String field) {
		// The -1 limit keeps trailing empty parts, so "name." fails as well as ".name". Each
		// dot-separated part must be a Java identifier: "cardSet.name" passes and "name desc" does
		// not.
		for (String part : field.split("\\.", -1)) {
			if (part.isEmpty()
				|| !Character.isJavaIdentifierStart(part.charAt(0))
				|| !part.chars().skip(1).allMatch(Character::isJavaIdentifierPart)
			) {
				throw new IllegalArgumentException("Invalid field: " + field);
			}
		}
		return field;
	}

	private static String checkDirection(String direction) {
		// A null or blank direction becomes "", leaving JPQL's default ascending order.
		final String trimmed = direction == null ? "" : direction.trim();
		if (trimmed.isEmpty() || trimmed.equalsIgnoreCase("ASC") || trimmed.equalsIgnoreCase("DESC")) {
			return trimmed;
		}
		throw new IllegalArgumentException("Invalid sort direction: " + direction);
	}

	public long count(Map<String, String> filters) {
		return this.setWhereParameters(
			em.createQuery("SELECT COUNT(*) FROM Card c" + this.createWhere(filters), Long.class), filters
		).getSingleResult();
	}

	/**
	 * getSingleResult throws NoResultException when no printing matches all three values, and
	 * NonUniqueResultException when several do.
	 */
	public PrintingSummary getPrinting(String cardName, String setName, String version) {
		return new PrintingSummary(
			em.createQuery(
				"SELECT p FROM Printing p"
				+ " WHERE p.card.name = :cardName"
				+ " AND p.cardSet.name = :setName"
				+ " AND p.variation = :version"
			, Printing.class)
			.setParameter("cardName", cardName)
			.setParameter("setName", setName)
			.setParameter("version", version)
			.getSingleResult());
	}

	public CardSummary get(int cardId) {
		return new CardSummary(em.find(Card.class, cardId));
	}
}
