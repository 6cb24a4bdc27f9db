/*
 * Mutable holder for one collection entry, filled through its setters. toCollectionCard turns it
 * into a domain CollectionCard, converting language and condition from strings into enum
 * constants.
 */
package es.pelvefen.ei.sing.grimoire.service.entity;

import es.pelvefen.ei.sing.grimoire.domain.entity.CollectionCard;
import es.pelvefen.ei.sing.grimoire.domain.entity.Condition;
import es.pelvefen.ei.sing.grimoire.domain.entity.Language;

public class CollectionCardDelta {
	private Integer cardId;
	private Integer setId;
	private String variation;
	private String language;
	private String condition;
	/**
	 * Flags left unset stay false, and a quantity left unset stays 0.
	 */
	private boolean foil;
	private boolean signed;
	private boolean altered;
	private int quantity;
	
	public void setCardId(Integer cardId) {
		this.cardId = cardId;
	}
	
	public void setSetId(Integer setId) {
		this.setId = setId;
	}

	public void setVariation(String variation) {
		this.variation = variation;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setFoil(boolean foil) {
		this.foil = foil;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public void setAltered(boolean altered) {
		this.altered = altered;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	public int getQuantity() {
		return this.quantity;
	}
	
	public CollectionCard toCollectionCard() {
		// Each call builds a new CollectionCard, so repeated calls give independent objects.
		CollectionCard newCard = new CollectionCard();
		newCard.setCardId(this.cardId);
		newCard.setSetId(this.setId);
		newCard.setVariation(this.variation);
		// Enum.valueOf needs the exact constant name, case included. An unknown name throws
		// IllegalArgumentException and a null one throws NullPointerException, so both string
		// fields must be set before this call.
		newCard.setLanguage(Language.valueOf(this.language));
		newCard.setCondition(Condition.valueOf(this.condition));
		newCard.setFoil(this.foil);
		newCard.setAltered(this.altered);
		newCard.setSigned(this.signed);
		newCard.setQuantity(this.quantity);
		
		return newCard;
	}
}
