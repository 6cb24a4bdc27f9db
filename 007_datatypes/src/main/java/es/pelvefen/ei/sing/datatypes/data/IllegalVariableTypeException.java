/*
 * Checked exception with no members beyond its serialization version id.
 */
package es.pelvefen.ei.sing.datatypes.data;

public class IllegalVariableTypeException extends Exception {

	private static final long serialVersionUID = -1626884261292233265L;

}
