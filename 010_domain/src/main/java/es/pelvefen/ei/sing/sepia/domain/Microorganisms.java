/*
 * Microorganisms that can be recorded for a patient, each paired with the display name returned by
 * getText.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum Microorganisms {

	StreptococcusPneumoniae("Streptococcus pneumoniae"),
	KlebsiellaPneumoniae("Klebsiella pneumoniae"),
	SputLegionellaPneumophila("Legionella pneumophila");
	
	private String text;
	
	/**
	 * No constant uses this constructor; any that did would have a null text.
	 */
	private Microorganisms(){
	}
	
	private Microorganisms(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
}
