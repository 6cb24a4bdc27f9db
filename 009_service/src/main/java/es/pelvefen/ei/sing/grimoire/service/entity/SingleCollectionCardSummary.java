/*
 * Describes one collection entry: the printing's card name and id, set name and id, variation and
 * rarity, plus that entry's single status. CollectionCardSummary builds the same header for a
 * group of entries, with a list of statuses.
 */
package es.pelvefen.ei.sing.grimoire.service.entity;

import es.pelvefen.ei.sing.grimoire.domain.entity.CollectionCard;
import es.pelvefen.ei.sing.grimoire.domain.entity.Rarity;

public class SingleCollectionCardSummary {
	private int cardId;
	private String name;
	private int setId;
	private String set;
	private String variation;
	private Rarity rarity;
	private CollectionCardStatus status;

	public SingleCollectionCardSummary(CollectionCard card) {
		// Every header field is read through card.getPrinting(), so the card must have a printing
		// with both its card and its set attached.
		this.name = card.getPrinting().getCard().getName();
		this.cardId = card.getPrinting().getCard().getId();
		this.set = card.getPrinting().getCardSet().getName();
		this.setId = card.getPrinting().getCardSet().getId();
		this.variation = card.getPrinting().getVariation();
		this.rarity = card.getPrinting().getRarity();
		this.status = new CollectionCardStatus(card);
	}

	public String getName() {
		return name;
	}

	public String getSet() {
		return set;
	}

	public int getCardId() {
		return cardId;
	}

	public int getSetId() {
		return setId;
	}

	public String getVariation() {
		return variation;
	}

	public Rarity getRarity() {
		return rarity;
	}
	
	public CollectionCardStatus getStatus() {
		return this.status;
	}
}
