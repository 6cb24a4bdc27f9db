/*
 * Allergy types, each constant carrying a display text that getText returns.
 */
package es.pelvefen.ei.sing.sepia.domain;

public  enum AlergyType {
betalactamicos("Beta-lactam"),
quinolonas("Quinolones");
	
	private String text;

	private AlergyType(){
		
	}
	private AlergyType(String text){
		this.text=text;	
			
		}

	public String getText() {
		return text;
	}

}
