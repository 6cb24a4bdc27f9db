/*
 * Maps one row of owned copies whose key spans nine columns, repeated as the fields of
 * CollectionCardId so that JPA can match the two by name. The printing relation reads the cardId,
 * setId and variation columns that the key fields already write. To point a row at another
 * printing, set those three ids, since the relation has no setter. Every key part and the quantity
 * have setters, while the id and the printing can only be read.
 */
package es.pelvefen.ei.sing.grimoire.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;

/**
 * The copies of one printing a user owns in one status (language, condition, foil, signed and
 * altered). The key is the user, the printing and the status, so a user may hold the same
 * printing in several statuses.
 */
@Entity
@IdClass(CollectionCardId.class)
public class CollectionCard implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private String userId;

	@Id
	private Integer cardId;

	@Id
	private Integer setId;

	@Id
	private String variation;

	@Id
	@Enumerated(EnumType.STRING)
	private Language language;

	@Id
	@Enumerated(EnumType.STRING)
	private Condition condition;

	@Id
	private boolean foil;

	@Id
	private boolean signed;

	@Id
	private boolean altered;

	/**
	 * Not part of the key, so all copies that share one user, printing and status are counted in a
	 * single row here.
	 */
	private int quantity;

	@ManyToOne
	@JoinColumns({
		@JoinColumn(name = "cardId", referencedColumnName = "cardId", insertable = false, updatable = false),
		@JoinColumn(name = "setId", referencedColumnName = "setId", insertable = false, updatable = false),
		@JoinColumn(name = "variation", referencedColumnName = "variation", insertable = false, updatable = false)
	})
	private Printing printing;

	/**
	 * Builds a new key from the current field values on each call, so it reflects any setter
	 * called earlier.
	 */
	public CollectionCardId getId() {
		return new CollectionCardId(
			userId, cardId, setId, variation, language, condition, foil, signed, altered
		);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCardId(Integer cardId) {
		this.cardId = cardId;
	}

	public void setSetId(Integer setId) {
		this.setId = setId;
	}

	public void setVariation(String variation) {
		this.variation = variation;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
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

	public Printing getPrinting() {
		return printing;
	}
}
