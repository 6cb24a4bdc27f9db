package es.pelvefen.ei.sing.grimoire.domain.entity;

/**
 * The rarity of a printing.
 */
public enum Rarity {
	/**
	 * Printing keeps these names as text, so renaming breaks its getRarity.
	 */
	COMMON, UNCOMMON, RARE, MYTHIC
}
