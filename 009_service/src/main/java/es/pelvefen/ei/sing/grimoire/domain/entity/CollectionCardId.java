/*
 * Composite key class named by CollectionCard's @IdClass, with the same nine field names and types
 * as that entity's @Id fields. Equality and hashing cover all nine values. Enums and booleans are
 * compared with ==, and the other fields with Objects.equals, so a null part equals only another
 * null.
 */
package es.pelvefen.ei.sing.grimoire.domain.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key of a collection card: the user, the printing and the status of the copies.
 */
public class CollectionCardId implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private Integer cardId;
	private Integer setId;
	private String variation;
	private Language language;
	private Condition condition;
	private boolean foil;
	private boolean signed;
	private boolean altered;

	/**
	 * JPA builds keys read from the database through this no-argument constructor.
	 */
	public CollectionCardId() {}

	public CollectionCardId(
		String userId, Integer cardId, Integer setId, String variation,
		Language language, Condition condition, boolean foil, boolean signed, boolean altered
	) {
		this.userId = userId;
		this.cardId = cardId;
		this.setId = setId;
		this.variation = variation;
		this.language = language;
		this.condition = condition;
		this.foil = foil;
		this.signed = signed;
		this.altered = altered;
	}

	@Override
	public int hashCode() {
		return Objects.hash(userId, cardId, setId, variation, language, condition, foil, signed, altered);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		CollectionCardId other = (CollectionCardId) obj;
		return Objects.equals(userId, other.userId)
			&& Objects.equals(cardId, other.cardId)
			&& Objects.equals(setId, other.setId)
			&& Objects.equals(variation, other.variation)
			&& language == other.language
			&& condition == other.condition
			&& foil == other.foil
			&& signed == other.signed
			&& altered == other.altered;
	}

	@Override
	public String toString() {
		// Joins all nine parts with slashes, e.g. u1/5/3/x/ENGLISH/MINT/true/false/false; a null
		// part prints as "null".
		return userId + "/" + cardId + "/" + setId + "/" + variation + "/" + language + "/"
			+ condition + "/" + foil + "/" + signed + "/" + altered;
	}
}
