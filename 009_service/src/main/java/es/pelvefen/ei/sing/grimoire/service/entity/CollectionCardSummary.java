/*
 * Groups several collection entries under one printing header. The name, ids, set, variation and
 * rarity come from the first card the collection's iterator returns. Every card, the first
 * included, adds one status to the list, in stream order.
 */
package es.pelvefen.ei.sing.grimoire.service.entity;

import es.pelvefen.ei.sing.grimoire.domain.entity.CollectionCard;
import es.pelvefen.ei.sing.grimoire.domain.entity.Rarity;
import es.pelvefen.ei.sing.grimoire.domain.util.Checks;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class CollectionCardSummary {
	private int cardId;
	private String name;
	private int setId;
	private String set;
	private String variation;
	private Rarity rarity;
		
	private List<CollectionCardStatus> statuses;

	public CollectionCardSummary(Collection<CollectionCard> cards) {
		Checks.requireNonEmpty(cards);
		// The printings of the other cards are not read; those cards appear only through their
		// statuses.
		CollectionCard firstCard = cards.iterator().next();
		
		this.name = firstCard.getPrinting().getCard().getName();
		this.cardId = firstCard.getPrinting().getCard().getId();
		this.set = firstCard.getPrinting().getCardSet().getName();
		this.setId = firstCard.getPrinting().getCardSet().getId();
		this.variation = firstCard.getPrinting().getVariation();
		this.rarity = firstCard.getPrinting().getRarity();
		
		this.statuses = cards.stream()
			.map(CollectionCardStatus::new)
			.collect(Collectors.toList());
	}
	
	public CollectionCardSummary(CollectionCard card) {
		// Collections.singleton is never empty, so the non-empty check passes and exactly one
		// status results.
		this(Collections.singleton(card));
	}

	public String getName() {
		return this.name;
	}

	public String getSet() {
		return this.set;
	}

	public int getCardId() {
		return this.cardId;
	}

	public int getSetId() {
		return this.setId;
	}

	public String getVariation() {
		return variation;
	}

	public Rarity getRarity() {
		return rarity;
	}

	public List<CollectionCardStatus> getStatuses() {
		// Returns the list itself, not a copy.
		return statuses;
	}
}
