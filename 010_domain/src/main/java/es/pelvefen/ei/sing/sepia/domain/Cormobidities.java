/*
 * Defines four answer options, each holding a capitalized display label.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum Cormobidities {
	yes("Yes"), no("No"), indifferent("Indifferent"), independent("Independent");

	private String text;
	Cormobidities(String s) {
		text=s;
	}
	
	/**
	 * Returns the label given in the constant's declaration, such as "Yes".
	 */
	public String getText() {
		return text;
	}
}
