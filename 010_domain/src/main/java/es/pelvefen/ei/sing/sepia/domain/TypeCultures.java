/*
 * Culture sample types, each paired with an English display label returned by getText.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum TypeCultures {
	urineCulture ("Urine culture"),
	bloodCulture ("Blood culture"),
	sputum ("Sputum"),
	lcr ("LCR"),
	urinarySediment ("Urinary sediment"),
	antigenuriaForLegionellaAndPneumococcal ("Antigenuria for legionella and pneumococcal"),
	pus ("Pus");
	
	/**
	 * Set only by the one-argument constructor, which every constant here uses.
	 */
	private String text;
	
	TypeCultures(){
	}
	
	TypeCultures(String text){
		this.text=text;
	}
	
	public String getText(){
		return this.text;
	}
}
