/*
 * Patient sub-status; Patient stores it by constant name, so renaming a constant breaks saved
 * rows.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum SubStatus {
	vivo, muerto;
}
