/*
 * Three liver-failure classes, child A to child C, each with a display label.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum LiverFailure {

	childA("child A"),
	childB("child B"),
	childC("child C");
	
	private String text;
	
	private LiverFailure(String text){
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
}
