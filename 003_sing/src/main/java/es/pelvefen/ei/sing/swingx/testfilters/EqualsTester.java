/*
 * Accepts a value when the stored comparable compares equal to it, meaning compareTo returns 0.
 */
package es.pelvefen.ei.sing.swingx.testfilters;

public class EqualsTester<T> extends ComparableTester<T> {
	
	public EqualsTester() {
		super();
	}

	public EqualsTester(Comparable<T> value) {
		super(value);
	}

	@Override
	protected boolean compareTo(T value) {
		if(this.value.compareTo(value) == 0)
			return true;
		else
			return false;
	}
}
