/*
 * Combines two testers so a value passes only when both pass; the second is not evaluated once the
 * first fails.
 */
package es.pelvefen.ei.sing.swingx.testfilters;

public class AndTester implements Tester {
	private Tester tester1;
	private Tester tester2;
	
	public AndTester(Tester tester1, Tester tester2) {
		this.tester1 = tester1;
		this.tester2 = tester2;
	}

	@Override
	public boolean test(Object value) {
		if(tester1.test(value) && tester2.test(value))
			return true;
		else
			return false;
	}
}
