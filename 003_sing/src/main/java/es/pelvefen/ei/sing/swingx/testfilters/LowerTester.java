/*
 * Accepts a value when the stored comparable is strictly less than it: stored 5 accepts 6 but
 * rejects 5.
 */
package es.pelvefen.ei.sing.swingx.testfilters;

public class LowerTester<T> extends ComparableTester<T> {

	public LowerTester() {
		super();
	}

	public LowerTester(Comparable<T> value) {
		super(value);
	}

	@Override
	protected boolean compareTo(T value) {
		if(this.value.compareTo(value) < 0)
			return true;
		else
			return false;
	}
}
