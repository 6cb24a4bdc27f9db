/*
 * Accepts a value when the stored comparable is greater than or equal to it: stored 5 accepts 3
 * and 5 but rejects 7.
 */
package es.pelvefen.ei.sing.swingx.testfilters;

public class GreaterOrEqualsTester<T> extends ComparableTester<T> {

	public GreaterOrEqualsTester() {
		super();
	}

	public GreaterOrEqualsTester(Comparable<T> value) {
		super(value);
	}

	@Override
	protected boolean compareTo(T value) {
		if(this.value.compareTo(value) >= 0)
			return true;
		else
			return false;
	}
}
