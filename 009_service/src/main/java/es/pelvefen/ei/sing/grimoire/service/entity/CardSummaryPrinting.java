/*
 * Carries one printing's display fields plus an optional recognition score. Ordering is by score,
 * then set name, while equality rests only on set id and variation.
 */
package es.pelvefen.ei.sing.grimoire.service.entity;

import es.pelvefen.ei.sing.grimoire.domain.entity.Printing;
import es.pelvefen.ei.sing.grimoire.domain.util.Compare;

public class CardSummaryPrinting implements Comparable<CardSummaryPrinting> {
	private String variation;
	private Integer setId;
	private String setName;
	private String flavor;
	private String collectionNumber;
	private String artist;
	private String rarity;
	private Double score;
	
	public CardSummaryPrinting() {}
	public CardSummaryPrinting(Printing printing) {
		this(printing, null);
	}
	
	public CardSummaryPrinting(Printing printing, Double score) {
		this.variation = printing.getVariation();
		this.setId = printing.getCardSet().getId();
		this.setName = printing.getCardSet().getName();
		this.flavor = printing.getFlavorText();
		this.collectionNumber = printing.getCollectionNumber();
		this.artist = printing.getArtist();
		this.rarity = printing.getRarity().toString();
		// Null and NaN scores are both stored as null, so getScore never returns NaN.
		this.score = ((score != null) && !score.isNaN()) ? score : null;
	}

	/**
	 * Returns the same field as getVariation.
	 */
	public String getVersion() {
		return this.variation;
	}
	
	public Integer getSetId() {
		return this.setId;
	}

	public String getSetName() {
		return this.setName;
	}

	public String getVariation() {
		return this.variation;
	}

	public String getFlavor() {
		return this.flavor;
	}

	public String getCollectionNumber() {
		return this.collectionNumber;
	}

	public String getRarity() {
		return this.rarity;
	}
	
	public String getArtist() {
		return this.artist;
	}

	public Double getScore() {
		return this.score;
	}

	@Override
	public int compareTo(CardSummaryPrinting o) {
		return Compare.objects(this, o)
			.by(csp -> (csp.getScore() == null) ? Double.MAX_VALUE : csp.getScore())
			.thenBy(CardSummaryPrinting::getSetName).andGet();
	}
	
	@Override
	public int hashCode() {
		// Combines set id and variation with the usual multiplier of 31, and a null field
		// contributes 0. This agrees with equals, which compares the same two fields.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((setId == null) ? 0 : setId.hashCode());
		result = prime * result + ((variation == null) ? 0 : variation.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Score and set name play no part here. So compareTo can rank two equal printings apart,
		// and sorted collections go by compareTo alone.
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		CardSummaryPrinting other = (CardSummaryPrinting) obj;
		if (setId == null) {
			if (other.setId != null) return false;
		} else if (!setId.equals(other.setId)) return false;
		if (variation == null) {
			if (other.variation != null) return false;
		} else if (!variation.equals(other.variation)) return false;
		return true;
	}
	
	
}
