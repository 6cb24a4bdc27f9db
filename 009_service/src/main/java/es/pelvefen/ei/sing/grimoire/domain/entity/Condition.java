package es.pelvefen.ei.sing.grimoire.domain.entity;

/**
 * The physical condition of a card copy, from best to worst.
 */
public enum Condition {
	/**
	 * Stored by name in CollectionCard, so renaming orphans rows; reordering does not.
	 */
	MINT, NEAR_MINT, EXCELLENT, GOOD, LIGHT_PLAYED, PLAYED, POOR
}
