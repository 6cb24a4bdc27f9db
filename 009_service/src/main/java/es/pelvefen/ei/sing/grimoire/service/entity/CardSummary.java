/*
 * Flattens a domain Card into a summary of its text fields, adding power and toughness for
 * creature cards and loyalty for planeswalker cards. Each printing becomes a CardSummaryPrinting
 * whose score is looked up through a function the caller supplies. The printings end up sorted by
 * CardSummaryPrinting's natural order: score first, then set name.
 */
package es.pelvefen.ei.sing.grimoire.service.entity;

import es.pelvefen.ei.sing.grimoire.domain.entity.Card;
import es.pelvefen.ei.sing.grimoire.domain.entity.CreatureCard;
import es.pelvefen.ei.sing.grimoire.domain.entity.PlaneswalkerCard;
import es.pelvefen.ei.sing.grimoire.domain.entity.PrintingId;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CardSummary {
	private Integer id;
	private String name;
	private String manaCost;
	private String type;
	private String rulesText;
	private String power;
	private String toughness;
	private String loyalty;
	private List<CardSummaryPrinting> printings = new ArrayList<>();
	
	/**
	 * Leaves every field null except printings, which starts as an empty list.
	 */
	CardSummary() {}
	
	public CardSummary(Card card) {
		// Supplies a function that returns null for every printing, so all printings are unscored.
		this(card, printingId -> null);
	}
	
	public CardSummary(Card card, Function<PrintingId, Double> printingScore) {
		this.id = card.getId();
		this.name = card.getName();
		this.manaCost = card.getManaCost();
		this.rulesText = card.getRulesText();
		this.type = card.getType();
		
		// The two subtype checks are independent of each other. For a card that matches neither,
		// power, toughness and loyalty stay null.
		if (card instanceof CreatureCard) {
			CreatureCard creatureCard = (CreatureCard)card;
			this.power = creatureCard.getPower();
			this.toughness = creatureCard.getToughness();
		}
		
		if (card instanceof PlaneswalkerCard) {
			PlaneswalkerCard planeswalkerCard = (PlaneswalkerCard)card;
			this.loyalty = planeswalkerCard.getLoyalty();
		}
		
		this.printings = card.getPrintings().stream()
			.map(printing -> new CardSummaryPrinting(printing, printingScore.apply(new PrintingId(printing))))
			.sorted()
			.collect(Collectors.toList());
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

	public String getRulesText() {
		return rulesText;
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
	
	public List<CardSummaryPrinting> getPrintings() {
		return printings;
	}
}
