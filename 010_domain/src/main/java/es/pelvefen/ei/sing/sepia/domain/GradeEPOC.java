/*
 * Two severity grades for EPOC, each with a display label returned by getText.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum GradeEPOC {

	mildModerate("Mild moderate"),
	seriousVerySerious("Serious very serious");
	
	private String text;
	
	private GradeEPOC(String text){
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
}
