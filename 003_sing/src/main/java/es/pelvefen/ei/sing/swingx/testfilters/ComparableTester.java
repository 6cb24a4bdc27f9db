package es.pelvefen.ei.sing.swingx.testfilters;

/**
 * Base of the testers that compare a stored value with the tested one; subclasses decide which
 * result of value.compareTo(tested) passes. A tester without value passes everything, and null
 * values never pass.
 */
public abstract class ComparableTester<T> implements Tester {
	protected Comparable<T> value;

	public ComparableTester() {
		this(null);
	}

	public ComparableTester(Comparable<T> value) {
		this.value = value;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean test(Object value) {
		if (this.value == null) {
			return true;
		} else if (value == null) {
			return false;
		} else {
			// The cast is not checked at run time. A value of the wrong type fails only where a
			// subclass uses it.
			return this.compareTo((T) value);
		}
	}

	protected abstract boolean compareTo(T value);
}
