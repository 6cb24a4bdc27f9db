/*
 * Predicate on arbitrary values; the implementations here compare values or combine other testers.
 */
package es.pelvefen.ei.sing.swingx.testfilters;

public interface Tester {
	public boolean test(Object value);
}
