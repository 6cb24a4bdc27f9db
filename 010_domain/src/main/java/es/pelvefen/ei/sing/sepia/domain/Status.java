package es.pelvefen.ei.sing.sepia.domain;

/**
 * Stored by name through EnumType.STRING in Patient; the queries compare with the literals
 * 'active' and 'close'.
 */
public enum Status {
	/**
	 * Names must stay lowercase to match the queries' literals.
	 */
	active, close;
}
