/*
 * Enum of antibiotic classes, each constant paired with an English display label returned by
 * getText.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum Tolerance {

	cefalosporinas3G("Cephalosporins 3G"), carbapenem("Carbapenem"), amoxicilinaClavulanico("Amoxicilin clavulanic"),
	piperacilinaTazobactam("Piperacilin tazobactam");

	private String text;

	private Tolerance() {
	}

	private Tolerance(final String text) {
		this.text = text;

	}

	public String getText() {

		return this.text;
	}
}
