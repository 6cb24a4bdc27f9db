/*
 * Vasopressor drugs without labels; Treatment stores the constant names as strings.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum TypeVasopressor {
	noradrenalina, dopamina, adrenalina;
}
