package es.pelvefen.ei.sing.sepia.domain;

/**
 * Stored by name through EnumType.STRING in Patient.
 */
public enum Gender {
	/**
	 * Renaming a constant leaves rows stored under the old name unmatched.
	 */
	male, female;
}
