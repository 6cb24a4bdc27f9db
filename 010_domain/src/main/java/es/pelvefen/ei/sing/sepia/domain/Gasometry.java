/*
 * Kinds of blood gas sample, arterial or vein, each carrying a display label.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum Gasometry {

	arterial("Arterial"),
	vein("Vein");
	
	private String text;
	
	private Gasometry(String text){
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
}
