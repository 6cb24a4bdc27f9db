/*
 * Accepts only null; any non-null value fails.
 */
package es.pelvefen.ei.sing.swingx.testfilters;

public class NullTester implements Tester {

	@Override
	public boolean test(Object value) {
		if(value == null)
			return true;
		else
			return false;
		
	}
}
