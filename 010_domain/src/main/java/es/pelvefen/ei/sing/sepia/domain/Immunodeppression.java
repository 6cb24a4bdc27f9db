/*
 * Kinds of immunodepression a patient can present, each holding the display label returned by
 * getText.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum Immunodeppression {

	HIV("HIV"),
	neutropenia("Neutropenia"),
	solidOrganNeoplasia("Solid organ neoplasia"),
	hematoloficNeoplasia("Hematolofic neoplasia"),
	transplant("Transplant");
	
	private String text;
	
	private Immunodeppression(String text){
		this.text = text;
	}
	
	
	public String getText() {
		return text;
	}
}
