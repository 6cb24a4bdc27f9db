/*
 * Accepts a value that compares equal to any of the stored values.
 */
package es.pelvefen.ei.sing.swingx.testfilters;

public class MultiEqualsTester<T> implements Tester {

	public Comparable<T>[] values;

	public MultiEqualsTester(Comparable<T>[] values) {
		this.values = values;
	}

	@Override
	public boolean test(Object value) {
		// A null or empty array accepts everything.
		if(values == null || values.length == 0)
			return true;

		// Values not of the first element's class, null included, pass unfiltered.
		if(!values[0].getClass().isInstance(value))
			return true;

		for (Comparable<T> v : values) {
			if(v.compareTo((T)value) == 0)
				return true;
		}

		return false;
	}

}
