/*
 * Holds a copy of a collection card's language, condition, foil, signed and altered flags and
 * quantity, taken from a CollectionCard at construction and then read or changed through plain
 * getters and setters.
 */
package es.pelvefen.ei.sing.grimoire.service.entity;

import es.pelvefen.ei.sing.grimoire.domain.entity.CollectionCard;
import es.pelvefen.ei.sing.grimoire.domain.entity.Condition;
import es.pelvefen.ei.sing.grimoire.domain.entity.Language;

public class CollectionCardStatus {
	private Language lang;
	private Condition condition;
	private boolean foil;
	private boolean signed;
	private boolean altered;

	/**
	 * No range is enforced, so zero or negative counts are stored as given.
	 */
	private int quantity;

	/**
	 * Reads each attribute once through the card's getters. Later setter calls on the card do not
	 * change this object, and a null card throws NullPointerException.
	 */
	public CollectionCardStatus(final CollectionCard card) {
		setLanguage(card.getLanguage());
		setCondition(card.getCondition());
		setFoil(card.isFoil());
		setSigned(card.isSigned());
		setAltered(card.isAltered());
		setQuantity(card.getQuantity());
	}

	public Language getLanguage() {
		return lang;
	}

	public void setLanguage(Language lang) {
		this.lang = lang;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public boolean isFoil() {
		return foil;
	}

	public void setFoil(boolean foil) {
		this.foil = foil;
	}

	public boolean isSigned() {
		return signed;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public boolean isAltered() {
		return altered;
	}

	public void setAltered(boolean altered) {
		this.altered = altered;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
