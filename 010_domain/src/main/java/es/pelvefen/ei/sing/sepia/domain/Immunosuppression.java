/*
 * Immunosuppressive treatments a patient may receive, each with a display label returned by
 * getText.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum Immunosuppression {

	corticosteroids("Corticosteroids"),
	chemotherapy("Chemotherapy"),
	therapiesBiological("Therapies Biological");

	private String text;

	private Immunosuppression(String text){
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
