/*
 * Accepts a value when the stored comparable is strictly greater than it: stored 5 accepts 4 but
 * rejects 5.
 */
package es.pelvefen.ei.sing.swingx.testfilters;

public class GreaterTester<T> extends ComparableTester<T> {

	public GreaterTester() {
		super();
	}

	public GreaterTester(Comparable<T> value) {
		super(value);
	}

	@Override
	protected boolean compareTo(T value) {
		if(this.value.compareTo(value) > 0)
			return true;
		else
			return false;
	}
}
