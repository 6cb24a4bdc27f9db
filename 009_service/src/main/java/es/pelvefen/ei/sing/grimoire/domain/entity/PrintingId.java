/*
 * Composite key class for Printing's @IdClass, made of the card id, set id and variation, with
 * equality and hashing over all three. The constructor that takes a Printing reads the ids through
 * its card and card set relations. If either relation is null, it throws NullPointerException.
 */
package es.pelvefen.ei.sing.grimoire.domain.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key of a printing: its card, its set and its variation.
 */
public class PrintingId implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer cardId;
	private Integer setId;
	private String variation;

	public PrintingId() {}

	public PrintingId(Printing printing) {
		this.cardId = printing.getCard().getId();
		this.setId = printing.getCardSet().getId();
		this.variation = printing.getVariation();
	}

	public Integer getCardId() {
		return cardId;
	}

	public Integer getSetId() {
		return setId;
	}

	public String getVariation() {
		return variation;
	}

	@Override
	public int hashCode() {
		return Objects.hash(cardId, setId, variation);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		PrintingId other = (PrintingId) obj;
		return Objects.equals(cardId, other.cardId)
			&& Objects.equals(setId, other.setId)
			&& Objects.equals(variation, other.variation);
	}

	@Override
	public String toString() {
		return cardId + "/" + setId + "/" + variation;
	}
}
