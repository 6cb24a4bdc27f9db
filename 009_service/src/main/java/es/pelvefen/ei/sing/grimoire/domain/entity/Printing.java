package es.pelvefen.ei.sing.grimoire.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * One printing of a card in a set. A card may be printed more than once in the same set, told
 * apart by the variation ("" for the plain one).
 */
@Entity
@IdClass(PrintingId.class)
public class Printing implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private Integer cardId;

	@Id
	private Integer setId;

	@Id
	private String variation;

	/**
	 * The cardId and setId fields own these columns, so both relations are read-only. New
	 * printings are keyed through the fields.
	 */
	@ManyToOne
	@JoinColumn(name = "cardId", insertable = false, updatable = false)
	private Card card;

	@ManyToOne
	@JoinColumn(name = "setId", insertable = false, updatable = false)
	private CardSet cardSet;

	/**
	 * Kept as the constant's name, since listings filter on it with LIKE.
	 */
	private String rarity;

	private String flavorText;

	private String collectionNumber;

	private String artist;

	@Lob
	private byte[] image;

	/**
	 * The serialised SURF descriptors of the image, computed by the recognition service.
	 */
	@Lob
	private byte[] features;

	public Card getCard() {
		return card;
	}

	public CardSet getCardSet() {
		return cardSet;
	}

	public String getVariation() {
		return variation;
	}

	/**
	 * valueOf throws IllegalArgumentException for a stored name that is not a Rarity constant, and
	 * NullPointerException for a null one.
	 */
	public Rarity getRarity() {
		return Rarity.valueOf(rarity);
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

	public byte[] getFeatures() {
		return features;
	}

	/**
	 * The only setter, so features are the sole column written after loading.
	 */
	public void setFeatures(byte[] features) {
		this.features = features;
	}
}
