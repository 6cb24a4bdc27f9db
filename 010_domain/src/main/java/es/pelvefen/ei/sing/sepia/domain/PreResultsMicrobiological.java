/*
 * Microbiological pre-result categories; each constant carries a display label returned by
 * getText.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum PreResultsMicrobiological  {
	SAMR("SAMR"),pseudomonas("Pseudomonas"),  BLEEs("BLEEs"),  AmpC("AmpC"), carbapenem ("Carbapenemasas"), other("Otros");


	private String text;

	private PreResultsMicrobiological(final String text) {
		this.text = text;

	}

	public String getText() {

		return this.text;
	}
}
