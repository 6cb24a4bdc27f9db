/*
 * Copies a domain Printing's own text fields and nests summaries of its card and card set,
 * alongside the printing's image.
 */
package es.pelvefen.ei.sing.grimoire.service.entity;

import es.pelvefen.ei.sing.grimoire.domain.entity.Printing;

public class PrintingSummary {
	private String variation;
	private String rarity;
	
	private String flavorText;
	private String collectionNumber;
	private String artist;
	
	private CardSummary card;
	private CardSetSummary cardSet;
	
	private byte[] image;

	public PrintingSummary() {}
	public PrintingSummary(Printing p) {
		this.variation = p.getVariation();
		this.rarity = p.getRarity().toString();
		this.flavorText = p.getFlavorText();
		this.collectionNumber = p.getCollectionNumber();
		this.artist = p.getArtist();
		
		// Uses the one-argument CardSummary constructor, so every printing inside the nested card
		// summary has a null score.
		this.card = new CardSummary(p.getCard());
		this.cardSet = new CardSetSummary(p.getCardSet());
		
		// The array from getImage is stored as is, and getImage here returns that same reference.
		this.image = p.getImage();
	}

	public CardSummary getCard() {
		return card;
	}

	public CardSetSummary getCardSet() {
		return cardSet;
	}

	public String getVariation() {
		return variation;
	}

	public String getRarity() {
		return rarity;
	}

	public String getFlavorText() {
		return flavorText;
	}

	public String getCollectionNumber() {
		return collectionNumber;
	}

	public String getArtist() {
		return artist;
	}

	public byte[] getImage() {
		return image;
	}	
	
	@Override
	public String toString() {
		// Throws NullPointerException on an instance made with the no-argument constructor,
		// because card is then null.
		return this.card.getName();
	}
}
