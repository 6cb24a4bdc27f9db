/*
 * Flattens a domain card into a view for the REST layer. The constructor copies the fields every
 * card has. It fills power and toughness only for creature cards and loyalty only for planeswalker
 * cards, and keeps only the names of the card's sets. The getters then expose these copies.
 */
package es.pelvefen.ei.sing.grimoire.rest.entity;

import es.pelvefen.ei.sing.grimoire.domain.entity.Card;
import es.pelvefen.ei.sing.grimoire.domain.entity.CardSet;
import es.pelvefen.ei.sing.grimoire.domain.entity.CreatureCard;
import es.pelvefen.ei.sing.grimoire.domain.entity.PlaneswalkerCard;

public class CardSummary {

	private Integer id;
	private String name;
	private String manaCost;
	private String type;
	private String power;
	private String toughness;
	private String loyalty;
	private String[] cardSet;
	
	/**
	 * Leaves every field null.
	 */
	CardSummary() {
	}
	
	public CardSummary(Card card) {
		this.id = card.getId();
		this.name = card.getName();
		this.manaCost = card.getManaCost();
		this.type = card.getType();
		
		// Fields for a subtype the card is not stay null; for example, a card that is neither a
		// creature nor a planeswalker has null power, toughness and loyalty.
		if (card instanceof CreatureCard) {
			final CreatureCard creatureCard = (CreatureCard) card;
			this.power = creatureCard.getPower();
			this.toughness = creatureCard.getToughness();
		}
		
		if (card instanceof PlaneswalkerCard) {
			final PlaneswalkerCard planeswalkerCard = (PlaneswalkerCard) card;
			this.loyalty = planeswalkerCard.getLoyalty();
		}
		
		// Set names keep the stream order of getCardSets(); a card with no sets gets an empty
		// array, not null.
		this.cardSet = card.getCardSets().stream()
						   .map(CardSet::getName)
						   .toArray(String[]::new);
	}
	
	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getManaCost() {
		return manaCost;
	}

	public String getType() {
		return type;
	}

	public String getPower() {
		return power;
	}

	public String getToughness() {
		return toughness;
	}

	public String getLoyalty() {
		return loyalty;
	}

	public String[] getCardSet() {
		return cardSet;
	}
}
