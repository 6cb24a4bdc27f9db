package es.pelvefen.ei.sing.grimoire.domain.entity;

/**
 * The language a card copy is printed in.
 */
public enum Language {
	/**
	 * Stored by name in CollectionCard, so renaming orphans existing rows.
	 */
	ENGLISH, SPANISH, FRENCH, GERMAN, ITALIAN, PORTUGUESE, JAPANESE, CHINESE, KOREAN, RUSSIAN
}
