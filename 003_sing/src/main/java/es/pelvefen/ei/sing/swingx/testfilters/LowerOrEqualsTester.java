/*
 * Accepts a value when the stored comparable is less than or equal to it: stored 5 accepts 5 and 7
 * but rejects 3.
 */
package es.pelvefen.ei.sing.swingx.testfilters;

public class LowerOrEqualsTester<T> extends ComparableTester<T> {

	public LowerOrEqualsTester() {
		super();
	}

	public LowerOrEqualsTester(Comparable<T> value) {
		super(value);
	}

	@Override
	protected boolean compareTo(T value) {
		if(this.value.compareTo(value) <= 0)
			return true;
		else
			return false;
	}
}
