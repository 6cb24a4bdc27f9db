/*
 * Inverts the wrapped tester, so a value passes exactly when the wrapped one rejects it.
 */
package es.pelvefen.ei.sing.swingx.testfilters;

public class NotTester implements Tester {

	private final Tester tester;

	public NotTester(Tester tester) {
		this.tester = tester;
	}

	@Override
	public boolean test(Object value) {
		return !tester.test(value);
	}

}
